/*
 * Carries a push-notification request and runs biometric-gated AES encryption or decryption with a
 * key kept in the Android keystore under the alias MCRescueFP. Instances come either from
 * fromIntent or fromMap, where the Object fields hold the notification's strings and travel as
 * Intent extras, or from the activity constructor, where keyStore holds a KeyStore and activity an
 * AppCompatActivity for the crypto calls. createKey must run before encrypt or decrypt can find a
 * key. Both then build prompt text with buildPromptInfo and start a BiometricAuthenticator,
 * storing the prompt info in appId and the authenticator in command.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.MessageFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class FingerprintAuthHelper {
    public static final int NO_FLAGS = 0;
    /**
     * These fields hold different kinds of value depending on how the instance was built, so each
     * cast below only holds for one of those paths. For example, writeToIntent casts keyStore to
     * String and would throw ClassCastException on an instance from the activity constructor.
     */
    public Serializable title;
    public Serializable description;
    public Object appId;
    public Object keyStore;
    public Object previousState;
    public Object command;
    public Object nonce;
    public Object activity;

    /**
     * Uses the cause's message when the exception carries none (null when there is no cause).
     */
    public static String getExceptionMessage(final Exception ex) {
        String s;
        if ((s = ex.getMessage()) == null) {
            s = ex.getCause() != null ? ex.getCause().getMessage() : null;
        }
        return s;
    }

    /**
     * True only when the alias has an entry; any keystore failure, including a missing provider,
     * yields false.
     */
    public static boolean hasKey() {
        boolean b = false;
        try {
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (keyStore.getKey("MCRescueFP", null) != null) {
                b = true;
            }
        }
        catch (Exception ex) {}
        return b;
    }

    /**
     * Maps the status from canAuthenticate(15) to a boolean, logging a reason for the three known
     * failure codes; any other nonzero code returns false without a log.
     */
    public static boolean canUseBiometrics(final Context context) {
        switch (new UserInfo(new ContextHolder(context, 1)).canAuthenticate(15)) {
            case 0: {
                return true;
            }
            case 1: {
                logError("Biometric features are currently unavailable.");
                return false;
            }
            case 11: {
                logError("The user hasn't associated any biometric credentials with his account.");
                return false;
            }
            case 12: {
                logError("No biometric features available on this device.");
                return false;
            }
            default: {
                return false;
            }
        }
    }

    public FingerprintAuthHelper() {
        this.appId = null;
    }

    /**
     * description is copied from previousState.title only when both previousState and nonce are
     * non-null. If AndroidKeyStore is unavailable, the constructor logs and returns early, leaving
     * keyStore null and skipping the biometric check. When biometrics are unusable, it shows a
     * toast first and then throws a checked Exception that the signature does not declare.
     */
    public FingerprintAuthHelper(final AppCompatActivity activity, final String title, final String nonce, final FingerprintAuthHelper previousState) {
        this.activity = activity;
        this.previousState = previousState;
        this.nonce = nonce;
        this.description = ((previousState != null && nonce != null) ? (String) previousState.title : null);
        this.title = title;
        try {
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
        }
        catch (KeyStoreException ex) {
            AppLog.logger.log("C2", "Device doesn't support AndroidKeyStore");
            return;
        }
        if (!canUseBiometrics(activity)) {
            Toast.makeText(activity, "Biometric features cannot be used on this device", Toast.LENGTH_LONG).show();
            throw sneakyThrow(new Exception("Biometric features cannot be used on this device"));
        }
    }

    /**
     * Leaves every field null, with no keystore lookup and no biometric check.
     */
    public FingerprintAuthHelper(int unused) {}

    /**
     * Writes each non-null field under its own extra key, casting it to String. A null field
     * leaves its extra absent, which fromIntent reads back as null.
     */
    public void writeToIntent(final Intent intent) {
        if (this.command != null) {
            intent.putExtra("PUSH_NOTIFICATION_COMMAND", (String) this.command);
        }
        if (this.nonce != null) {
            intent.putExtra("PUSH_NOTIFICATION_ALEA", (String) this.nonce);
        }
        if (this.description != null) {
            intent.putExtra("PUSH_NOTIFICATION_SCHEMA", (String) this.description);
        }
        if (this.title != null) {
            intent.putExtra("PUSH_NOTIFICATION_MESSAGE", (String) this.title);
        }
        if (this.keyStore != null) {
            intent.putExtra("PUSH_NOTIFICATION_SITE", (String) this.keyStore);
        }
        if (this.activity != null) {
            intent.putExtra("PUSH_NOTIFICATION_LOGIN", (String) this.activity);
        }
        if (this.previousState != null) {
            intent.putExtra("PUSH_NOTIFICATION_MODE", (String) this.previousState);
        }
        if (this.appId != null) {
            intent.putExtra("PUSH_NOTIFICATION_APP_ID", (String) this.appId);
        }
    }

    /**
     * Returns null unless the intent carries a PUSH_NOTIFICATION_COMMAND extra. That extra is
     * removed after reading, so a second call on the same intent returns null and the request is
     * handled once.
     */
    public static FingerprintAuthHelper fromIntent(final Intent intent) {
        if (intent.getExtras() != null && intent.getExtras().getString("PUSH_NOTIFICATION_COMMAND") != null) {
            final FingerprintAuthHelper fingerprintAuthHelper = new FingerprintAuthHelper();
            final BaseBundle extras = intent.getExtras();
            if (extras != null) {
                fingerprintAuthHelper.command = extras.getString("PUSH_NOTIFICATION_COMMAND");
                fingerprintAuthHelper.nonce = extras.getString("PUSH_NOTIFICATION_ALEA");
                fingerprintAuthHelper.description = extras.getString("PUSH_NOTIFICATION_SCHEMA");
                fingerprintAuthHelper.keyStore = extras.getString("PUSH_NOTIFICATION_SITE");
                fingerprintAuthHelper.activity = extras.getString("PUSH_NOTIFICATION_LOGIN");
                fingerprintAuthHelper.previousState = extras.getString("PUSH_NOTIFICATION_MODE");
                fingerprintAuthHelper.title = extras.getString("PUSH_NOTIFICATION_MESSAGE");
                fingerprintAuthHelper.appId = extras.getString("PUSH_NOTIFICATION_APP_ID");
            }
            intent.removeExtra("PUSH_NOTIFICATION_COMMAND");
            // Looks up a RescueManager by the site and login values. Only a manager that reports a
            // rescue file becomes the global manager, with its state reset to 0.
            final RescueManager rescueManager = AppGlobals.getRescueManager((String)fingerprintAuthHelper.keyStore, (String)fingerprintAuthHelper.activity);
            if (rescueManager != null && rescueManager.hasRescueFile()) {
                AppGlobals.rescueManager = rescueManager;
                rescueManager.state = 0;
            }
            return fingerprintAuthHelper;
        }
        return null;
    }

    /**
     * The data keys differ from the intent extra names: scheme fills description and application
     * fills appId. Any missing key leaves its field null.
     */
    public static FingerprintAuthHelper fromMap(final RemoteMessage message) {
        final Map data = message.getData();
        final FingerprintAuthHelper fingerprintAuthHelper = new FingerprintAuthHelper();
        fingerprintAuthHelper.command = (String)data.get("command");
        fingerprintAuthHelper.nonce = (String)data.get("alea");
        fingerprintAuthHelper.keyStore = (String)data.get("site");
        fingerprintAuthHelper.activity = (String)data.get("login");
        fingerprintAuthHelper.previousState = (String)data.get("mode");
        fingerprintAuthHelper.title = (String)data.get("message");
        fingerprintAuthHelper.description = (String)data.get("scheme");
        fingerprintAuthHelper.appId = (String)data.get("application");
        return fingerprintAuthHelper;
    }

    /**
     * Generates the key only when the alias is empty or its lookup throws. The key is a 256-bit
     * AES key for CBC with PKCS7 padding; it requires user authentication and is not invalidated
     * by new biometric enrollment.
     */
    public void createKey() throws IOException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        final KeyStore keyStore = (KeyStore) this.keyStore;
        keyStore.load(null);
        SecretKey secretKey;
        try {
            secretKey = (SecretKey)keyStore.getKey("MCRescueFP", null);
        }
        catch (Exception ex) {
            secretKey = null;
        }
        if (secretKey == null) {
            final KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            keyStore.load(null);
            final KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("MCRescueFP", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setUserAuthenticationRequired(true).setInvalidatedByBiometricEnrollment(false).setBlockModes(new String[]{"CBC"}).setEncryptionPaddings(new String[]{"PKCS7Padding"}).setKeySize(256);
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        }
    }

    /**
     * Returns false when no key exists, or when cipher setup finds the key permanently
     * invalidated, in which case the key is deleted. A true result only means the prompt was
     * started. secret is not encrypted here; it goes to the AuthCallback with flag 0, alongside
     * the initialized cipher wrapped in Target.
     */
    public boolean encrypt(final byte[] secret, final RescueManager rescueManager) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, NoSuchPaddingException {
        final KeyStore keyStore = (KeyStore) this.keyStore;
        keyStore.load(null);
        final SecretKey secretKey = (SecretKey)keyStore.getKey("MCRescueFP", null);
        if (secretKey == null) {
            return false;
        }
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        }
        catch (KeyPermanentlyInvalidatedException ex) {
            deleteKey();
            AppLog.logger.log("C2", "Biometric protected key deleted : user must have added new fingerprints");
            return false;
        }
        // appId and command are reused here to hold the prompt info and the authenticator,
        // replacing any notification values they held.
        this.appId = buildPromptInfo();
        final AppCompatActivity activity = (AppCompatActivity) this.activity;
        // On Android P and later, callbacks run on the activity's main executor; earlier versions
        // use a HandlerExecutor over the main looper.
        this.command = new BiometricAuthenticator(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? ContextExecutors.mainExecutor(activity) : new HandlerExecutor(2, new Handler(activity.getMainLooper())), new AuthCallback(this, rescueManager, secret, 0));
        ((BiometricAuthenticator) this.command).authenticate((BiometricPromptInfo) this.appId, new Target(cipher));
        return true;
    }

    /**
     * Unlike encrypt, a missing key returns silently, with no report to rescueManager. The
     * ciphertext goes to AuthCallback with flag 1.
     */
    public void decrypt(final byte[] encrypted, final byte[] iv, final RescueManager rescueManager) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, NoSuchPaddingException {
        final KeyStore keyStore = (KeyStore) this.keyStore;
        keyStore.load(null);
        final SecretKey secretKey = (SecretKey)keyStore.getKey("MCRescueFP", null);
        if (secretKey == null) {
            return;
        }
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        try {
            // Mode 2 is DECRYPT_MODE, and iv must be the IV used when encrypting. Invalidation
            // is reported through rescueManager.onError, since this method returns nothing.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
        }
        catch (KeyPermanentlyInvalidatedException ex) {
            deleteKey();
            AppLog.logger.log("C2", "Biometric protected key deleted : user must have added new fingerprints");
            rescueManager.onError((AppCompatActivity)this.activity, 1, ((AppCompatActivity)this.activity).getResources().getString(ResStrings.SDK_fingerprintConfigurationHasChangedError), (String)this.nonce, (FingerprintAuthHelper) this.previousState);
            return;
        }
        this.appId = buildPromptInfo();
        final AppCompatActivity activity = (AppCompatActivity) this.activity;
        this.command = new BiometricAuthenticator(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? ContextExecutors.mainExecutor(activity) : new HandlerExecutor(2, new Handler(activity.getMainLooper())), new AuthCallback(this, rescueManager, encrypted, 1));
        ((BiometricAuthenticator) this.command).authenticate((BiometricPromptInfo) this.appId, new Target(cipher));
    }

    /**
     * Failures are logged through logError rather than thrown, so callers carry on.
     */
    public static void deleteKey() {
        try {
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry("MCRescueFP");
        }
        catch (Exception ex) {
            logError(getExceptionMessage(ex));
        }
    }

    /**
     * A non-null previousState marks a notification-driven prompt. Such a prompt gets the
     * notification subtitle, the description (or a demand-number message built from nonce) and a
     * refuse button. Otherwise the subtitle is a single space, the text asks the user to press a
     * finger, and the button is cancel.
     */
    public BiometricPromptInfo buildPromptInfo() {
        final AppCompatActivity activity = (AppCompatActivity)this.activity;
        final FingerprintAuthHelper previous = (FingerprintAuthHelper) this.previousState;
        final boolean fromNotification = previous != null;
        String subtitle;
        if (fromNotification) {
            subtitle = activity.getResources().getString(ResStrings.SDK_notificationfingerprintmsg);
        }
        else {
            subtitle = " ";
        }
        String promptDescription;
        if (fromNotification) {
            if (this.description != null && ((String) this.description).length() != 0) {
                promptDescription = (String) this.description;
            }
            else {
                // MessageFormat fills the resource's placeholder with nonce; this text is used
                // when description is null or empty.
                promptDescription = MessageFormat.format(activity.getResources().getString(ResStrings.SDK_demandnumber), (String) this.nonce);
            }
        }
        else {
            promptDescription = activity.getResources().getString(ResStrings.SDK_pressfinger);
        }
        final String negativeText = activity.getResources().getString(fromNotification ? ResStrings.SDK_refuse : ResStrings.SDK_button_cancel);
        final String title = (String) this.title;
        // The title comes from the constructor argument and must be non-empty, or
        // IllegalArgumentException is thrown before any prompt appears.
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("Title must be set and non-empty.");
        }
        // Negative text and device-credential authentication are exclusive, and exactly one must
        // be present. Empty text with credentials disallowed throws, and so does non-empty text
        // with credentials allowed.
        final boolean deviceCredentialAllowed = CryptoUtil.isDeviceCredentialAllowed(15);
        if (TextUtils.isEmpty(negativeText) && !deviceCredentialAllowed) {
            throw new IllegalArgumentException("Negative text must be set and non-empty.");
        }
        if (!TextUtils.isEmpty(negativeText) && deviceCredentialAllowed) {
            throw new IllegalArgumentException("Negative text must not be set if device credential authentication is allowed.");
        }
        return new BiometricPromptInfo(title, subtitle, promptDescription, negativeText, fromNotification);
    }

    public static void logError(final String s) {
        AppLog.logger.log("C2", "[FingerPrint error] - " + s);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
