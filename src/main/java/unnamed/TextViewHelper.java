package unnamed;

import android.widget.TextView;

/**
 * Auto-sizing of a title's text to its view (API 26 and later; callers check the level).
 */
public class TextViewHelper extends AppLog {
    public TextViewHelper(TextView textView) {
    }

    public static void applyStyle(TextView textView) {
        textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
