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
    public Drawable tabSelectedIndicator = new GradientDrawable();
    /** The tab the indicator is at (-1: none yet). */
    public int indicatorPosition = -1;
    /** The view pager's scroll state (0: idle). */
    public int viewPagerScrollState;
    public IndicatorInterpolator tabIndicatorInterpolator = new IndicatorInterpolator();
    public TimeInterpolator tabIndicatorTimeInterpolator = new AccelerateDecelerateInterpolator();
    /** Indicator gravity: 0 bottom, 1 center, 2 top, 3 stretch. */
    public int tabIndicatorGravity;
    /** Tab gravity: 0 fill, 1 center. */
    public int tabGravity;
    /** Mode: 0 scrollable, 1 fixed, 2 auto. */
    public int mode = 1;
    /** The selected tab's position (-1: none). */
    public int selectedPosition = -1;

    public TabLayout(Context context) {
        super(context);
    }

    /** The selected tab's position. */
    public int getSelectedTabPosition() {
        return selectedPosition;
    }

    /** Lays the tab views of the strip (child 0) out again for the tab gravity: fill shares the width. */
    public void updateTabViews(boolean requestLayout) {
        ViewGroup strip = (ViewGroup) getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
            boolean fill = mode == 1 && tabGravity == 0;
            lp.width = fill ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.weight = fill ? 1 : 0;
            if (requestLayout) {
                tab.requestLayout();
            }
        }
    }
}
