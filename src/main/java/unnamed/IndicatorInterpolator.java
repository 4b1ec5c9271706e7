package unnamed;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

/** Places a tab layout's selected-tab indicator under a tab, or between two tabs by an offset. */
public class IndicatorInterpolator {

    /** The tab's bounds, or an empty rect for no tab. */
    public static RectF calculateIndicatorRect(TabLayout tabLayout, View tab) {
        if (tab == null) {
            return new RectF();
        }
        return new RectF(tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
    }

    public void layoutIndicator(TabLayout tabLayout, View startTitle, View endTitle, float offset, Drawable indicator) {
        RectF startIndicator = calculateIndicatorRect(tabLayout, startTitle);
        RectF endIndicator = calculateIndicatorRect(tabLayout, endTitle);
        indicator.setBounds(
                (int) AppLog.lerp(startIndicator.left, endIndicator.left, offset),
                indicator.getBounds().top,
                (int) AppLog.lerp(startIndicator.right, endIndicator.right, offset),
                indicator.getBounds().bottom);
    }
}
