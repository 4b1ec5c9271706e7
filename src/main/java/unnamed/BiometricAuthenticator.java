/*
 * Builds and shows a BiometricPrompt bound to a cipher and routes the negative button, errors and
 * success to one AuthCallback. The prompt's callbacks and the button listener run on the given
 * executor, so AuthCallback code runs wherever that executor runs tasks.
 */
package unnamed;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.Executor;

/**
 * Shows the system biometric prompt (API 28+) for a cipher of the MCRescueFP key and reports the
 * outcome to the AuthCallback through the executor. The negative button reports error 13
 * (BIOMETRIC_ERROR_NEGATIVE_BUTTON).
 */
public class BiometricAuthenticator {
    public AppCompatActivity activity;
    public Executor executor;
    public AuthCallback callback;

    public BiometricAuthenticator(AppCompatActivity activity, Executor executor, AuthCallback callback) {
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
    }

    /**
     * Each call builds a new prompt: info supplies the texts and the confirmation flag, and target
     * supplies the cipher that is handed back to the callback on success.
     */
    public void authenticate(final BiometricPromptInfo info, final Target target) {
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(this.activity)
                .setTitle(info.title)
                .setSubtitle(info.subtitle)
                .setDescription(info.description)
                .setNegativeButton(info.negativeText, this.executor, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button takes the error path, with the button's own text as
                        // the message, so AuthCallback handles it like any other failure.
                        callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON, info.negativeText);
                    }
                });
        // setConfirmationRequired exists only from API 29 (Q); on older versions the flag in info
        // is ignored.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            builder.setConfirmationRequired(info.confirmationRequired);
        }
        // A fresh cancellation signal is passed straight in and not kept, so this class has no
        // handle to cancel the prompt later.
        builder.build().authenticate(new BiometricPrompt.CryptoObject(target.cipher), CancellationCompat.create(), this.executor,
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        callback.onAuthenticationError(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        // The prompt's success unlocks the cipher it was given.
                        callback.onAuthenticationSucceeded(target);
                    }
                });
    }
}
