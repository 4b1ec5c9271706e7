/*
 * Immutable record of a view, an x and y coordinate, and its owning ServiceCallback.
 */
package unnamed;

import android.view.View;

public final class TouchTarget {
    public final View view;
    public final float x;
    public final float y;
    public final ServiceCallback owner;

    public TouchTarget(View view, float x, float y, ServiceCallback owner) {
        this.view = view;
        this.x = x;
        this.y = y;
        this.owner = owner;
    }
}
