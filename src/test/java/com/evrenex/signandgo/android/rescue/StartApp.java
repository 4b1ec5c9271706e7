/*
 * Drives the app end to end inside Robolectric. It starts the stub auth server with any extra
 * tokens and launches the welcome screen with a main or deep-link intent. It then polls for about
 * four seconds, building each in-app activity that the current screen starts. The last screen's
 * visible texts are printed in tree order, and its view tree is drawn into a 480×800 PNG under
 * target.
 */
package com.evrenex.signandgo.android.rescue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.AndroidKeyStoreProvider;
import stub.AuthServer;

/**
 * The start command (see README): runs the launcher WelcomeActivity in Robolectric, the device
 * here, with the stub server, follows the screens it opens and prints what the last one shows.
 * Options: -Dstart.uri (a deep link), -Dstart.port (the server's port), -Dstart.tokens (tokens the
 * server accepts, comma-separated).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AndroidKeyStoreProvider.install();
        // Integer.getInteger falls back to 0 when start.port is unset or not a number. The port is
        // passed to AuthServer.start as it is.
        AuthServer server = AuthServer.start(Integer.getInteger("start.port", 0));
        // Splitting the empty default yields one empty string, and a trailing or doubled comma
        // yields more. The isEmpty check skips all of these.
        for (String token : System.getProperty("start.tokens", "").split(",")) {
            if (!token.isEmpty()) {
                server.addToken(token);
            }
        }
        System.out.println("Stub server: " + server.url("/enroll"));
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String uri = System.getProperty("start.uri");
        if (uri != null && !uri.isEmpty()) {
            // A non-empty start.uri replaces the launcher intent with an ACTION_VIEW intent that
            // carries the link.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        // The explicit component makes the intent target WelcomeActivity, whichever action it
        // carries.
        intent.setClassName("com.evrenex.signandgo.android.rescue", WelcomeActivity.class.getName());
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        // Twenty rounds of 200 ms give background work about four seconds. Each round also runs
        // the main looper's queued tasks before it checks for a started activity.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            // Only one started intent is taken per round, so a chain of screens advances at most
            // one step each round.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, or aimed at another package, are not followed, and the
            // current activity stays the one printed.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                // The new activity is built from the intent's class name together with that
                // intent, so its data reaches the activity. The previous activity is left as it
                // is.
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(root);
        // Measuring with EXACTLY specs and laying out at 480×800 gives the decor view the bitmap's
        // size before it is drawn.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist for the
        // stream to open.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView's text with a two-space
     * indent. A view that is not VISIBLE is skipped together with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
