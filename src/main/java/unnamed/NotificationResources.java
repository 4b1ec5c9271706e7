package unnamed;

import com.evrenex.signandgo.android.rescue.R;

/**
 * Drawable ids for notifications, taken from the app's resources.
 */
public class NotificationResources {
    public static int notification_default = R.drawable.icon;
}
