/*
 * Sets accessibility collection-item info for one adapter position after the default delegate has
 * initialised the node. The reported index is the position minus the number of earlier entries of
 * type 2 or 3. It is passed with the constants 1, 1, 1, the heading flag and the view's selected
 * state.
 */
package unnamed;

import android.view.View;

public final class GridAccessibilityDelegate extends AccessibilityHelper {
    public final GroupAdapter adapter;
    public final int position;
    public final boolean heading;

    public GridAccessibilityDelegate(GroupAdapter adapter, int position, boolean heading) {
        super();
        this.adapter = adapter;
        this.position = position;
        this.heading = heading;
    }

    @Override
    public final void onInitializeNodeInfo(View view, BoundedItem nodeInfo) {
        originalDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.nodeInfo);
        int position = this.position;
        int index = 0;
        int count = position;
        // Items of type 2 or 3 before this position are not counted.
        while (true) {
            if (index >= position) {
                break;
            }
            ItemGroup group = this.adapter.group;
            if (group.entries.typeAt(index) == 2 || group.entries.typeAt(index) == 3) {
                count--;
            }
            index++;
        }
        boolean selected = view.isSelected();
        // Example: position 5, where entries 1 and 3 have type 2, gives index 3.
        nodeInfo.setCollectionItemInfo(ItemInfoFactory.create(count, 1, 1, 1, this.heading, selected));
    }
}
