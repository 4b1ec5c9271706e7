/*
 * Drives ComputeActivity under Robolectric against containers written straight to app storage,
 * then checks the codes it hands to DisplayCodeActivity and the PIN, counter and biometric state
 * it leaves on disk. setUp resets the shared AppGlobals statics and installs a stub Android
 * keystore before every test. open() must run before a test touches compute, because it saves the
 * container, reloads the list and only then builds the activity. The helpers answer dialogs, pass
 * the system biometric prompt and drain the main looper, so posted work has run before each
 * assertion. Expected TOTP codes come from AuthServer.code with the same parameters the container
 * was saved with.
 */
package com.evrenex.signandgo.android.rescue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricPrompt;

import stub.AndroidKeyStoreProvider;
import stub.AuthServer;
import unnamed.AppGlobals;
import unnamed.AppState;
import unnamed.DelayedTask;
import unnamed.FingerprintAuthHelper;
import unnamed.PushInfo;
import unnamed.RescueManager;

/** Codes, PIN and biometrics in ComputeActivity, as a user tries them. */
@RunWith(RobolectricTestRunner.class)
public class ComputeTest {
    /**
     * Shared by the container saved in open() and by totpNow(), so the app and the test compute
     * codes from the same secret.
     */
    static final String KEY = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZA====";
    Application app;
    ComputeActivity compute;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Fixes the device id the app reads from secure settings, so it is the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Must come before anything loads the "AndroidKeyStore" keystore, as the backup PIN test
        // does directly.
        AndroidKeyStoreProvider.install();
        // The container list and app state are statics that would otherwise still hold an earlier
        // test's entries; they are reset before the context is set.
        AppGlobals.entries.clear();
        AppGlobals.appState = new AppState();
        AppGlobals.initContext(app);
    }

    /** A container as enrolment leaves it (MODE 1 TOTP / 0 challenge), then opened from the list. */
    RescueManager open(int mode, int enrollMode, String secret) {
        // The MODE and ENROLLMODE values go into the push record as text; as these tests use them,
        // ENROLLMODE 0 goes with an empty secret, 1 with a PIN and 2 with a random secret behind
        // biometrics.
        RescueManager m = new RescueManager("c1");
        m.pushRecord = new PushInfo(m);
        // PWDMINCHARS 4 is what changedPinIsTheOnlyOneThatOpens leans on: its three-character PIN
        // falls below it.
        assertTrue(m.pushRecord.parseXml(("<p><param name='NAME' value='bank'/><param name='PWDMINCHARS' value='4'/><param name='PWDMINCLASSES' value='1'/><param name='MODE' value='" + mode
                + "'/><param name='ENROLLMODE' value='" + enrollMode + "'/></p>").getBytes()));
        // TIMESTEP 30, SHA1 and 6 digits match the map in totpNow(), so both sides derive the same
        // code for the same moment.
        assertTrue(m.rescue.parseParams(("<r><param name='ALGO' value='AES256/CBC/PKCS5'/><param name='KEY' value='" + KEY
                + "'/><param name='IV' value='AAAAAAAAAAAAAAAAAAAAAA=='/><param name='TIMESTEP' value='30'/>"
                + "<param name='TOTPALGO' value='SHA1'/><param name='TOTPSIZE' value='6'/></r>").getBytes()));
        // Both files must be written before loadContainers, which reads the container back from
        // storage rather than using m.
        assertTrue(m.rescue.saveRescue(app, secret) && m.pushRecord.saveEncrypted(app));
        AppGlobals.loadContainers(app);
        // setUp cleared the list, so index 0 is the container just saved; the activity reads its
        // container from this static when it is built on the next line.
        AppGlobals.rescueManager = AppGlobals.entries.get(0);
        compute = Robolectric.buildActivity(ComputeActivity.class).setup().get();
        return AppGlobals.rescueManager;
    }

    String shownCode() {
        // The code screen is started from posted work, so the looper is drained first;
        // getNextStartedActivity also removes the intent, so each call returns the next code
        // shown.
        idle();
        Intent shown = shadowOf(compute).getNextStartedActivity();
        assertEquals(DisplayCodeActivity.class.getName(), shown.getComponent().getClassName());
        return shown.getStringExtra("code");
    }

    String message() {
        return ((TextView) compute.findViewById(R.id.userMessage)).getText().toString();
    }

    /** Types text into the latest dialog and presses OK; returns the dialog's message. */
    String answer(String text) {
        // The message is read before OK is pressed, because pressing it can dismiss the dialog or
        // put up the next one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    /** The device's part: the user's finger is accepted by the system prompt. */
    void finger() {
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    int storedMode(RescueManager m) {
        // A fresh PushInfo read from the file shows what was actually stored, not the in-memory
        // record that m.pushRecord still holds.
        PushInfo p = new PushInfo(m);
        assertTrue(p.loadFromFile(app, false));
        return p.enrollMode;
    }

    String totpNow() throws Exception {
        Map<String, String> c = new HashMap<>();
        c.put("MODE", "1");
        c.put("KEY", KEY);
        c.put("TOTPALGO", "SHA1");
        c.put("TOTPSIZE", "6");
        c.put("TIMESTEP", "30");
        // Computed at the moment of the call, so a caller must compare it with a code shown within
        // the same 30-second step.
        return AuthServer.code(c, "", System.currentTimeMillis());
    }

    @Test
    public void totpContainerShowsTheCurrentCodeOnScan() throws Exception {
        open(1, 0, "");
        // Taken before the click so that, if a 30-second step boundary falls between the click and
        // the check, the shown code still matches one of the two values.
        String before = totpNow();
        compute.findViewById(R.id.scanBtn).performClick();
        Intent shown = shadowOf(compute).getNextStartedActivity();
        String code = shown.getStringExtra("code");
        assertTrue(code.equals(before) || code.equals(totpNow()));
        DisplayCodeActivity display = Robolectric.buildActivity(DisplayCodeActivity.class, shown).setup().get();
        assertEquals(code, ((TextView) display.findViewById(R.id.answer)).getText().toString());
        // Running the delayed task by hand stands in for its timer; the display screen is expected
        // to be finishing afterwards.
        new DelayedTask(1, display).run();
        assertTrue(display.isFinishing());
    }

    @Test
    public void accountInfoShowsEnrolmentDateAndProtection() {
        // Enrols from an otpauth URI with no server involved, which leaves the container with no
        // PIN, hence the mode-0 protection text asserted below.
        Robolectric.buildActivity(EnrollActivity.class).setup().get().enrollFromPayload("otpauth://totp/Acme:alice?secret=" + KEY);
        AppGlobals.rescueManager = AppGlobals.entries.get(0);
        compute = Robolectric.buildActivity(ComputeActivity.class).setup().get();
        String info = ((TextView) compute.findViewById(R.id.accountInfo)).getText().toString();
        assertTrue(info, info.contains(new SimpleDateFormat("EEEE d MMMM yyyy").format(new Date())));
        assertTrue(info, info.contains(compute.getString(R.string.SDK_ProtectMode0)));
    }

    @Test
    public void challengeContainerAnswersScannedAndTypedAleas() {
        open(0, 0, "");
        compute.findViewById(R.id.scanBtn).performClick();
        Intent scan = shadowOf(compute).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The scanner's answer goes back through the activity-result path; "A1B2C3D4" acts as the
        // challenge, and the expected code is fixed by KEY.
        shadowOf(compute).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "A1B2C3D4"));
        assertEquals("730568", shownCode());

        compute.findViewById(R.id.showManualLink).performClick();
        EditText alea = compute.findViewById(R.id.aleaEdit);
        alea.setText("987654");
        // The keyboard's Done action computes just as the calculate button does.
        alea.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("184140", shownCode());

        // A five-character challenge is refused with aleaTooSmall, while the six-character one
        // above was accepted.
        alea.setText("12345");
        compute.findViewById(R.id.calculateBtn).performClick();
        assertEquals(compute.getString(R.string.aleaTooSmall), message());
    }

    @Test
    public void pinContainerCountsWrongPinsDown() throws Exception {
        RescueManager m = open(1, 1, "2468");
        compute.findViewById(R.id.scanBtn).performClick();
        // One wrong PIN drops the stored counter to 4, and the next prompt reports the four tries
        // left.
        answer("1111");
        assertEquals(4, m.rescue.readCounter(app, false));
        assertTrue(answer("2468").contains("4 tries left"));
        assertEquals(totpNow(), shownCode());
        // The right PIN brings the counter back to 5.
        assertEquals(5, m.rescue.readCounter(app, false));
    }

    @Test
    public void changedPinIsTheOnlyOneThatOpens() {
        RescueManager m = open(1, 1, "2468");
        compute.onMenuItemClick(new RoboMenuItem(R.id.MENU_CHANGE_PINCODE));
        // Three answers: the current PIN, then a three-character PIN below the PWDMINCHARS of 4
        // set in open(), then 1357; afterwards only 1357 opens the rescue file.
        answer("2468");
        answer("135");
        answer("1357");
        assertEquals(compute.getString(R.string.passwordWasChanged), message());
        assertFalse(m.rescue.restoreFromFile(app, "2468"));
        assertTrue(m.rescue.restoreFromFile(app, "1357"));
    }

    @Test
    public void biometricsAddedUnlockAndAreRemoved() throws Exception {
        RescueManager m = open(1, 1, "2468");
        compute.onMenuItemClick(new RoboMenuItem(R.id.MENU_ADD_BIOMETRICS));
        answer("2468");
        finger();
        assertEquals(compute.getString(R.string.biometricsAdded), message());
        // Adding biometrics to a PIN container leaves enrollMode 3 on disk, and removing them with
        // the PIN sets it back to 1.
        assertEquals(3, storedMode(m));

        compute.findViewById(R.id.scanBtn).performClick();
        // The biometric prompt is shown from posted work, so the looper must run before there is a
        // session for finger() to accept.
        idle();
        finger();
        assertEquals(totpNow(), shownCode());

        compute.onMenuItemClick(new RoboMenuItem(R.id.MENU_REMOVE_BIOMETRICS));
        answer("2468");
        assertEquals(compute.getString(R.string.biometricsRemoved), message());
        assertEquals(1, storedMode(m));
    }

    @Test
    public void backupPinMovesBiometricContainerToMode3() throws Exception {
        RescueManager m = open(1, 2, "r4nd0m");
        // The biometric secret as a mode 2 enrolment keeps it: IV, then the data.
        new FingerprintAuthHelper(compute, "t", null, null).createKey();
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) store.getKey("MCRescueFP", null));
        byte[] data = cipher.doFinal("r4nd0m".getBytes());
        // The file is the 16-byte CBC IV followed by the ciphertext: "r4nd0m" is 6 bytes, padded
        // to one 16-byte block, so stored is 32 bytes long.
        byte[] stored = new byte[16 + data.length];
        System.arraycopy(cipher.getIV(), 0, stored, 0, 16);
        System.arraycopy(data, 0, stored, 16, data.length);
        assertTrue(m.rescue.writeFile("sngRescueB", "", stored));

        // The finger first unlocks the biometric secret, then the new PIN 1357 is typed, then a
        // second finger confirms; the container ends in enrollMode 3 and 1357 opens the rescue
        // file.
        compute.onMenuItemClick(new RoboMenuItem(R.id.MENU_ADD_PINCODE));
        idle();
        finger();
        answer("1357");
        finger();
        assertEquals(compute.getString(R.string.backupPincodeCreated), message());
        assertEquals(3, storedMode(m));
        assertTrue(m.rescue.restoreFromFile(app, "1357"));
    }
}
