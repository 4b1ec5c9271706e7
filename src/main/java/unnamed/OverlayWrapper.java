/*
 * Reads the view's overlay once, in the constructor, and keeps it typed as Object.
 */
package unnamed;

import android.view.View;

/** Holds a view's ViewOverlay. */
public final class OverlayWrapper {
    public final Object viewOverlay;

    public OverlayWrapper(View view) {
        this.viewOverlay = view.getOverlay();
    }
}
