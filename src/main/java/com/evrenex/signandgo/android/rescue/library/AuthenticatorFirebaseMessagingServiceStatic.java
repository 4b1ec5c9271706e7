/*
 * Static handling of authenticator push messages, kept in an Application subclass.
 * handleNotification loads context and containers, drops the message when no container is enrolled
 * or no command field is present, wakes the screen, then looks up the rescue manager for the
 * message's key store and activity. A RESET command deletes that container and restarts the target
 * activity; other commands sync the stored push mode and reach showNotification. showNotification
 * builds accept and refuse actions, posts the notification and also opens the activity at once
 * with the same extras.
 */
package com.evrenex.signandgo.android.rescue.library;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evrenex.signandgo.android.rescue.AppFirebaseMessagingServiceStatic;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;

import unnamed.AppGlobals;
import unnamed.AppLog;
import unnamed.FingerprintAuthHelper;
import unnamed.NotificationAction;
import unnamed.NotificationBuilder;
import unnamed.NotificationResources;
import unnamed.PushInfo;
import unnamed.RescueManager;
import unnamed.ResStrings;
import unnamed.VibrationPattern;
import unnamed.XmlWriter;

public class AuthenticatorFirebaseMessagingServiceStatic extends Application
{

    // STATICS

    public static AuthenticatorFirebaseMessagingServiceStatic instance;

    public static Class activityClass;

    public static AppFirebaseMessagingServiceStatic appService;

    public static int notificationIcon = NotificationResources.notification_default;

    /**
     * Zero means no sound; a non-zero value is a resource played for services that are not the
     * abstract authenticator subclass.
     */
    public static int soundResId = 0;
    
    public static String pendingTransactionId = null;


    // HANDLE NOTIFICATION

    public static void handleNotification(RemoteMessage message, FirebaseMessagingService service, Class activity,
            String demand, int iconResId) {

        AppGlobals.initContext(service.getApplicationContext());
        AppGlobals.loadContainers(service.getApplicationContext());

        // The containers are loaded just above, so this count reflects what is stored; with none
        // enrolled the message is dropped without any notification.
        if (AppGlobals.entries.size() == 0) {
            AppLog.logger.warn(AuthenticatorFirebaseMessagingServiceStatic.class.getName(), "Notification received but there is no container enrolled!");
            return;
        }

        Map<String, String> data = message.getData();
        // Messages lacking a "command" data key are ignored before the helper is built.
        if (data == null || data.get("command") == null) {
            AppLog.logger.warn(AuthenticatorFirebaseMessagingServiceStatic.class.getName(),
                    "Notification received without command field!");
            return;
        }

        FingerprintAuthHelper helper = FingerprintAuthHelper.fromMap(message);
        AppLog.logger.info(AuthenticatorFirebaseMessagingServiceStatic.class.getName(),
                MessageFormat.format("Notification received with transactionId {0}", helper.nonce));

        PowerManager powerManager = (PowerManager) service.getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on as the message arrives; the lock is released
        // after a minute.
        powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Authenticator:McaFirebaseMessagingService").acquire(60000);
        // Subclass services handle the command through onCommandReceived instead of the sound; the
        // player frees itself when playback completes.
        if (service instanceof AuthenticatorFirebaseMessagingService) {
            ((AuthenticatorFirebaseMessagingService) service).onCommandReceived();
        }
        else if (soundResId != 0) {
            MediaPlayer player = MediaPlayer.create(AppGlobals.context, soundResId);
            player.setLooping(false);
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }

        String title = (String) helper.title;
        // A missing or empty title falls back to the demand text passed in by the calling service.
        if (title == null || title.length() == 0) {
            helper.title = demand;
        }

        RescueManager rescueManager = AppGlobals.getRescueManager((String) helper.keyStore, (String) helper.activity);

        // With no manager for this key store and activity, a RESET is dropped and any other
        // command still shows a notification with a null header; the block below needs a manager,
        // so it is skipped. A manager without a rescue file gets no notification at all.
        if (rescueManager == null) {
            // RESET: At this point, if there is no rescue manager associated to this key store, then there is nothing to be done
            if ("RESET".equalsIgnoreCase((String) helper.command)) return;
            showNotification(helper, null, service, activity, iconResId);
        }

        if (rescueManager != null && rescueManager.hasRescueFile()) {
            AppGlobals.rescueManager = rescueManager;
            // This manager becomes the global one with state 0, the value the refuse receiver
            // tests before notifying its listener.
            rescueManager.state = 0;

            if ("RESET".equalsIgnoreCase((String) helper.command)) {
                if (AppGlobals.rescueManager != null) {
                    AppGlobals.rescueManager.deleteContainer(true);
                    AppGlobals.resetState();
                    Intent intent = new Intent(service, activity);
                    // NEW_TASK is required to start an activity from a service context, and
                    // CLEAR_TASK removes the existing task so the screen starts fresh after the
                    // container is deleted.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    service.startActivity(intent);
                }
                return;
            }

            String previousState = (String) helper.previousState;
            if (previousState != null) {
                // A previousState of "TOTP" in any letter case maps to mode 1 and anything else to
                // 0, so "push" gives 0; the record is re-saved only when its mode actually
                // changes.
                int mode = "TOTP".equalsIgnoreCase(previousState) ? 1 : 0;
                PushInfo pushRecord = rescueManager.pushRecord;
                if (pushRecord != null && pushRecord.mode != mode) {
                    pushRecord.mode = mode;
                    pushRecord.saveEncrypted(AppGlobals.context);
                }
            }

            // The server host becomes the notification's content title.
            showNotification(helper, rescueManager.getServerHost(), service, activity, iconResId);
        }
    }

