/*
 * Static helpers that wrap a slider in an OverlayWrapper and convert density-independent pixels to
 * pixels.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

import com.google.android.material.slider.BaseSlider;

public final class DisplayUtil {

    public static OverlayWrapper getOverlay(BaseSlider slider) {
        return new OverlayWrapper(slider);
    }

    /**
     * Scales by the display's density, so 8 dp on a 2.0-density screen gives 16.0 px.
     */
    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
