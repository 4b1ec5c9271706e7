package unnamed;

import android.view.View;

/**
 * Sets an animated attribute of a view at a position of a motion: the value set is the position
 * itself, and d (more frames wanted) stays false.
 */
public abstract class SplineSet {
    public boolean d;

    public abstract boolean b(float position, long time, AppState cache, View view);

    public float a(float position, long time, AppState cache, View view) {
        return position;
    }
}
