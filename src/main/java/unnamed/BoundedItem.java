/*
 * Wraps one AccessibilityNodeInfo, with each method forwarding to the matching call on nodeInfo.
 * The wrapper holds no state of its own, so every change is visible through nodeInfo directly.
 */
package unnamed;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

/** An accessibility node (ordered by its bounds in the parent); the setters fill nodeInfo. */
public class BoundedItem {
    public final AccessibilityNodeInfo nodeInfo;

    public BoundedItem(AccessibilityNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    /**
     * Writes into the caller's outBounds rather than returning a new Rect.
     */
    public void getBounds(Rect outBounds) {
        nodeInfo.getBoundsInParent(outBounds);
    }

    public void setBoundsInParent(Rect bounds) {
        nodeInfo.setBoundsInParent(bounds);
    }

    /**
     * Adds the platform action id held in the NodeAction's action field.
     */
    public void addNodeAction(NodeAction action) {
        nodeInfo.addAction(action.action);
    }

    public void addAction(int action) {
        nodeInfo.addAction(action);
    }

    public void setClassName(String className) {
        nodeInfo.setClassName(className);
    }

    public void setContentDescription(String description) {
        nodeInfo.setContentDescription(description);
    }

    public void setCollectionItemInfo(AccessibilityNodeInfo.CollectionItemInfo itemInfo) {
        nodeInfo.setCollectionItemInfo(itemInfo);
    }
}
