/*
 * Runs EnrollActivity end to end against an AuthServer stub that each test starts on a free port
 * with tokens T1 and T2 registered, feeding payloads in through the scanner's result path. The
 * payloads cover otpauth URIs, five- and seven-line server payloads, a one-line URL answered by
 * the account manager's token, and a deep link opened on WelcomeActivity. Enrolment talks to the
 * server off the main thread, so await polls a condition while draining the main looper.
 * assertEnrolled checks that enrollState is 2, that the done panel is visible, and that there are
 * as many containers as expected, each with its sngRescue and sngRescueP files.
 */
package com.evrenex.signandgo.android.rescue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricPrompt;

import stub.AndroidKeyStoreProvider;
import stub.AuthServer;
import unnamed.AppGlobals;
import unnamed.RescueManager;

@RunWith(RobolectricTestRunner.class)
public class EnrollTest {
    Context ctx = RuntimeEnvironment.getApplication();
    AuthServer server;

    @Before
    public void setUp() throws Exception {
        AppGlobals.initContext(ctx);
        AppGlobals.resetState();
        // Port 0 lets the system pick a free port, so every address must be built with server.url.
        server = AuthServer.start(0);
        server.addToken("T1");
        server.addToken("T2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws Exception {
        // Polls for up to 1000 rounds of 10 ms, about ten seconds; the sleep lets the server and
        // background threads progress, and idle runs what they posted. It never fails by itself: a
        // timeout shows up in the assertions that follow.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Scan button, then the scanner app's answer. */
    static void scan(EnrollActivity a, String text) throws Exception {
        a.findViewById(R.id.enrollBtn).performClick();
        Intent scanner = shadowOf(a).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        // -1 is RESULT_OK.
        shadowOf(a).receiveResult(scanner, -1, new Intent().putExtra("SCAN_RESULT", text));
        // Waiting ends when enrollState leaves 1, or when a PIN dialog or biometric prompt appears
        // and needs a test's answer.
        await(() -> a.enrollState != 1 || ShadowAlertDialog.getLatestAlertDialog() != null || ShadowBiometricPrompt.getCurrentPrompt() != null);
    }

    static EnrollActivity enroll() {
        return Robolectric.buildActivity(EnrollActivity.class).setup().get();
    }

    String payload5(String token) {
        // Five lines: the enrol URL, the user, the name, the token and a last line x.
        return server.url("/enroll") + "\nalice\nAcme\n" + token + "\nx";
    }

    String message(EnrollActivity a) {
        return ((TextView) a.findViewById(R.id.userMessage)).getText().toString();
    }

    void assertEnrolled(EnrollActivity a, int count) {
        assertEquals(2, a.enrollState);
        assertEquals(0, a.findViewById(R.id.enrollDonePanel).getVisibility());
        assertEquals(count, AppGlobals.entries.size());
        for (RescueManager m : AppGlobals.entries) {
            assertTrue(new File(m.getContainerDir(), "sngRescue").exists());
            assertTrue(new File(m.getContainerDir(), "sngRescueP").exists());
        }
    }

    @Test
    public void otpauthScanEnrolsTotpContainer() throws Exception {
        EnrollActivity a = enroll();
        scan(a, "otpauth://totp/Acme:alice?secret=JBFHX9CSUMMI2IFV");
        assertEnrolled(a, 1);
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ListView list = w.findViewById(R.id.recentList);
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        RescueManager m = (RescueManager) list.getAdapter().getItem(0);
        assertEquals("Acme", m.pushRecord.name);
        assertEquals(1, m.pushRecord.mode);
        assertTrue(m.rescue.restoreFromFile(ctx, ""));
        assertEquals("JBFHX9CSUMMI2IFV", m.rescue.key);
        assertEquals(30, m.rescue.timeStep);
        a.findViewById(R.id.finishBtn).performClick();
        assertTrue(a.isFinishing());
        assertEquals(-1, shadowOf(a).getResultCode());
    }

    @Test
    public void serverPayloadsOfFiveAndSevenLinesEnrol() throws Exception {
        EnrollActivity a = enroll();
        scan(a, payload5("T1"));
        assertEnrolled(a, 1);
        EnrollActivity b = enroll();
        // The seven-line form puts the user first, three "-" lines, then the URL and the token
        // last.
        scan(b, "bob\nAcme\n-\n-\n-\n" + server.url("/enroll") + "\nT2");
        assertEnrolled(b, 2);
        // The stored server is the base address, without the /enroll path the payload carried.
        assertEquals(server.url(""), AppGlobals.entries.get(1).pushRecord.server);
        assertNotNull(server.containers.get("Acme/bob"));
        // The stub keeps each container under name/user; the two enrolments get different keys.
        assertNotEquals(server.containers.get("Acme/alice").get("KEY"), AppGlobals.entries.get(1).rescue.key);
    }

    @Test
    public void badPayloadsAndRefusalsEnrolNothing() throws Exception {
        EnrollActivity a = enroll();
        // The otpauth label has no issuer prefix, unlike the one in the first test, and is refused
        // as an invalid bar code; so is a three-line payload.
        scan(a, "otpauth://totp/alice?secret=JBFHX9CSUMMI2IFV");
        assertEquals(a.getString(R.string.invalidBarCode), message(a));
        scan(a, "a\nb\nc");
        assertEquals(a.getString(R.string.invalidBarCode), message(a));
        // A token the server does not know and an unreachable server both end in
        // devicenotenrolled.
        scan(a, payload5("unknown"));
        assertEquals(a.getString(R.string.devicenotenrolled), message(a));
        // Started and stopped at once, so its URL names a port with no server behind it.
        AuthServer gone = AuthServer.start(0);
        String noServer = gone.url("/enroll") + "\nalice\nAcme\nT1\nx";
        gone.stop();
        scan(a, noServer);
        assertEquals(a.getString(R.string.devicenotenrolled), message(a));
        // None of the failed attempts leaves a container in the list or a folder on disk.
        assertEquals(0, AppGlobals.entries.size());
        String[] folders = AppGlobals.getContainersRoot().list();
        assertTrue(folders == null || folders.length == 0);
    }

    /** Robolectric's account manager lacks getAuthTokenByFeatures: answers with the account's token. */
    @Implements(AccountManager.class)
    public static class AuthenticatorShadow extends ShadowAccountManager {
        @Implementation
        protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String type, String tokenType, String[] features, Activity activity,
                Bundle addOptions, Bundle getOptions, AccountManagerCallback<Bundle> callback, Handler handler) {
            // Answers with the token of the first account of the type; with no such account the
            // array index fails.
            return getAuthToken(getAccountsByType(type)[0], tokenType, getOptions, activity, callback, handler);
        }
    }

    @Test
    @Config(shadows = AuthenticatorShadow.class)
    public void oneLineUrlEnrolsTheAuthenticatorsPayload() throws Exception {
        AccountManager am = AccountManager.get(ctx);
        Account account = new Account("alice", "com.evrenex.mc");
        shadowOf(am).addAccount(account);
        am.setAuthToken(account, "Access", "not\na payload");
        EnrollActivity a = enroll();
        // The account's token is not a valid payload, so the scan fails, and the enrol button
        // stays visible (0 is View.VISIBLE).
        scan(a, server.url("/"));
        assertEquals(a.getString(R.string.invalidBarCode), message(a));
        assertEquals(0, a.findViewById(R.id.enrollBtn).getVisibility());
        // With a five-line payload as the token, the same one-line URL enrols.
        am.setAuthToken(account, "Access", payload5("T1"));
        scan(a, server.url("/"));
        assertEnrolled(a, 1);
    }

    @Test
    public void deepLinkOnWelcomeEnrols() throws Exception {
        // The payload travels URL-encoded in the qrcode query parameter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ixauth://x/enroll?qrcode=" + Uri.encode(payload5("T1"))));
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
        Intent next;
        // Skips whatever else Welcome starts until the intent carrying the qrcode extra; the loop
        // has no limit and fails on a null intent if none comes.
        do {
            next = shadowOf(w).getNextStartedActivity();
        } while (next.getStringExtra("qrcode") == null);
        EnrollActivity a = Robolectric.buildActivity(EnrollActivity.class, next).setup().get();
        // The payload arrives through the intent, so no scan is needed; the wait only covers the
        // server exchange.
        await(() -> a.enrollState != 1);
        assertEnrolled(a, 1);
    }

    @Test
    public void enrolModeOneAsksAPinMeetingTheRules() throws Exception {
        server.enrollMode = 1;
        EnrollActivity a = enroll();
        scan(a, payload5("T1"));
        AlertDialog shown = null;
        for (String pin : new String[] {"abcdefgh", "ab1", "abc123"}) {
            // The old dialog is read before the assignment fetches the latest, so each rejected
            // PIN must have put up a new dialog; "abcdefgh" and "ab1" are refused and "abc123" is
            // accepted.
            assertNotSame(shown, shown = ShadowAlertDialog.getLatestAlertDialog());
            ((EditText) shadowOf(shown).getView()).setText(pin);
            shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEnrolled(a, 1);
        assertTrue(AppGlobals.entries.get(0).rescue.restoreFromFile(ctx, "abc123"));
    }

    @Test
    public void enrolModeTwoKeepsARandomSecretBehindBiometrics() throws Exception {
        AndroidKeyStoreProvider.install();
        server.enrollMode = 2;
        EnrollActivity a = enroll();
        scan(a, payload5("T2"));
        // Cancelling the prompt (error 5) ends in devicenotenrolled and leaves no folder behind.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(5, "Canceled");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.devicenotenrolled), message(a));
        String[] left = AppGlobals.getContainersRoot().list();
        assertTrue(left == null || left.length == 0);
        scan(a, payload5("T1"));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertEnrolled(a, 1);
        AppGlobals.rescueManager = AppGlobals.entries.get(0);
        // The enrolled container then computes codes through a biometric prompt, matching the code
        // the stub derives from the container it recorded.
        ComputeActivity c = Robolectric.buildActivity(ComputeActivity.class).setup().get();
        c.findViewById(R.id.scanBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AuthServer.code(server.containers.get("Acme/alice"), "", System.currentTimeMillis()),
                shadowOf(c).getNextStartedActivity().getStringExtra("code"));
    }
}
