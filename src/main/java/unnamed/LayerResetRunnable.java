/*
 * Runnable that drops a view's layer and reapplies its dim paint, but only while the view is still
 * a child of the pane.
 */
package unnamed;

import android.graphics.Paint;
import android.view.View;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

public final class LayerResetRunnable implements Runnable {
    public final View view;
    public final SlidingPaneLayout pane;

    public LayerResetRunnable(final SlidingPaneLayout pane, final View view) {
        this.pane = pane;
        this.view = view;
    }

    @Override
    public final void run() {
        final View childView = this.view;
        if (childView.getParent() == this.pane) {
            childView.setLayerType(View.LAYER_TYPE_NONE, null);
            // Reapply the child's dim paint to its layer
            final Paint dimPaint = ((SlidingPaneLayout.LayoutParams) childView.getLayoutParams()).dimPaint;
            childView.setLayerPaint(dimPaint);
        }
        // Runs even when the view has left the pane, so the pane's list keeps no stale entries.
        this.pane.postedRunnables.remove(this);
    }
}
