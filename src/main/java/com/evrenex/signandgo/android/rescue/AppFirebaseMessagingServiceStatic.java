/*
 * Handles each incoming push message by filling the shared static fields of
 * AuthenticatorFirebaseMessagingServiceStatic (target activity, service, icon, sound and title
 * pattern) and then handing the message to its handleNotification. The title is built by
 * formatting the pattern with the message's nonce, so the static fields must be set before that
 * call reads them.
 */
package com.evrenex.signandgo.android.rescue;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.evrenex.signandgo.android.rescue.library.AuthenticatorFirebaseMessagingServiceStatic;

import java.text.MessageFormat;
import java.util.Locale;

import unnamed.FingerprintAuthHelper;
import com.google.firebase.messaging.RemoteMessage;
import unnamed.ResStrings;

public class AppFirebaseMessagingServiceStatic extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(final RemoteMessage message) {
        AuthenticatorFirebaseMessagingServiceStatic.activityClass = WelcomeActivity.class;
        AuthenticatorFirebaseMessagingServiceStatic.appService = this;
        AuthenticatorFirebaseMessagingServiceStatic.notificationIcon = R.drawable.icon;
        AuthenticatorFirebaseMessagingServiceStatic.soundResId = R.raw.fallbackring;
        // The pattern comes from this app's resources first. If that yields null, the shared
        // instance's resources are tried, and if it is still null or empty a built-in English or
        // French pattern is used.
        AuthenticatorFirebaseMessagingServiceStatic.pendingTransactionId = getResources().getString(R.string.SDK_notificationDemandnumber);
        final AppFirebaseMessagingServiceStatic myAppService = AuthenticatorFirebaseMessagingServiceStatic.appService;
        final Class activityClass = AuthenticatorFirebaseMessagingServiceStatic.activityClass;
        String transactionId = (String) FingerprintAuthHelper.fromMap(message).nonce;
        if (AuthenticatorFirebaseMessagingServiceStatic.pendingTransactionId == null && AuthenticatorFirebaseMessagingServiceStatic.instance != null)
            AuthenticatorFirebaseMessagingServiceStatic.pendingTransactionId = AuthenticatorFirebaseMessagingServiceStatic.instance.getResources().getString(ResStrings.SDK_notificationDemandnumber);
        if (AuthenticatorFirebaseMessagingServiceStatic.pendingTransactionId == null || AuthenticatorFirebaseMessagingServiceStatic.pendingTransactionId.isEmpty()) {
            if ("fr".equalsIgnoreCase(Locale.getDefault().getLanguage()))
                AuthenticatorFirebaseMessagingServiceStatic.pendingTransactionId = "Demande d''authentification n° {0}";
            else
                AuthenticatorFirebaseMessagingServiceStatic.pendingTransactionId = "Authentication request no. {0}";
        }
        // MessageFormat turns the doubled apostrophe in the French pattern into a single one and
        // fills {0} with the nonce: a nonce of 4711 gives Authentication request no. 4711.
        final String transactionDemand = MessageFormat.format(AuthenticatorFirebaseMessagingServiceStatic.pendingTransactionId, transactionId);
        AuthenticatorFirebaseMessagingServiceStatic.handleNotification(message, myAppService, activityClass, transactionDemand, AuthenticatorFirebaseMessagingServiceStatic.notificationIcon);
    }
}
