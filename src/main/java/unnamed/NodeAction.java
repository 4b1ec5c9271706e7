/*
 * Wraps a platform accessibility action. SET_PROGRESS is one shared instance, for the action that
 * sets a progress value.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class NodeAction {
    public static final NodeAction SET_PROGRESS = new NodeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS);

    public final AccessibilityNodeInfo.AccessibilityAction action;

    public NodeAction(AccessibilityNodeInfo.AccessibilityAction action) {
        this.action = action;
    }
}
