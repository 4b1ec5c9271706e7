package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.VibrationEffect;

/**
 * The push notification channel and the vibration of the app (API 26+).
 */
public class VibrationPattern {
    /**
     * High importance, so a push shows as a heads-up notification; the id is also its name.
     */
    public static NotificationChannel createChannel(String id) {
        return new NotificationChannel(id, id, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configureChannel(NotificationChannel channel) {
        channel.enableVibration(true);
        // Off 0 ms, then on 500 ms: the same single buzz as the app's Vibrator.vibrate(500L).
        channel.setVibrationPattern(new long[]{0L, 500L});
    }

    public static VibrationEffect create() {
        return VibrationEffect.createOneShot(500L, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
