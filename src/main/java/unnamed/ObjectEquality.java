package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import com.evrenex.signandgo.android.rescue.DisplayCodeActivity;
import com.evrenex.signandgo.android.rescue.PreEnrollActivity;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Screen actions shared by the activities: share the log, about dialog, welcome screen, popup
 * icons, code display; and the tap counter of Welcome's menu button.
 */
public class ObjectEquality {
    public static int tapCount;
    public static long previousTapTime;
    public static long lastTapTime;

    /**
     * Sends the log file to another app. All callers pass false for the flag.
     */
    public static void share(Activity activity, boolean flag) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(LogManager.logPath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * About dialog: the app name and its version.
     */
    public static void showInfo(Activity activity) {
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logger.warn("Oe", "Unable to read the app version");
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setMessage("Version " + version)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Opens the welcome screen; its result comes back as request 3.
     */
    public static void showWelcome(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PreEnrollActivity.class), 3);
    }

    /**
     * Makes the popup show its items' icons (MenuPopupHelper.setForceShowIcon through the popup's
     * private helper field).
     */
    public static void forceShowIcons(PopupMenu popupMenu) {
        try {
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object helper = field.get(popupMenu);
            helper.getClass().getMethod("setForceShowIcon", boolean.class).invoke(helper, true);
        } catch (Exception e) {
            // Icons stay hidden
        }
    }

    /**
     * Shows the outcome of a code computation: command 0 a code, 1 a refusal.
     */
    public static void onPinResult(Activity activity, int command, String code, String alea, FingerprintAuthHelper helper) {
        // DisplayCodeActivity shows the alea as the message; a push (helper given) is shown as
        // a notification. Its return (request 2) closes ComputeActivity when that opened it.
        Intent intent = new Intent(activity, DisplayCodeActivity.class);
        intent.putExtra("command", command);
        intent.putExtra("code", code);
        intent.putExtra("message", alea);
        intent.putExtra("notification", helper != null ? 1 : 0);
        activity.startActivityForResult(intent, 2);
    }
}
