/*
 * Keeps a PagerTitleStrip in step with its ViewPager: data-set changes rebuild the titles at the
 * current page, scroll callbacks move the titles, and adapter swaps rebind the strip to the new
 * adapter.
 */
package unnamed;

import android.database.DataSetObserver;

import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

public final class PagerStripObserver extends DataSetObserver implements PageChangeCallback, AdapterChangeCallback {
    public final PagerTitleStrip strip;

    public PagerStripObserver(PagerTitleStrip pagerTitleStrip) {
        this.strip = pagerTitleStrip;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onChanged() {
        // A negative current page or stored offset is clamped to 0 before the text is rebuilt, and
        // this path passes true where the scroll path passes false.
        PagerTitleStrip pagerTitleStrip = this.strip;
        int current = Math.max(pagerTitleStrip.currentPage, 0);
        pagerTitleStrip.updateText(current);
        float lastOffset = pagerTitleStrip.lastKnownPositionOffset;
        float offset = lastOffset >= 0.0f ? lastOffset : 0.0f;
        pagerTitleStrip.updateTextPositions(current, offset, true);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset) {
        // Past the halfway point the next page counts as current; position 2 at offset 0.7
        // positions titles for page 3, with the offset unchanged.
        if (positionOffset > 0.5f) {
            position++;
        }
        strip.updateTextPositions(position, positionOffset, false);
    }

    @Override
    public final void onAdapterChanged(ViewPager viewPager) {
        strip.updateAdapter();
    }
}
