package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;

/** Exposes parts of a host view as accessibility virtual views, each with an int id. */
public abstract class VirtualViewHelper {
    public final View host;

    public VirtualViewHelper(View host) {
        this.host = host;
    }

    /** The id of the virtual view at a point in the host, or -1. */
    public abstract int getVirtualViewAt(float x, float y);

    public abstract void getVisibleVirtualViews(ArrayList virtualViewIds);

    public abstract boolean performActionForVirtualView(int virtualViewId, int action, Bundle arguments);

    public abstract void onPopulateNodeForVirtualView(int virtualViewId, BoundedItem node);

    /** Tells accessibility services that the content of one virtual view changed. */
    public final void invalidateVirtualView(int virtualViewId) {
        ViewParent parent = host.getParent();
        if (parent == null) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setSource(host, virtualViewId);
        event.setPackageName(host.getContext().getPackageName());
        parent.requestSendAccessibilityEvent(host, event);
    }
}
