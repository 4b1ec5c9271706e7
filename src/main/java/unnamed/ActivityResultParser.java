package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Reads the scanner app's result into a scan result (ComponentRuntime mode 3).
 */
public class ActivityResultParser {

    /**
     * Null unless the request is the scanner's (49374). A result other than RESULT_OK (-1) gives
     * a scan result holding only the intent.
     */
    public static ComponentRuntime parse(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 49374) {
            return null;
        }
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return new ComponentRuntime(null, null, null, null, null, null, intent, 3);
        }
        int orientation = intent.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
        return new ComponentRuntime(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"),
                intent.getByteArrayExtra("SCAN_RESULT_BYTES"), orientation == Integer.MIN_VALUE ? null : Integer.valueOf(orientation),
                intent.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL"), intent.getStringExtra("SCAN_RESULT_IMAGE_PATH"), intent, 3);
    }
}
