/*
 * Each platform node-initialization call wraps the AccessibilityNodeInfo in a new BoundedItem and
 * passes it, with the host, to the subclass. The super implementation is not called, so the
 * default node setup does not run.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/** An accessibility delegate whose node setup goes through onInitializeNodeInfo. */
public abstract class AccessibilityHelper extends View.AccessibilityDelegate {
    public final View.AccessibilityDelegate originalDelegate = new View.AccessibilityDelegate();

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        onInitializeNodeInfo(host, new BoundedItem(info));
    }

    public abstract void onInitializeNodeInfo(View host, BoundedItem nodeInfo);
}
