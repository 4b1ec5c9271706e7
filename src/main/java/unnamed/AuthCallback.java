package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import javax.crypto.Cipher;

/**
 * Outcome of a biometric prompt opened by FingerprintAuthHelper. Mode 0 (encrypt): the unlocked
 * cipher encrypts data, the secret, which the container keeps with the cipher's IV. Mode 1
 * (decrypt): the unlocked cipher decrypts data back to the secret that opens the rescue file.
 */
public class AuthCallback {
    public FingerprintAuthHelper helper;
    public RescueManager manager;
    public byte[] data;
    public int mode;

    public AuthCallback(FingerprintAuthHelper helper, RescueManager manager, byte[] data, int mode) {
        this.helper = helper;
        this.manager = manager;
        this.data = data;
        this.mode = mode;
    }

    public void onAuthenticationSucceeded(Target target) {
        AppCompatActivity activity = (AppCompatActivity) this.helper.activity;
        Cipher cipher = target.cipher;
        try {
            if (this.mode == 0) {
                byte[] encrypted = cipher.doFinal(this.data);
                this.manager.onSecretEncrypted(activity, new String(this.data, "UTF-8"), cipher.getIV(), encrypted);
            } else {
                String secret = new String(cipher.doFinal(this.data), "UTF-8");
                this.manager.openRescue(activity, secret, (String) this.helper.nonce, (FingerprintAuthHelper) this.helper.previousState);
            }
        } catch (Exception e) {
            FingerprintAuthHelper.logError(FingerprintAuthHelper.getExceptionMessage(e));
            onAuthenticationError(0, null);
        }
    }

    public void onAuthenticationError(int errorCode, CharSequence errString) {
        AppCompatActivity activity = (AppCompatActivity) this.helper.activity;
        if (this.mode == 0) {
            this.manager.onSecretEncrypted(activity, null, null, null);
        } else {
            this.manager.onError(activity, errorCode, errString != null ? errString.toString() : null, (String) this.helper.nonce, (FingerprintAuthHelper) this.helper.previousState);
        }
    }
}
