package unnamed;

import android.view.View;

/**
 * Sets an animated attribute of a view at a position of a motion: the value set is the position
 * itself, and continueAnimation (more frames wanted) stays false.
 */
public abstract class SplineSet {
    public boolean continueAnimation;

    public abstract boolean setProperty(float position, long time, AppState cache, View view);

    public float get(float position, long time, AppState cache, View view) {
        return position;
    }
}
