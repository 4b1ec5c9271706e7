/*
 * Abstract push-messaging service whose two callbacks are final, so subclasses adapt it only
 * through the icon and command hooks. An incoming message becomes a demand text built from its
 * nonce and is handed, with WelcomeActivity as the target screen, to the static notification
 * handler. A new registration token is compared with the stored Firebase id and, only when it
 * differs, kept in memory, saved as secure data and reported through ComponentRuntime.
 */
package com.evrenex.signandgo.android.rescue.library;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evrenex.signandgo.android.rescue.WelcomeActivity;

import java.text.MessageFormat;

import unnamed.AppGlobals;
import unnamed.AppLog;
import unnamed.ComponentRuntime;
import unnamed.FingerprintAuthHelper;
import unnamed.ResStrings;
import unnamed.StringResources;

public abstract class AuthenticatorFirebaseMessagingService extends FirebaseMessagingService
{

    // GET NOTIFICATION ICON
    
    public int getNotificationIcon()
    {
        // Zero is the icon id handed to handleNotification unless a subclass overrides this to
        // supply its own drawable.
        return 0;
    }

    
    // ON COMMAND RECEIVED

    public void onCommandReceived() {}


    // ON MESSAGE RECEIVED
    
    @Override
    public final void onMessageReceived(RemoteMessage message)
    {
        FingerprintAuthHelper helper = FingerprintAuthHelper.fromMap(message);
        String notificationDemand = getResources().getString(ResStrings.SDK_notificationDemandnumber);
        // The resource string is a MessageFormat pattern whose {0} takes the nonce, so a pattern
        // such as "Demand {0}" with nonce "A7" gives "Demand A7"; the handler uses it as the title
        // when the message carries none.
        String demand = MessageFormat.format(notificationDemand, helper.nonce);
        
        AuthenticatorFirebaseMessagingServiceStatic.handleNotification(
            message,
            this,
            WelcomeActivity.class,
            demand,
            getNotificationIcon());
    }


    // ON NEW TOKEN
    
    @Override
    public final void onNewToken(String newToken)
    {
        AppLog.logger.info(AuthenticatorFirebaseMessagingService.class.getName(), "Authenticator has been inform that a Firebase Id has been given.");
        // As for a message, the stored id and the containers are read first.
        AppGlobals.initContext(getApplicationContext());
        AppGlobals.loadContainers(getApplicationContext());

        if (newToken != null && !newToken.isEmpty())
        {
            // The comparison ignores case, so a token that differs from the stored id only in
            // letter case counts as unchanged and is not saved.
            if (newToken.equalsIgnoreCase(StringResources.getFirebaseId()))
            {
                AppLog.logger.info(AuthenticatorFirebaseMessagingService.class.getName(), "The Firebase Id received is the same as the current one.");
            }
            else
            {
                AppLog.logger.info(AuthenticatorFirebaseMessagingService.class.getName(), "The Firebase Id has changed.");

                StringResources.firebaseId = newToken;
                ComponentRuntime.saveSecureData("firebaseId", newToken);

                // Both the in-memory field and the secure copy already hold the new token when
                // this call runs.
                ComponentRuntime.updateFirebaseId();
                
            }

        }
        else
        {
            AppLog.logger.info(AuthenticatorFirebaseMessagingService.class.getName(), "The firebase Id received is null.");

        }

    }

}
