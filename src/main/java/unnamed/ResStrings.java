/*
 * Copies twelve string resource ids from the app's R class into static fields used by the
 * authenticator part. They cover the push notification text, the accept and refuse labels, and
 * protection modes 0 to 3. They also cover the fingerprint messages, the number demand and cancel.
 */
package unnamed;

import com.evrenex.signandgo.android.rescue.R;

/**
 * String ids of the authenticator part, taken from the app's resources.
 */
public class ResStrings {
    public static int SDK_notificationDemandnumber = R.string.SDK_notificationDemandnumber;
    public static int SDK_accept = R.string.SDK_accept;
    public static int SDK_refuse = R.string.SDK_refuse;
    public static int SDK_ProtectMode0 = R.string.SDK_ProtectMode0;
    public static int SDK_ProtectMode1 = R.string.SDK_ProtectMode1;
    public static int SDK_ProtectMode2 = R.string.SDK_ProtectMode2;
    public static int SDK_ProtectMode3 = R.string.SDK_ProtectMode3;
    public static int SDK_fingerprintConfigurationHasChangedError = R.string.SDK_fingerprintConfigurationHasChangedError;
    public static int SDK_notificationfingerprintmsg = R.string.SDK_notificationfingerprintmsg;
    public static int SDK_demandnumber = R.string.SDK_demandnumber;
    public static int SDK_pressfinger = R.string.SDK_pressfinger;
    public static int SDK_button_cancel = R.string.SDK_button_cancel;
}
