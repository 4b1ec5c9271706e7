/*
 * A single callback that receives the ViewPager whose adapter changed.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

public interface AdapterChangeCallback {
    void onAdapterChanged(ViewPager viewPager);
}
