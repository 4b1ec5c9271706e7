/*
 * Static wrappers over the androidx permission check and request calls, plus logging of a
 * request's answer and a null check.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Only logs the answer: every caller carries on whether or not the permission was granted.
     */
    public static void handlePermissionResult(Activity activity, int requestCode, int[] grantResults) {
        // Only the first result is looked at. An empty array, which a cancelled request gives, is
        // logged as refused.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        AppLog.logger.info("Pm", "Permission request " + requestCode + (granted ? " granted" : " refused"));
    }

    /**
     * Throws with the caller's message rather than a bare NullPointerException; any non-null value
     * passes quietly.
     */
    public static void requireNonNull(String message, Object value) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
