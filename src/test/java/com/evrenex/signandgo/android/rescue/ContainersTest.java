/*
 * Covers the container list on WelcomeActivity, deleting a container from ComputeActivity, the
 * rescue file round trip, sharing the log file and the first-run path. save() writes a push record
 * and a PIN-less rescue file for an id straight to app storage, with no server involved, so
 * WelcomeActivity finds them when it starts. startWelcome drains the main looper so the list load
 * has finished before the test reads it. setUp resets the AppGlobals statics, the logging statics
 * and the root logger's appenders, and makes AsyncTask work run inline on the calling thread.
 */
package com.evrenex.signandgo.android.rescue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

import org.apache.log4j.Logger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.AppGlobals;
import unnamed.AppLog;
import unnamed.AppState;
import unnamed.LogManager;
import unnamed.PushInfo;
import unnamed.RescueManager;

@RunWith(RobolectricTestRunner.class)
public class ContainersTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Each test is a fresh process for the app's statics.
        AppGlobals.entries.clear();
        AppGlobals.rescueManager = null;
        AppGlobals.appState = new AppState();
        AppGlobals.initContext(app);
        // Clearing these two fields, together with the appenders below, lets logging be set up
        // again for this test rather than reusing an earlier test's setup.
        LogManager.logConfig = null;
        LogManager.initialized = false;
        Logger.getLogger("SGAuthenticator").removeAllAppenders();
        // AsyncTask bodies then run inline on the calling thread, so loads and deletions have
        // finished before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The push record is saved before the rescue file; the rescue file uses an empty secret, so
     * opening it later needs no PIN.
     */
    RescueManager save(String id, String name, String user) {
        RescueManager m = new RescueManager(id);
        PushInfo p = new PushInfo(m);
        p.server = "http://localhost/enroll";
        p.name = name;
        p.user = user;
        p.directory = "dir";
        p.login = user;
        p.creationDate = 1700000000L;
        m.pushRecord = p;
        assertTrue(p.saveEncrypted(app));
        m.rescue.algorithm = "AES";
        m.rescue.key = "a2V5a2V5a2V5a2V5a2V5aw==";
        m.rescue.totpAlgorithm = "HmacSHA1";
        m.rescue.totpSize = 6;
        m.rescue.timeStep = 30;
        assertTrue(m.rescue.saveRescue(app, ""));
        return m;
    }

    WelcomeActivity startWelcome() {
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return w;
    }

    @Test
    public void containersAreListedPickedAndDeleted() {
        save("c1", "bank.example", "alice");
        save("c2", "mail.example", "bob");

        WelcomeActivity welcome = startWelcome();
        ListView list = welcome.findViewById(R.id.recentList);
        assertEquals(2, list.getAdapter().getCount());
        // With containers present, Welcome starts no screen on its own, unlike the first-run test.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals("mail.example\nbob", row.getText().toString());
        welcome.onMenuItemClick(new RoboMenuItem(R.id.MENU_INFO));
        assertEquals("SG Authenticator", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Clicking a row sets the shared current container and opens ComputeActivity for a result;
        // the same intent is later passed back to receiveResult.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals(ComputeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("c2", AppGlobals.rescueManager.id);

        ComputeActivity compute = Robolectric.buildActivity(ComputeActivity.class, open).setup().get();
        assertEquals("mail.example\nbob", ((TextView) compute.findViewById(R.id.containerLabel)).getText().toString());

        compute.onMenuItemClick(new RoboMenuItem(R.id.MENU_SITE_DELETE));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the delete finishes the activity and removes the whole c2 folder, while c1's
        // files stay in place.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(compute.isFinishing());
        assertFalse(new File(app.getFilesDir(), "containers/c2").exists());
        assertTrue(new File(app.getFilesDir(), "containers/c1/sngRescue").exists());

        // Handing the cancelled result back makes Welcome reload its list, which then holds only
        // c1.
        shadowOf(welcome).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("bank.example\nalice", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    }

    @Test
    public void rescueRoundTripNeedsTheSamePin() {
        RescueManager m = new RescueManager("c3");
        // The key holds &, <, > and a double quote, so the round trip shows that such characters
        // survive being saved and read back.
        m.rescue.key = "k&<ey>\"1";
        m.rescue.iv = "aXY=";
        m.rescue.algorithm = "AES/CBC/PKCS5Padding";
        m.rescue.totpSize = 8;
        m.rescue.creationDate = 1234567890123L;
        assertTrue(m.rescue.saveRescue(app, "2468"));

        RescueManager back = new RescueManager("c3");
        // A wrong PIN makes restoreFromFile return false; the right one restores every field set
        // above, and indexCipher stays null.
        assertFalse(back.rescue.restoreFromFile(app, "1357"));
        assertTrue(back.rescue.restoreFromFile(app, "2468"));
        assertEquals("k&<ey>\"1", back.rescue.key);
        assertEquals("aXY=", back.rescue.iv);
        assertEquals("AES/CBC/PKCS5Padding", back.rescue.algorithm);
        assertEquals(8, back.rescue.totpSize);
        assertEquals(1234567890123L, back.rescue.creationDate);
        assertNull(back.rescue.indexCipher);
    }

    @Test
    public void shareSendsTheLogFile() throws Exception {
        // The provider is registered so that the content URI in the share intent can be opened
        // below.
        Robolectric.setupContentProvider(ShareFileProvider.class);
        WelcomeActivity welcome = startWelcome();
        // Discards the screen Welcome starts by itself when there are no containers, so the next
        // intent read is the share chooser.
        shadowOf(welcome).getNextStartedActivity();
        AppLog.logger.info("T1", "line for the share test");

        welcome.shareFile(null);
        Intent chooser = shadowOf(welcome).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            // The \A delimiter makes the Scanner return the whole stream as one token.
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(text, text.contains("[T1] line for the share test"));
        }
    }

    @Test
    public void firstRunShowsWelcomeOnce() {
        // Notification permission is granted beforehand; with no containers, Welcome then starts
        // PreEnrollActivity for a result.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        WelcomeActivity welcome = startWelcome();
        Intent pre = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals(PreEnrollActivity.class.getName(), pre.getComponent().getClassName());

        PreEnrollActivity preEnroll = Robolectric.buildActivity(PreEnrollActivity.class, pre).setup().get();
        preEnroll.findViewById(R.id.finishBtn).performClick();
        assertTrue(preEnroll.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preEnroll).getResultCode());

        // Feeding RESULT_OK back to Welcome makes it start EnrollActivity.
        shadowOf(welcome).receiveResult(pre, Activity.RESULT_OK, null);
        assertEquals(EnrollActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // A second Welcome skips the pre-enrolment screen and goes straight to EnrollActivity.
        WelcomeActivity again = startWelcome();
        assertEquals(EnrollActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