    /**
     * info may be null and is used as the content title, while helper.title becomes the content
     * text.
     */
    public static void showNotification(FingerprintAuthHelper helper, String info, FirebaseMessagingService service,
            Class activity, int iconRessourceId)
    {
        Intent notificationActionIntent = new Intent(service, activity);
        notificationActionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        helper.writeToIntent(notificationActionIntent);

        final PendingIntent accept;
        // From Android 12 a PendingIntent must declare its mutability, so the accept intent is
        // marked mutable there; older versions take no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 0 with FLAG_UPDATE_CURRENT means each new notification overwrites the
            // extras of the previous pending intent instead of creating another.
            accept = PendingIntent.getActivity(service, 0, notificationActionIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            accept = PendingIntent.getActivity(service, 0, notificationActionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Intent postpone = new Intent(service, RefuseNotificationReceiver.class);
        postpone.putExtra("NOTIFICATION_REFUSED", true);
        helper.writeToIntent(postpone);
        // The refuse action can fire once and cannot be altered; it reaches
        // RefuseNotificationReceiver carrying the NOTIFICATION_REFUSED extra that receiver checks
        // first.
        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        final PendingIntent postponeIntent = PendingIntent.getBroadcast(service, 0, postpone, flags);

        String title = (String) helper.title;
        AppLog.logger.info("Qt", "Local notification created");

        // The notification channel is only created once per process
        if (!XmlWriter.channelCreated) {
            // The flag is set before the version check, so below Android 8, where channels do not
            // exist, no creation is attempted again either.
            XmlWriter.channelCreated = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = VibrationPattern.createChannel("ILEXSGAUTHENTICATOR");
                VibrationPattern.configureChannel(channel);
                service.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            }
        }

        // The builder uses the same channel id as the channel created above.
        NotificationBuilder builder = new NotificationBuilder(service, "ILEXSGAUTHENTICATOR");
        ArrayList actions = builder.actions;
        builder.setAutoCancel(true);
        long currentTimeMillis = System.currentTimeMillis();
        Notification notification = builder.notification;
        notification.when = currentTimeMillis;
        notification.icon = iconRessourceId;
        builder.contentTitle = NotificationBuilder.limitLength(info);
        builder.contentText = NotificationBuilder.limitLength(title);
        builder.priority = 1;
        String acceptLabel = service.getString(ResStrings.SDK_accept);
        actions.add(new NotificationAction(0, acceptLabel, accept));
        String refuseLabel = service.getString(ResStrings.SDK_refuse);
        actions.add(new NotificationAction(0, refuseLabel, postponeIntent));
        // The notification id is fixed at 0, so a new message replaces any notification still
        // showing.
        if (accept != null) {
            builder.contentIntent = accept;
        }
        ((NotificationManager) service.getSystemService(NOTIFICATION_SERVICE)).notify(0, builder.build());

        // Beyond posting the notification, the activity is opened immediately with the same intent
        // and extras.
        service.startActivity(notificationActionIntent);
    }

        
    // ON CREATE

    @Override
    public final void onCreate()
    {
        super.onCreate();
        // Exposes the application object through the static field once the process starts.
        instance = this;
    }

}
