package unnamed;

import android.os.Build;

public class OtpModulus {
    // Binding instead of starting a service is needed from Android 8 (API 26) on.
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
