/*
 * Handles the refuse action of the authentication notification: it loads app state if this process
 * has none, dismisses the notification, starts an InitTask for the refused request, and reports
 * code 12 to the global rescue manager's listener when its state is still 0, then resets that
 * state.
 */
package com.evrenex.signandgo.android.rescue.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.MessageFormat;

import unnamed.AppGlobals;
import unnamed.AppLog;
import unnamed.FingerprintAuthHelper;
import unnamed.InitTask;
import unnamed.RescueManager;
import unnamed.XmlWriter;

public class RefuseNotificationReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Broadcasts without this extra set to true are ignored.
        if (!intent.getBooleanExtra("NOTIFICATION_REFUSED", false)) return;
        // A process started for the refusal alone has loaded nothing yet.
        if (AppGlobals.context == null) {
            AppGlobals.initContext(context);
            AppGlobals.loadContainers(context);
        }

        FingerprintAuthHelper helper = FingerprintAuthHelper.fromIntent(intent);

        RescueManager rescueManager = AppGlobals.rescueManager;
        XmlWriter.dismissNotification(AppGlobals.context);
        if (helper != null)
        {
            // The helper is rebuilt from the extras that showNotification wrote; when it is null
            // no task is started.
            new InitTask(rescueManager, AppGlobals.context, helper, 0).execute();
        }

        if (rescueManager.state == 0)
        {
            rescueManager.notifyListener(12);
        }
        rescueManager.state = 0;

        AppLog.logger.info(RefuseNotificationReceiver.class.getName(),
                MessageFormat.format("Notification with transactionId {0} refused by the notification action button",
                        helper != null ? (String) helper.nonce : null));

    }
}
