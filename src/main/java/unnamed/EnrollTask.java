package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.evrenex.signandgo.android.rescue.R;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.HashMap;

/**
 * Enrols a container with the server: posts TOKEN, USER and ISSUER form-encoded to the URL kept by
 * ParcelWriter.validateUrl and saves the params the server answers (rescue and push information,
 * encrypted) in the manager's folder. Status 0 when enrolled, 1 when refused, failed or cancelled.
 */
public class EnrollTask extends AsyncTask<EnrollRequest, Void, String> {
    public EnrollRequest request;
    public String url = ParcelWriter.url;

    @Override
    protected String doInBackground(EnrollRequest... requests) {
        this.request = requests[0];
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("TOKEN", this.request.token);
        form.put("USER", this.request.userName);
        form.put("ISSUER", this.request.issuer);
        return FirebaseIdUploadTask.post(this.url, form);
    }

    @Override
    protected void onPostExecute(String answer) {
        RescueManager manager = this.request.manager;
        manager.state = 0;
        PushInfo push = new PushInfo(manager);
        manager.pushRecord = push;
        if (answer == null || !manager.rescue.parseParams(answer.getBytes(StandardCharsets.UTF_8)) || !push.parseXml(answer.getBytes(StandardCharsets.UTF_8))) {
            manager.notifyListener(1);
            return;
        }
        // The rescue file's secret: "" in ENROLLMODE 0, a PIN in 1 and 3, a random one in 2; biometrics
        // keep it in 2 and 3, and the container is saved once they have (RescueManager.onSecretEncrypted).
        if (push.enrollMode == 1 || push.enrollMode == 3) {
            askPin(manager, manager.enrollActivity);
        } else if (push.enrollMode == 2) {
            byte[] random = new byte[32];
            new SecureRandom().nextBytes(random);
            manager.protectWithBiometrics((AppCompatActivity) manager.enrollActivity, Base64.encodeToString(random, Base64.NO_WRAP));
        } else {
            save(manager, "");
        }
    }

    /** Asks a PIN meeting PWDMINCHARS and PWDMINCLASSES, again until it does (then biometrics in mode 3); Cancel: status 1. */
    public static void askPin(final RescueManager manager, final Activity activity) {
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.pinTitle))
                .setMessage(MessageFormat.format(activity.getString(R.string.pinRule), manager.pushRecord.pwdMinChars, manager.pushRecord.pwdMinClasses))
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pin = input.getText().toString();
                        if (!pinAccepted(pin, manager.pushRecord)) {
                            askPin(manager, activity);
                        } else if (manager.pushRecord.enrollMode == 3) {
                            manager.protectWithBiometrics((AppCompatActivity) activity, pin);
                        } else {
                            save(manager, pin);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        manager.notifyListener(1);
                    }
                })
                .show();
    }

    public static boolean pinAccepted(String pin, PushInfo push) {
        int lower = 0, upper = 0, digit = 0, other = 0;
        for (char c : pin.toCharArray()) {
            if (Character.isLowerCase(c)) {
                lower = 1;
            } else if (Character.isUpperCase(c)) {
                upper = 1;
            } else if (Character.isDigit(c)) {
                digit = 1;
            } else {
                other = 1;
            }
        }
        return pin.length() >= push.pwdMinChars && lower + upper + digit + other >= push.pwdMinClasses;
    }

    /** Writes sngRescue (encrypted with the secret) and sngRescueP, then lists the container. */
    public static void save(RescueManager manager, String secret) {
        Activity activity = manager.enrollActivity;
        if (manager.rescue.saveRescue(activity, secret) && manager.pushRecord.saveEncrypted(activity)) {
            AppGlobals.entries.add(manager);
            manager.notifyListener(0);
        } else {
            manager.deleteContainer(false);
            manager.notifyListener(1);
        }
    }
}
