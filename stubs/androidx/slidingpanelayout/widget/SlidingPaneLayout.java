// Stand-in for androidx.slidingpanelayout.widget.SlidingPaneLayout (slidingpanelayout): only the members the app's code calls.
package androidx.slidingpanelayout.widget;

import android.content.Context;
import android.graphics.Paint;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class SlidingPaneLayout extends FrameLayout {
    /** Runnables posted to reset a child's layer, removed by each when it has run. */
    public final ArrayList postedRunnables = new ArrayList();

    public SlidingPaneLayout(Context context) {
        super(context);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        /** The paint a dimmed child's layer is drawn with. */
        public Paint dimPaint;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
