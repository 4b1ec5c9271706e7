/*
 * Resource ids of the slider's value, range-start and range-end strings, copied from the app's R
 * class.
 */
package unnamed;

import com.evrenex.signandgo.android.rescue.R;

/** The slider's accessibility labels. */
public final class MaterialStrings {
    public static final int material_slider_value = R.string.material_slider_value;
    public static final int material_slider_range_start = R.string.material_slider_range_start;
    public static final int material_slider_range_end = R.string.material_slider_range_end;
}
