/*
 * Builds the accessibility info of one cell in a list or grid, passing row, column, spans, heading
 * and selection straight to the platform's obtain factory.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class ItemInfoFactory {

    public static AccessibilityNodeInfo.CollectionItemInfo create(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean heading, boolean selected) {
        return AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, selected);
    }
}
