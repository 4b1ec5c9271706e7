/*
 * Handles messages on the creating thread's looper, or on the main looper when that thread has
 * none. A message whose what is 1 checks availability against PlayServicesCode.value. Statuses 1,
 * 2, 3 or 9 then show an error notification. Any other what value is only logged.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class AvailabilityHandler extends MessageHandler {
    public final Context appContext;
    public final ApiAvailability availability;

    public AvailabilityHandler(final ApiAvailability availability, final Context context) {
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.availability = availability;
        // Keeps the application context rather than the given one, so the handler does not hold a
        // short-lived context such as an activity.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(final Message message) {
        if (message.what != 1) {
            Log.w("GoogleApiAvailability", new StringBuilder(50).append("Don't know how to handle this message: ").append(message.what).toString());
            return;
        }
        
        final ApiAvailability availability = this.availability;
        final Context context = this.appContext;
        final int status = availability.checkAvailability(context, PlayServicesCode.value);
        
        if ((status == 1) || (status == 2) || (status == 3) || (status == 9)) {
            final Intent intent = availability.getErrorResolutionIntent(status, context, "n");
            // The pending intent is immutable and updates any matching existing intent. Without a
            // resolution intent, the notification receives null.
            final PendingIntent pendingIntent = intent == null ? null : PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            availability.showErrorNotification(context, status, pendingIntent);
        }
    }
}
