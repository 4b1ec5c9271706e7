/*
 * build copies when, icon and the auto-cancel bit from the raw notification, plus the title, text,
 * priority and intent fields, into a NotificationCompat builder for channelId. It then adds each
 * action in list order and returns that builder's result. The raw Notification only carries these
 * values and is not itself the one returned.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/**
 * A notification builder with public fields: callers set when and icon on notification, and the
 * title, text, priority, intent and actions on the fields; build() makes the Notification.
 */
public class NotificationBuilder {
    // Longer texts are cut to this many characters, as NotificationCompat does.
    public static final int MAX_CHARSEQUENCE_LENGTH = 5120;
    public Context context;
    public String channelId;
    public ArrayList<NotificationAction> actions = new ArrayList<>();
    public Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int priority;
    public PendingIntent contentIntent;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Only the auto-cancel bit changes; the other flags are kept. Clearing it turns flags
     * FLAG_AUTO_CANCEL|FLAG_ONGOING_EVENT into FLAG_ONGOING_EVENT alone.
     */
    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        if (autoCancel) {
            this.notification.flags |= Notification.FLAG_AUTO_CANCEL;
        } else {
            this.notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
        }
        return this;
    }

    /**
     * A null text is returned as null. A 6000-character text comes back as its first 5120
     * characters. build does not call this method.
     */
    public static CharSequence limitLength(String text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    public Notification build() {
        // Auto-cancel is read back from the flag bit, so setAutoCancel has to be called before
        // build for it to take effect.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, this.channelId)
                .setWhen(this.notification.when)
                .setSmallIcon(this.notification.icon)
                .setContentTitle(this.contentTitle)
                .setContentText(this.contentText)
                .setPriority(this.priority)
                .setContentIntent(this.contentIntent)
                .setAutoCancel((this.notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Actions are added in the order they appear in the list, which is also the order of their
        // buttons.
        for (NotificationAction action : this.actions) {
            builder.addAction(action.icon, action.title, action.actionIntent);
        }
        return builder.build();
    }
}
