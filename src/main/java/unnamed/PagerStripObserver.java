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
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onChanged() {
        PagerTitleStrip pagerTitleStrip = this.strip;
        int current = Math.max(pagerTitleStrip.currentPage, 0);
        pagerTitleStrip.d(current);
        float f = pagerTitleStrip.f;
        float f2 = f >= 0.0f ? f : 0.0f;
        pagerTitleStrip.e(current, f2, true);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset) {
        if (positionOffset > 0.5f) {
            position++;
        }
        strip.e(position, positionOffset, false);
    }

    @Override
    public final void onAdapterChanged(ViewPager viewPager) {
        strip.c();
    }
}
