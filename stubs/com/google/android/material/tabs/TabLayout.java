// Stand-in for com.google.android.material.tabs.TabLayout (material): only the members the app's code calls.
package com.google.android.material.tabs;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import unnamed.IndicatorInterpolator;

public class TabLayout extends HorizontalScrollView {
    /** The selected-tab indicator. */
    public Drawable o = new GradientDrawable();
    /** The tab the indicator is at (-1: none yet). */
    public int a = -1;
    /** The view pager's scroll state (0: idle). */
    public int R;
    public IndicatorInterpolator H = new IndicatorInterpolator();
    public TimeInterpolator I = new AccelerateDecelerateInterpolator();
    /** Indicator gravity: 0 bottom, 1 center, 2 top, 3 stretch. */
    public int B;
    /** Tab gravity: 0 fill, 1 center. */
    public int z;
    /** Mode: 0 scrollable, 1 fixed, 2 auto. */
    public int C = 1;
    /** The selected tab's position (-1: none). */
    public int selectedPosition = -1;

    public TabLayout(Context context) {
        super(context);
    }

    /** The selected tab's position. */
    public int f() {
        return selectedPosition;
    }

    /** Lays the tab views of the strip (child 0) out again for the tab gravity: fill shares the width. */
    public void l(boolean requestLayout) {
        ViewGroup strip = (ViewGroup) getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
            boolean fill = C == 1 && z == 0;
            lp.width = fill ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.weight = fill ? 1 : 0;
            if (requestLayout) {
                tab.requestLayout();
            }
        }
    }
}
