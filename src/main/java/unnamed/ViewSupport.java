package unnamed;

import java.util.WeakHashMap;

public final class ViewSupport {
    /** Property animators by view (read by the slider and the tab indicator before a redraw). */
    public static WeakHashMap viewMap = new WeakHashMap();
}
