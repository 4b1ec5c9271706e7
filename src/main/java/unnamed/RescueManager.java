package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evrenex.signandgo.android.rescue.EnrollActivity;
import com.evrenex.signandgo.android.rescue.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One enrolled container ("account"): its folder, its push information and its rescue data, and
 * the operations run on it. Results go to the listener as status codes.
 */
public class RescueManager {
    // Folder name under AppGlobals.getContainersRoot().
    public String id;
    public PushInfo pushRecord;
    public RescueStore rescue;
    public int state;
    public EnrollListener listener;
    public Activity enrollActivity;
    public String computedCode;
    public int pendingAction;

    public RescueManager(String id) {
        this.id = id;
        this.rescue = new RescueStore();
        this.rescue.dataDir = this;
    }

    /**
     * The container's folder, made on first use so the stores can write into it.
     */
    public File getContainerDir() {
        File dir = new File(AppGlobals.getContainersRoot(), this.id);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public boolean hasRescueFile() {
        return new File(new File(AppGlobals.getContainersRoot(), this.id), "sngRescue").exists();
    }

    /**
     * Deletes the container's files and folder; with removeFromList it also leaves the list of
     * containers.
     */
    public void deleteContainer(boolean removeFromList) {
        File dir = new File(AppGlobals.getContainersRoot(), this.id);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
        if (removeFromList) {
            synchronized (AppGlobals.entries) {
                AppGlobals.entries.remove(this);
            }
        }
        AppLog.logger.info("Rm", "Container deleted: " + getServerHost());
    }

    /**
     * The name of the service, then the user on a second line when there is one; null without push
     * information.
     */
    public CharSequence getAccountTitle() {
        if (this.pushRecord == null) {
            return null;
        }
        String user = this.pushRecord.user;
        if (user == null || user.isEmpty()) {
            return this.pushRecord.name;
        }
        return this.pushRecord.name + "\n" + user;
    }

    public String getRecordToken() {
        return this.pushRecord != null ? this.pushRecord.appId : null;
    }

    /**
     * The host of the container's server (none for an otpauth container).
     */
    public String getServerHost() {
        return this.pushRecord != null && this.pushRecord.server != null ? Uri.parse(this.pushRecord.server).getHost() : null;
    }

    public String getLogin() {
        return this.pushRecord != null ? this.pushRecord.login : null;
    }

    public String getBaseUrl() {
        return this.pushRecord != null ? this.pushRecord.server : null;
    }

    public void notifyListener(int status) {
        if (this.listener != null) {
            this.listener.onEnrollStatus(this, status);
        }
    }

    /**
     * otpauth:// enrolment: a TOTP container (mode 1) of the base32 secret, SHA1, 6 digits, 30 s,
     * saved unprotected and listed; status 0 (or 1 when it cannot be saved).
     */
    public void enroll(EnrollActivity activity, String issuer, String user, String secret) {
        this.enrollActivity = activity;
        this.rescue.key = secret;
        this.rescue.totpAlgorithm = "SHA1";
        this.rescue.totpSize = 6;
        this.rescue.timeStep = 30;
        this.rescue.creationDate = System.currentTimeMillis() / 1000;
        this.pushRecord = new PushInfo(this);
        this.pushRecord.mode = 1;
        this.pushRecord.name = issuer;
        this.pushRecord.user = user;
        this.pushRecord.login = user;
        this.pushRecord.creationDate = this.rescue.creationDate;
        EnrollTask.save(this, "");
    }

    /**
     * Opens the rescue file the way enrollMode protects it (0 at once, 1 the PIN, 2 biometrics,
     * 3 biometrics or the backup PIN), then computes the code for alea (status 10) or runs
     * pendingAction. helper is the push being answered, if any.
     */
    public void startAuthentication(AppCompatActivity activity, String alea, FingerprintAuthHelper helper) {
        int enrollMode = this.pushRecord.enrollMode;
        if (enrollMode == 0) {
            openRescue(activity, "", alea, helper);
        } else if (enrollMode == 1) {
            verifyCredentials(activity, alea, helper, false);
        } else {
            // The secret, encrypted by the MCRescueFP key: its IV (16 bytes), then the data.
            byte[] stored = this.rescue.readFile("sngRescueB", "Unable to read the biometric secret.");
            try {
                FingerprintAuthHelper fingerprint = new FingerprintAuthHelper(activity, getAccountTitle().toString(), alea, helper);
                fingerprint.decrypt(Arrays.copyOfRange(stored, 16, stored.length), Arrays.copyOfRange(stored, 0, 16), this);
            } catch (Exception e) {
                FingerprintAuthHelper.logError(String.valueOf(e.getMessage()));
                onError(activity, 0, null, alea, helper);
            }
        }
    }

    /**
     * Asks the PIN (alea and helper as for startAuthentication); retry says the last one was
     * wrong, with the tries left. A right PIN resets the counter to 5 and goes on; a wrong one
     * counts it down, and at 0 the PIN is no longer asked (status 4).
     */
    public void verifyCredentials(final AppCompatActivity activity, final Object alea, final Object helper, boolean retry) {
        final int tries = this.rescue.readCounter(activity, false);
        if (tries <= 0) {
            Toast.makeText(activity, activity.getString(R.string.pinBlocked), Toast.LENGTH_LONG).show();
            this.pendingAction = 0;
            notifyListener(4);
            return;
        }
        final EditText pinEdit = new EditText(activity);
        pinEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity)
                .setTitle(getAccountTitle())
                .setMessage(retry ? MessageFormat.format(activity.getString(R.string.pinWrong), tries) : activity.getString(R.string.pinAsk))
                .setView(pinEdit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pin = pinEdit.getText().toString();
                        if (rescue.restoreFromFile(activity, pin)) {
                            rescue.writeCounter(activity, 5);
                            runPendingAction(activity, pin, (String) alea, (FingerprintAuthHelper) helper);
                        } else {
                            rescue.writeCounter(activity, tries - 1);
                            verifyCredentials(activity, alea, helper, true);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The biometric way in failed (status: the prompt's error code, 1 for a key invalidated by
     * new fingerprints): shows message; mode 3 then asks the backup PIN.
     */
    public void onError(AppCompatActivity activity, int status, String message, String alea, FingerprintAuthHelper helper) {
        if (message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
        if (this.pushRecord.enrollMode == 3) {
            verifyCredentials(activity, alea, helper, false);
        } else {
            int result = this.pendingAction == 2 ? 7 : 4;
            this.pendingAction = 0;
            notifyListener(result);
        }
    }

    /**
     * The biometric prompt gave the secret back: opens the rescue file with it and goes on.
     */
    public void openRescue(AppCompatActivity activity, String secret, String alea, FingerprintAuthHelper helper) {
        if (this.rescue.restoreFromFile(activity, secret)) {
            runPendingAction(activity, secret, alea, helper);
        } else {
            this.pendingAction = 0;
            notifyListener(4);
        }
    }

    /**
     * The rescue file is open (secret): 2 new backup PIN, 3 add biometrics, 4 remove them, 5 new
     * PIN; otherwise the code for alea.
     */
    private void runPendingAction(final AppCompatActivity activity, final String secret, final String alea, final FingerprintAuthHelper helper) {
        if (this.pendingAction == 2 || this.pendingAction == 5) {
            final EditText pinEdit = new EditText(activity);
            pinEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            new AlertDialog.Builder(activity)
                    .setTitle(getAccountTitle())
                    .setMessage(activity.getString(R.string.pinNew))
                    .setView(pinEdit)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String pin = pinEdit.getText().toString();
                            if (!EnrollTask.pinAccepted(pin, pushRecord)) {
                                // The same rule as the enrolment's PIN: asked again.
                                runPendingAction(activity, secret, alea, helper);
                            } else if (pendingAction == 2) {
                                // The rescue file moves to the PIN once biometrics keep it too.
                                protectWithBiometrics(activity, pin);
                            } else {
                                pendingAction = 0;
                                rescue.saveRescue(activity, pin);
                                notifyListener(16);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else if (this.pendingAction == 3) {
            protectWithBiometrics(activity, secret);
        } else if (this.pendingAction == 4) {
            this.pendingAction = 0;
            new File(getContainerDir(), "sngRescueB").delete();
            this.pushRecord.enrollMode = 1;
            this.pushRecord.saveEncrypted(activity);
            notifyListener(15);
        } else {
            try {
                this.computedCode = computeCode(alea, System.currentTimeMillis());
            } catch (Exception e) {
                AppLog.logger.error("Rm", "Unable to compute the code: " + e.getMessage());
                this.computedCode = null;
            }
            notifyListener(10);
        }
    }

    /**
     * Encrypts secret with the MCRescueFP key behind a biometric prompt (AuthCallback mode 0); also
     * EnrollTask's last step in ENROLLMODE 2 and 3.
     */
    public void protectWithBiometrics(AppCompatActivity activity, String secret) {
        try {
            FingerprintAuthHelper fingerprint = new FingerprintAuthHelper(activity, getAccountTitle().toString(), null, null);
            fingerprint.createKey();
            if (!fingerprint.encrypt(secret.getBytes("UTF-8"), this)) {
                onSecretEncrypted(activity, null, null, null);
            }
        } catch (Exception e) {
            FingerprintAuthHelper.logError(String.valueOf(e.getMessage()));
            onSecretEncrypted(activity, null, null, null);
        }
    }

    /**
     * End of protectWithBiometrics (encrypted null: refused or failed): the rescue file is saved
     * with secret, which the biometrics keep, and the container goes to mode 3 (status 6 for a
     * backup PIN, 8 for added biometrics; 7 or 9 on failure). A container with no rescue file yet
     * is being enrolled: EnrollTask.save keeps its mode (status 0), or it is deleted (status 1).
     */
    public void onSecretEncrypted(AppCompatActivity activity, String secret, byte[] iv, byte[] encrypted) {
        int action = this.pendingAction;
        this.pendingAction = 0;
        if (!hasRescueFile()) {
            if (encrypted != null && this.rescue.writeFile("sngRescueB", "Unable to save the biometric secret.", concat(iv, encrypted))) {
                EnrollTask.save(this, secret);
            } else {
                deleteContainer(false);
                notifyListener(1);
            }
            return;
        }
        if (encrypted == null) {
            notifyListener(action == 2 ? 7 : 9);
            return;
        }
        if (this.rescue.saveRescue(activity, secret) && this.rescue.writeFile("sngRescueB", "Unable to save the biometric secret.", concat(iv, encrypted))) {
            this.pushRecord.enrollMode = 3;
            this.pushRecord.saveEncrypted(activity);
            notifyListener(action == 2 ? 6 : 8);
        } else {
            notifyListener(action == 2 ? 7 : 9);
        }
    }

    /**
     * The IV, then the encrypted secret: the sngRescueB file startAuthentication reads.
     */
    private static byte[] concat(byte[] iv, byte[] encrypted) {
        byte[] stored = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, stored, 0, iv.length);
        System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
        return stored;
    }

    /**
     * The code at time (ms). TOTP containers (PushInfo.mode 1): RFC 6238 with KEY, TOTPALGO,
     * TIMESTEP. Others: alea encrypted with the ALGO cipher, KEY and IV. KEY is base32 (as an
     * otpauth secret), IV Base64. Both cut to TOTPSIZE digits by RFC 4226's dynamic truncation; the offset is kept inside a
     * cipher output shorter than an HMAC.
     */
    public String computeCode(String alea, long time) throws Exception {
        byte[] key = decodeBase32(this.rescue.key);
        byte[] hash;
        if (this.pushRecord.mode == 1) {
            byte[] counter = ByteBuffer.allocate(8).putLong(time / 1000 / this.rescue.timeStep).array();
            hash = XmlWriter.computeMac("Hmac" + this.rescue.totpAlgorithm, key, counter);
        } else {
            String transformation = XmlWriter.resolveAlgorithm(this.rescue.algorithm);
            if (transformation == null) {
                transformation = this.rescue.algorithm;
            }
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, transformation.split("/")[0]),
                    new IvParameterSpec(Base64.decode(this.rescue.iv, Base64.DEFAULT)));
            hash = cipher.doFinal(alea.getBytes("UTF-8"));
        }
        int offset = (hash[hash.length - 1] & 0xf) % (hash.length - 3);
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16) | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        StringBuilder code = new StringBuilder(Integer.toString(binary % (int) Math.pow(10, this.rescue.totpSize)));
        while (code.length() < this.rescue.totpSize) {
            code.insert(0, '0');
        }
        return code.toString();
    }

    /**
     * RFC 4648 base32 (the otpauth secret); padding and case ignored.
     */
    private static byte[] decodeBase32(String text) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        String clean = text.toUpperCase().replace("=", "");
        byte[] result = new byte[clean.length() * 5 / 8];
        int buffer = 0;
        int bits = 0;
        int index = 0;
        for (int i = 0; i < clean.length(); i++) {
            buffer = (buffer << 5) | alphabet.indexOf(clean.charAt(i));
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                result[index++] = (byte) (buffer >> bits);
            }
        }
        return result;
    }
}
