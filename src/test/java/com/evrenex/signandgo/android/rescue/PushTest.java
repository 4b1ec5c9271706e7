/*
 * Exercises the two FirebaseMessagingService subclasses with hand-built RemoteMessage data, after
 * enrol() has registered one container with the stub server. push builds the data bundle with a
 * fixed challenge of 4711, and send creates the service through Robolectric and hands the message
 * straight to onMessageReceived. The tests check the notification, the WelcomeActivity intent the
 * service starts, the code screen, the answers and refusals the server records, RESET's deletion
 * and the upload of a new Firebase token. setUp clears the AppGlobals state and the stored
 * Firebase id, and starts a fresh server on a free port.
 */
package com.evrenex.signandgo.android.rescue;

import static com.evrenex.signandgo.android.rescue.EnrollTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrenex.signandgo.android.rescue.library.RefuseNotificationReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.text.MessageFormat;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import stub.AuthServer;
import unnamed.AppGlobals;
import unnamed.StringResources;

/** Pushes (both services), accept, refuse, RESET and the Firebase id, with the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    AuthServer server;

    @Before
    public void setUp() throws Exception {
        AppGlobals.initContext(app);
        AppGlobals.resetState();
        // Each test starts without a stored Firebase id, which the token test below depends on.
        StringResources.firebaseId = null;
        // The ring a push plays: Robolectric's player needs to be told the sound exists.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        server = AuthServer.start(0);
        server.addToken("T1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void pin(String pin) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(pin);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enrols alice at Acme by scanning the server's payload (PIN abc123 in enrolMode 1). */
    void enrol(int enrollMode) throws Exception {
        server.enrollMode = enrollMode;
        EnrollActivity a = Robolectric.buildActivity(EnrollActivity.class).setup().get();
        a.findViewById(R.id.enrollBtn).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), -1,
                new Intent().putExtra("SCAN_RESULT", server.url("/enroll") + "\nalice\nAcme\nT1\nx"));
        // In mode 0 the wait ends once the container is saved; in mode 1 it ends when the PIN
        // dialog appears, and that dialog is then answered.
        await(() -> AppGlobals.entries.size() == 1 || ShadowAlertDialog.getLatestAlertDialog() != null);
        if (enrollMode == 1) {
            pin("abc123");
        }
        assertEquals(1, AppGlobals.entries.size());
    }

    static Bundle push(String command, String site, String mode) {
        Bundle b = new Bundle();
        // A null command leaves the key out altogether, which is the dropped-push case.
        if (command != null) {
            b.putString("command", command);
        }
        b.putString("alea", "4711");
        b.putString("site", site);
        b.putString("login", "alice");
        b.putString("mode", mode);
        b.putString("message", "Sign in to Acme");
        return b;
    }

    static void send(Class<? extends FirebaseMessagingService> service, Bundle data) {
        // The service is created but never started by the system, so onMessageReceived runs
        // directly on the test thread.
        Robolectric.buildService(service).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /** The app screen the service opened. */
    Intent opened() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The DisplayCodeActivity that a, in time, opens. */
    static DisplayCodeActivity display(Activity a) throws Exception {
        // The lambda cannot assign a local variable, so the one-element array carries the intent
        // out; other started screens are skipped.
        Intent[] got = new Intent[1];
        await(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(DisplayCodeActivity.class.getName())) {
                got[0] = i;
            }
            return got[0] != null;
        });
        return Robolectric.buildActivity(DisplayCodeActivity.class, got[0]).setup().get();
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.displayTitle)).getText().toString();
    }

    @Test
    public void pushToEitherServiceNotifiesWithTwoActionsAndOpensTheApp() throws Exception {
        enrol(0);
        for (Class<? extends FirebaseMessagingService> c : new Class[] {AppFirebaseMessagingService.class, AppFirebaseMessagingServiceStatic.class}) {
            // Cleared for each service, so notification 0 is the one this push raised.
            nm.cancelAll();
            send(c, push("AUTH", "Acme", "TOTP"));
            Notification n = shadowOf(nm).getNotification(0);
            assertEquals("ILEXSGAUTHENTICATOR", n.getChannelId());
            assertEquals(2, n.actions.length);
            // The title is the container's server host and the text is the push message; the
            // opened Welcome intent carries the challenge.
            assertEquals(AppGlobals.entries.get(0).getServerHost(), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("Sign in to Acme", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals("4711", opened().getStringExtra("PUSH_NOTIFICATION_ALEA"));
        }
        // The screen is woken for a minute, then let go.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // 61 seconds of looper time takes the clock past the one-minute wake.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(lock.isHeld());
    }

    @Test
    public void pushesWithoutContainerOrCommandAreDroppedOthersSiteStillNotifiesModeIsSaved() throws Exception {
        // With no container enrolled yet, the push raises no notification.
        send(AppFirebaseMessagingService.class, push("AUTH", "Acme", "TOTP"));
        assertEquals(0, shadowOf(nm).size());
        enrol(0);
        send(AppFirebaseMessagingService.class, push(null, "Acme", "TOTP"));
        assertEquals(0, shadowOf(nm).size());
        send(AppFirebaseMessagingService.class, push("AUTH", "Other", "TOTP"));
        // A push for another site still raises a notification, but without a title.
        assertNull(shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE));
        send(AppFirebaseMessagingService.class, push("AUTH", "Acme", "CHALLENGE"));
        // Reloading from disk shows that a CHALLENGE push saved push-record mode 0.
        AppGlobals.loadContainers(app);
        assertEquals(0, AppGlobals.entries.get(0).pushRecord.mode);
    }

    @Test
    public void resetDeletesTheContainerAndRestartsTheApp() throws Exception {
        enrol(0);
        String id = AppGlobals.entries.get(0).id;
        send(AppFirebaseMessagingServiceStatic.class, push("RESET", "Acme", "TOTP"));
        assertFalse(new File(AppGlobals.getContainersRoot(), id).exists());
        assertEquals(0, shadowOf(nm).size());
        // The restart intent clears the task, and a reload from disk finds no container.
        assertTrue((opened().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        AppGlobals.loadContainers(app);
        assertEquals(0, AppGlobals.entries.size());
    }

    @Test
    public void acceptingSendsTheCodeAndShowsValidated() throws Exception {
        enrol(0);
        send(AppFirebaseMessagingService.class, push("AUTH", "Acme", "TOTP"));
        // Welcome, opened with the push's intent, computes and sends the answer; the server
        // records RESULT OK with the same challenge and the code shown.
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, opened()).setup().get();
        DisplayCodeActivity d = display(w);
        assertEquals(MessageFormat.format(d.getString(R.string.validatednotification), "4711"), title(d));
        Map<String, String> got = server.answers.get(0);
        assertEquals("OK", got.get("RESULT"));
        assertEquals("4711", got.get("ALEA"));
        assertEquals(d.code, got.get("CODE"));
    }

    @Test
    public void refusingSendsTheRefusalAndShowsCancelled() throws Exception {
        enrol(1);
        // Kept so the wait below can tell the push's dialog from the one left over from enrolment.
        AlertDialog enrolPin = ShadowAlertDialog.getLatestAlertDialog();
        send(AppFirebaseMessagingServiceStatic.class, push("AUTH", "Acme", "TOTP"));
        Notification n = shadowOf(nm).getNotification(0);
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, opened()).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != enrolPin);
        // Delivers the saved intent of the notification's second action straight to the refuse
        // receiver.
        new RefuseNotificationReceiver().onReceive(app, shadowOf(n.actions[1].actionIntent).getSavedIntent());
        DisplayCodeActivity d = display(w);
        // The refusal shows as command 1 with the cancelled title, clears the notification and
        // reaches the server with the challenge, and no code answer is sent.
        assertEquals(1, d.command);
        assertEquals(MessageFormat.format(d.getString(R.string.cancellednotification), "4711"), title(d));
        assertEquals(0, shadowOf(nm).size());
        await(() -> server.refusals.size() == 1);
        assertEquals("4711", server.refusals.get(0).get("ALEA"));
        assertTrue(server.answers.isEmpty());
    }

    @Test
    public void newTokenReachesTheServerOnceUnchangedSendsNothing() throws Exception {
        enrol(0);
        // An account without a server, in the folder listed first, is skipped; the others still
        // get the id.
        Robolectric.buildActivity(EnrollActivity.class).setup().get().enrollFromPayload("otpauth://totp/Bank:bob?secret=JBFHX9CSUMMI2IFV");
        // Moves the second container to the folder named "0".
        assertTrue(new File(AppGlobals.getContainersRoot(), AppGlobals.entries.get(1).id).renameTo(new File(AppGlobals.getContainersRoot(), "0")));
        FirebaseMessagingService s = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        s.onNewToken("abc");
        await(() -> server.firebaseIds.containsKey("Acme/alice"));
        assertEquals("abc", server.firebaseIds.remove("Acme/alice"));
        s.onNewToken("abc");
        // Nothing should arrive here, so there is no condition to poll; a fixed pause gives a
        // wrong upload time to show.
        Thread.sleep(300);
        assertTrue(server.firebaseIds.isEmpty());
        // Five quick taps on Welcome's menu button (after the first), then one more, send it again.
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int i = 0; i < 7; i++) {
            w.showMenu(w.findViewById(R.id.menuButton));
        }
        await(() -> server.firebaseIds.containsKey("Acme/alice"));
        assertEquals("abc", server.firebaseIds.get("Acme/alice"));
    }
}
