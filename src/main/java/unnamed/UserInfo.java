package unnamed;

import android.hardware.biometrics.BiometricManager;
import android.os.Build;

public class UserInfo {
    /** Biometric manager: the context whose BiometricManager is asked. */
    public ContextHolder holder;

    public UserInfo(ContextHolder holder) {
        this.holder = holder;
    }

    /**
     * BiometricManager's answer for these authenticators: 0 success, 1 unavailable, 11 none
     * enrolled, 12 no hardware. Before API 29 the system has no BiometricManager, and the answer
     * is 12.
     */
    public int canAuthenticate(int authenticators) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return BiometricCompat.canAuthenticate(this.holder.context.getSystemService(BiometricManager.class), authenticators);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return this.holder.context.getSystemService(BiometricManager.class).canAuthenticate();
        }
        return BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
    }

    /** Twilight: the cached NightState, the Context and the LocationManager. */
    public Object state;
    public Object context;
    public Object locationManager;
}
