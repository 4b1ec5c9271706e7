/*
 * Checks a set of small view and system helpers in Robolectric; each test wires fields by hand and
 * drives callbacks directly. Areas covered: night mode from power saving and from location
 * twilight, pager-title and sliding-pane callbacks, grid accessibility rows, view inflation,
 * emoji-aware deletion, cancellation callbacks, animation listeners, point interpolation,
 * completion tracking, shadow sizing and spline progress. The only shared fixtures are the
 * application and a ThemeDelegate whose refresh calls are counted.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Paint;
import android.location.*;
import android.os.*;
import android.text.Selection;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import androidx.viewpager.widget.PagerTitleStrip;

import java.nio.*;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FragmentHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private int refreshes;
    /**
     * Counts refreshNightMode calls instead of acting on them, so the effect of onTimeChanged can
     * be measured.
     */
    private final ThemeDelegate owner = new ThemeDelegate(null) {
        @Override
        public void refreshNightMode(boolean allowRecreation, boolean force) { refreshes++; }
    };

    @Test
    public void nightModeSaverAndTwilight() {
        // This watcher is backed by the power manager: power saving on gives mode 2, and off gives
        // mode 1.
        NightModeWatcher saver = new NightModeWatcher(owner, (Context) app);
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        assertEquals(2, saver.computeNightMode());
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(false);
        assertEquals(1, saver.computeNightMode());
        // A time change asks the owner to refresh once.
        saver.onTimeChanged();
        assertEquals(1, refreshes);

        UserInfo user = new UserInfo(null);
        NightState state = new NightState();
        LocationManager locations = app.getSystemService(LocationManager.class);
        user.state = state;
        user.context = app;
        user.locationManager = locations;
        // This watcher is backed by location, and the NightState passed in holds its cached result
        // and validUntil.
        NightModeWatcher twilight = new NightModeWatcher(owner, user);
        // no permission: by the hour, not cached
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Without location permission the hour decides: hours 6 to 21 give day (1), otherwise
        // night (2). Nothing is cached, so validUntil stays 0.
        assertEquals(hour >= 6 && hour < 22 ? 1 : 2, twilight.computeNightMode());
        assertEquals(0, state.validUntil);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        long now = System.currentTimeMillis();
        // Equator, where it is noon now: day, sunset in about 6 h.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Places the fix where it is solar noon now. now % 86400000 is the milliseconds since UTC
        // midnight, so at 09:00 UTC the longitude is (12 − 9) × 15 = 45° east.
        fix.setLongitude((12 - (now % 86400000L) / 3600000.0) * 15);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        assertEquals(1, twilight.computeNightMode());
        // At the equator sunset comes about six hours after noon, so validUntil lands 5 to 7 whole
        // hours ahead.
        long hoursValid = (state.validUntil - now) / 3600000L;
        assertTrue(hoursValid >= 5 && hoursValid <= 7);
        // cached until validUntil
        fix.setLongitude(fix.getLongitude() + 180);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        assertEquals(1, twilight.computeNightMode());
        // Clearing validUntil forces a fresh computation from the moved fix, which now gives
        // night.
        state.validUntil = 0;
        assertEquals(2, twilight.computeNightMode());
    }

    @Test
    public void pagerLayerGrid() {
        PagerTitleStrip strip = new PagerTitleStrip(app);
        strip.titles = new CharSequence[] {"A", "B", "C"};
        PagerStripObserver observer = new PagerStripObserver(strip);
        // An adapter change shows the title at the current position, A.
        observer.onAdapterChanged(null);
        assertEquals("A", strip.currText.getText().toString());
        // At offset 0.7 past page 0 the strip shows the next title, B.
        observer.onPageScrolled(0, 0.7f);
        assertEquals("B", strip.currText.getText().toString());
        // A data change keeps B and the stored offset of 0.7.
        observer.onChanged();
        assertEquals("B", strip.currText.getText().toString());
        assertEquals(0.7f, strip.lastKnownPositionOffset, 0);

        SlidingPaneLayout pane = new SlidingPaneLayout(app);
        View child = new View(app);
        child.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        pane.addView(child);
        ((SlidingPaneLayout.LayoutParams) child.getLayoutParams()).dimPaint = new Paint();
        // The runnable is placed in postedRunnables as if it had been posted. Running it resets
        // the child's layer to none and removes it from that list.
        LayerResetRunnable reset = new LayerResetRunnable(pane, child);
        pane.postedRunnables.add(reset);
        reset.run();
        assertEquals(View.LAYER_TYPE_NONE, child.getLayerType());
        assertTrue(pane.postedRunnables.isEmpty());

        GroupAdapter adapter = new GroupAdapter();
        // Six items with types 0, 2, 0, 3, 0, 0. The delegate for position 5 reports row 3.
        adapter.group.entries.types.addAll(Arrays.asList(0, 2, 0, 3, 0, 0));
        View cell = new View(app);
        cell.setAccessibilityDelegate(new GridAccessibilityDelegate(adapter, 5, true));
        AccessibilityNodeInfo info = cell.createAccessibilityNodeInfo();
        assertEquals(3, info.getCollectionItemInfo().getRowIndex());
    }

    @Test
    public void inflaterEmojiCancellation() {
        ViewInflater inflater = new ViewInflater();
        // createView builds the view with constructorArgs, so the context slot is filled first.
        inflater.constructorArgs[0] = app;
        assertTrue(inflater.createView(app, "TextView", "android.widget.") instanceof TextView);
        // An unknown class yields null rather than an exception, and a wrong prefix still produces
        // a TextView.
        assertNull(inflater.createView(app, "NoSuchView", "android.widget."));
        assertTrue(inflater.createView(app, "TextView", "no.such.") instanceof TextView);

        ByteBuffer metadata = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        metadata.putShort(0, (short) 6).putShort(2, (short) 8).putShort(4, (short) 4).putInt(8, 8).putInt(12, 7);
        // The emoji singleton is installed only while the connection is built. The extras are
        // filled during construction, so clearing the singleton right away does not change them.
        EmojiSupport emoji = EmojiSupport.instance = new EmojiSupport();
        emoji.loadState = 1;
        emoji.metadataHolder = new MetadataHolder();
        emoji.metadataHolder.repo.root = new MetadataRoot(metadata, 8);
        EditText edit = new EditText(app);
        // ab followed by one emoji stored as a surrogate pair makes four chars, with the cursor at
        // the end.
        edit.setText("ab\uD83D\uDE00");
        Selection.setSelection(edit.getEditableText(), 4);
        EditorInfo outAttrs = new EditorInfo();
        EmojiInputConnection connection = new EmojiInputConnection(edit, edit.onCreateInputConnection(new EditorInfo()), outAttrs);
        EmojiSupport.instance = null;
        assertEquals(7, outAttrs.extras.getInt("android.support.text.emoji.emojiCompat_metadataVersion"));
        // Deleting one char before the cursor removes both halves of the pair, leaving ab. The
        // next delete removes one plain char.
        assertTrue(connection.deleteSurroundingText(1, 0));
        assertEquals("ab", edit.getText().toString());
        assertTrue(connection.deleteSurroundingText(1, 0));
        assertEquals("a", edit.getText().toString());

        CancellationHelper helper = new CancellationHelper();
        helper.cancellationSignal = new CancellationSignal();
        int[] calls = new int[1];
        helper.setCallback(() -> calls[0]++);
        // Cancelling twice runs the callback once and cancels the signal.
        helper.cancel();
        helper.cancel();
        assertEquals(1, calls[0]);
        assertTrue(helper.cancellationSignal.isCanceled());
        // A callback set after cancellation runs at once: 1 + 10 = 11.
        helper.setCallback(() -> calls[0] += 10);
        assertEquals(11, calls[0]);
        helper.setCallback(null);
        assertNull(helper.callback);
    }

    /**
     * This view has a public setProgress(float) but is not a MotionLayout. It checks how the
     * spline set reaches progress on other views.
     */
    public static class ProgressView extends View {
        public float progress;
        public ProgressView(Context context) { super(context); }
        public void setProgress(float progress) { this.progress = progress; }
    }

    @Test
    public void transitionAndModeListeners() {
        AnimatedTransition transition = new AnimatedTransition();
        ArrayList<String> events = new ArrayList<>();
        transition.listeners = new ArrayList<>();
        transition.listeners.add(new EndListener() {
            public void onStart(AnimatedTransition t) { events.add("start"); }
            public void onEnd(AnimatedTransition t) { events.add("end " + t.finished); }
        });
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // Kind 0 reports the start and kind 1 reports the end, and finished is true by the end.
        new TransitionListener(transition, 0).onAnimationStart(animator);
        new TransitionListener(transition, 1).onAnimationEnd(animator);
        // While suppressed, a start is not passed to listeners, so only two events are recorded.
        transition.suppressed = true;
        new TransitionListener(transition, 0).onAnimationStart(animator);
        assertEquals("[start, end true]", events.toString());

        AnimatedIndicator indicator = new AnimatedIndicator();
        indicator.animator = animator;
        indicator.drawable = new Item() {};
        indicator.completeCallback = item -> events.add(item == indicator.drawable ? "done" : "?");
        indicator.spec = new AnimatedIndicator.Spec();
        indicator.spec.colors = new int[8];
        animator.start();
        // Kind 1 at animation end stops the animator and calls completeCallback with the drawable,
        // which gives the third event.
        new ModeAnimatorListener(indicator, 1).onAnimationEnd(animator);
        assertFalse(animator.isStarted());
        assertEquals("done", events.get(2));
        ModeAnimatorListener repeat = new ModeAnimatorListener(indicator, 0);
        // Kind 0 on repeat moves colorIndex on by 4 through the 8 colors, wrapping 0 → 4 → 0.
        repeat.onAnimationRepeat(animator);
        assertEquals(4, indicator.colorIndex);
        repeat.onAnimationRepeat(animator);
        assertEquals(0, indicator.colorIndex);
    }

    @Test
    public void pointTrackerAndShadow() {
        RevealPoint start = new RevealPoint(), end = new RevealPoint();
        end.x = 2;
        end.y = 4;
        end.z = 6;
        // Linear interpolation at 0.5 from the origin halves each coordinate of end.
        RevealPoint mid = (RevealPoint) PointEvaluator.INSTANCE.evaluate(0.5f, start, end);
        assertEquals("1.0 2.0 3.0", mid.x + " " + mid.y + " " + mid.z);

        // The kind follows the layout the tracker is made from: 2 for SubLayout and 3 for
        // LayoutSource.
        assertEquals(2, new CompletionTracker(new SubLayout()).kind);
        CompletionTracker tracker = new CompletionTracker(new LayoutSource());
        assertEquals(3, tracker.kind);
        int[] updates = new int[1];
        tracker.listeners.add(node -> updates[0]++);
        // Only the first finish counts: listeners get one update, and status keeps 5.
        tracker.finish(5);
        tracker.finish(7);
        assertEquals(1, updates[0]);
        assertEquals(5, tracker.status);
        // Without the flag the result is 6 for 4 and 10. With it, (1 − cos 45°) × 10 ≈ 2.93 is
        // added, for about 8.93.
        assertEquals(6f, ShadowDrawable.shadowSize(4, 10, false), 1e-6);
        assertEquals(6f + (1 - Math.cos(Math.PI / 4)) * 10, ShadowDrawable.shadowSize(4, 10, true), 1e-5);
    }

    @Test
    public void splineSetSetsProgress() {
        float[] motion = new float[1];
        MotionLayout motionLayout = new MotionLayout(app) {
            @Override
            public void setProgress(float pos) { motion[0] = pos; }
        };
        ViewProgressSplineSet set = new ViewProgressSplineSet();
        // A MotionLayout gets its own setProgress called, and setProperty returns false.
        assertFalse(set.setProperty(0.4f, 0L, null, motionLayout));
        assertEquals(0.4f, motion[0], 0);
        ProgressView view = new ProgressView(app);
        // Another view receives the value through its own setProgress method.
        set.setProperty(0.6f, 0L, null, view);
        assertEquals(0.6f, view.progress, 0);
        // A plain View has no setProgress, so the call returns false. After that, the ProgressView
        // no longer receives values and stays at 0.6.
        assertFalse(set.setProperty(0.7f, 0L, null, new View(app)));
        set.setProperty(0.8f, 0L, null, view);
        assertEquals(0.6f, view.progress, 0);
    }
}
