package unnamed;

import android.app.PendingIntent;

/**
 * One button of a notification: its icon, label and the intent it fires.
 */
public class NotificationAction {
    public int icon;
    public CharSequence title;
    public PendingIntent actionIntent;

    public NotificationAction(int icon, CharSequence title, PendingIntent actionIntent) {
        this.icon = icon;
        this.title = title;
        this.actionIntent = actionIntent;
    }
}
