/*
 * Checks whether the Google Play services package is installed, enabled and recent enough. The
 * resulting status code is then turned into a resolution intent or a status notification. The int
 * returned by checkAvailability is the status that both other methods take, and no state is kept
 * between calls.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Checks Google Play services: 0 available, 1 missing, 2 older than required, 3 disabled.
 */
public class ApiAvailability {
    public static final String PACKAGE = "com.google.android.gms";

    /**
     * The checks run in order: a missing package returns 1 before the enabled check, and a
     * disabled package returns 3 even when it is also too old. For example, version 200 against
     * minVersion 300 gives 2, while equal versions give 0.
     */
    public int checkAvailability(Context context, int minVersion) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        if (!info.applicationInfo.enabled) {
            return 3;
        }
        // getLongVersionCode is available only from API level 28.
        return info.getLongVersionCode() < minVersion ? 2 : 0;
    }

    // Missing or old: the store page; disabled: the package's settings; otherwise none.
    public Intent getErrorResolutionIntent(int status, Context context, String tag) {
        if (status == 1 || status == 2) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE));
        }
        if (status == 3) {
            return new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + PACKAGE));
        }
        return null;
    }

    public void showErrorNotification(Context context, int status, PendingIntent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before notifying on API 26 and later; creating it again with the
        // same id does not add a second channel.
        manager.createNotificationChannel(new NotificationChannel("playservices", "Google Play services", NotificationManager.IMPORTANCE_DEFAULT));
        // Because the id 39789 is fixed, a later call replaces the earlier notification instead of
        // stacking. Auto-cancel removes it once it is tapped.
        manager.notify(39789, new Notification.Builder(context, "playservices").setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle("Google Play services").setContentText("Status " + status).setContentIntent(intent).setAutoCancel(true).build());
    }
}
