/*
 * Rejects a null TextView, then wraps it in a TextViewHelper stored as helper.
 */
package unnamed;

import android.widget.TextView;

public final class TextHelper {
    public final AppLog helper;

    public TextHelper(TextView textView) {
        PermissionHelper.requireNonNull("textView cannot be null", textView);
        this.helper = new TextViewHelper(textView);
    }
}
