package unnamed;

import android.view.View;

/** Moves a tab indicator between two title views by a fraction from 0 to 1. */
public interface IndicatorAnimator {
    void updateIndicator(View startTitleView, View endTitleView, float positionOffset);
}
