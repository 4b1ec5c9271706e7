/*
 * Checks Material and AppCompat view helpers by driving them with hand-set fields and with
 * animators pinned at fixed fractions. Areas covered: accessibility reading order, menu fading,
 * the sliding tab indicator, slider accessibility actions and value labels, and an animated image.
 * The GifMovie shadow decodes with ImageIO and keeps each frame with its cumulative end time. It
 * draws whichever frame the set time falls in.
 */
package unnamed;

import static org.junit.Assert.*;

import android.animation.ValueAnimator;
import android.app.Application;
import android.graphics.*;
import android.os.*;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ActionMenuView;

import com.evrenex.android.authentication.AnimatedImageView;
import com.evrenex.signandgo.android.rescue.R;
import com.google.android.material.slider.*;
import com.google.android.material.tabs.TabLayout;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.*;

import javax.imageio.*;
import javax.imageio.metadata.IIOMetadataNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FragmentViewsTest.GifMovie.class)
public class FragmentViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a 10×10 node at the given left and top, in parent coordinates.
     */
    private static BoundedItem item(int left, int top) {
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        info.setBoundsInParent(new Rect(left, top, left + 10, top + 10));
        return new BoundedItem(info);
    }

    @Test
    public void readingOrder() {
        BoundedItem left = item(10, 0), right = item(50, 0), below = item(0, 20);
        List<BoundedItem> items = new ArrayList<>(Arrays.asList(below, right, left));
        // Rows come first, then x within a row. The true flag reverses order only inside a row, so
        // below stays last even though its x is smallest.
        items.sort(new ReadingOrderComparator(null, false));
        assertEquals(Arrays.asList(left, right, below), items);
        items.sort(new ReadingOrderComparator(null, true));
        assertEquals(Arrays.asList(right, left, below), items);
    }

    private static ValueAnimator at(float fraction) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // A null interpolator makes the animator linear, so the animated fraction equals the
        // fraction set.
        animator.setInterpolator(null);
        animator.setCurrentFraction(fraction);
        return animator;
    }

    @Test
    public void fadeAndTabIndicator() {
        ActionMenuView first = new ActionMenuView(app), second = new ActionMenuView(app);
        // At 0.25 the first view fades to 0.75 and the second rises to 0.25.
        new ViewFadeUpdater(first, second).onAnimationUpdate(at(0.25f));
        assertEquals(0.75f, first.getAlpha(), 1e-6);
        assertEquals(0.25f, second.getAlpha(), 1e-6);

        TabLayout tabs = new TabLayout(app);
        SlidingTabIndicator strip = new SlidingTabIndicator(tabs, app);
        tabs.addView(strip);
        for (int i = 0; i < 2; i++) {
            strip.addView(new View(app), new LinearLayout.LayoutParams(100, 40));
        }
        // Two 100-wide tabs fill the 200-wide strip. The indicator spans the selected tab's 0 to
        // 100, with zero height here.
        tabs.selectedPosition = 0;
        strip.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 200, 40);
        assertEquals(new Rect(0, 0, 100, 0), tabs.tabSelectedIndicator.getBounds());
        strip.animateIndicatorTo(1, 300, true);
        // Half way between tab 0 and tab 1, the indicator sits at 50 to 150.
        strip.indicatorAnimator.setCurrentFraction(0.5f);
        assertEquals(new Rect(50, 0, 150, 0), tabs.tabSelectedIndicator.getBounds());
        // Ending the animation leaves the indicator on tab 1, starting at 100.
        strip.indicatorAnimator.end();
        assertEquals(100, tabs.tabSelectedIndicator.getBounds().left);
    }

    @Test
    public void sliderAccessibilityAndLabels() {
        BaseSlider slider = new BaseSlider(app) {};
        slider.values.add(20f);
        slider.valueTo = 100;
        slider.stepSize = 1;
        SliderAccessibilityHelper helper = new SliderAccessibilityHelper(slider);
        // 100 steps: a scroll moves round(100 / 20) = 5 steps.
        assertTrue(helper.performActionForVirtualView(0, 4096, null));
        assertEquals(25f, slider.values.get(0), 0);
        // 4096 is the scroll-forward action id and 8192 the scroll-backward one, so backward from
        // 25 returns to 20.
        assertTrue(helper.performActionForVirtualView(0, 8192, null));
        assertEquals(20f, slider.values.get(0), 0);
        Bundle progress = new Bundle();
        progress.putFloat("android.view.accessibility.action.ARGUMENT_PROGRESS_VALUE", 70f);
        int setProgress = android.R.id.accessibilityActionSetProgress;
        // Set-progress without arguments is refused.
        assertFalse(helper.performActionForVirtualView(0, setProgress, null));
        assertTrue(helper.performActionForVirtualView(0, setProgress, progress));
        assertEquals(70f, slider.values.get(0), 0);
        progress.putFloat("android.view.accessibility.action.ARGUMENT_PROGRESS_VALUE", 150f);
        // 150 is above valueTo, so the value is clamped to 100.
        assertTrue(helper.performActionForVirtualView(0, setProgress, progress));
        assertEquals(100f, slider.values.get(0), 0);
        progress.putFloat("android.view.accessibility.action.ARGUMENT_PROGRESS_VALUE", 70f);
        helper.performActionForVirtualView(0, setProgress, progress);
        BoundedItem node = new BoundedItem(AccessibilityNodeInfo.obtain());
        helper.onPopulateNodeForVirtualView(0, node);
        // A single thumb is described as Value plus its value. With two thumbs, the second one is
        // Range end.
        assertEquals("Value, 70", node.nodeInfo.getContentDescription().toString());
        assertTrue(node.nodeInfo.getActionList().containsAll(Arrays.asList(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS,
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD, AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD)));
        slider.values.add(90f);
        helper.onPopulateNodeForVirtualView(1, node = new BoundedItem(AccessibilityNodeInfo.obtain()));
        assertEquals("Range end, 90", node.nodeInfo.getContentDescription().toString());
        slider.setEnabled(false);
        // A disabled slider refuses actions.
        assertFalse(helper.performActionForVirtualView(0, 4096, null));

        LabelDrawable label = new LabelDrawable();
        slider.labels.add(label);
        // A scroll change attaches a callback to each label drawable.
        new ScrollChangedListener(slider).onScrollChanged();
        assertNotNull(label.getCallback());
        new LabelRevealUpdateListener(slider).onAnimationUpdate(at(0.5f));
        assertEquals(0.5f, label.revealFraction, 0);
        // At fraction 0.5 the alpha equals (0.5 − 0.19) / 0.81.
        assertEquals(0.31f / 0.81f, label.labelAlpha, 1e-6);
        // Removal at the end of the animation detaches the label's callback.
        new LabelRemovalListener(slider).onAnimationEnd(at(1f));
        assertNull(label.getCallback());
    }

    /** The device's GIF decoder (Robolectric has none), with ImageIO. */
    @Implements(Movie.class)
    public static class GifMovie {
        /**
         * Holds the decoded frames and, for each one, the time in ms at which it ends, counted
         * from the start of the loop.
         */
        final ArrayList<Bitmap> frames = new ArrayList<>();
        final ArrayList<Integer> ends = new ArrayList<>();
        int time;

        @Implementation
        protected static Movie decodeStream(InputStream in) throws Exception {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(ImageIO.createImageInputStream(in));
            // Movie is created through its long constructor by reflection, so its shadow can be
            // extracted and filled.
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
            GifMovie gif = Shadow.extract(movie);
            for (int i = 0, end = 0; i < reader.getNumImages(true); i++) {
                BufferedImage f = reader.read(i);
                int w = f.getWidth(), h = f.getHeight();
                // getRGB returns ARGB ints row by row, which is the layout Bitmap.createBitmap
                // takes for ARGB_8888.
                gif.frames.add(Bitmap.createBitmap(f.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888));
                IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                // GIF delay times are in hundredths of a second. Times 10 gives ms, which are
                // summed into end times, so two frames with delay 50 end at 500 and 1000.
                gif.ends.add(end += 10 * Integer.parseInt(((IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime")));
            }
            return movie;
        }

        @Implementation
        protected int duration() { return ends.get(ends.size() - 1); }

        @Implementation
        protected boolean setTime(int time) { this.time = time; return true; }

        @Implementation
        protected void draw(Canvas canvas, float x, float y) {
            int i = 0;
            while (i < ends.size() - 1 && ends.get(i) <= time) i++;
            canvas.drawBitmap(frames.get(i), x, y, null);
        }
    }

    @Test
    public void animatedImageDrawsMovie() {
        AnimatedImageView view = new AnimatedImageView(app);
        view.setImageResource(R.raw.animation);
        Bitmap bitmap = Bitmap.createBitmap(200, 64, Bitmap.Config.ARGB_8888);
        // Frames of 500 ms (blue, green): 1700 ms is 700 ms into the loop, green, centred.
        view.startTime = SystemClock.uptimeMillis() - 1700;
        view.onDraw(new Canvas(bitmap));
        // (100, 32) is the bitmap's centre. (60, 32) stays transparent, so the image is narrower
        // than the bitmap.
        assertEquals(0xff2e7d32, bitmap.getPixel(100, 32));
        assertEquals(0, bitmap.getPixel(60, 32));
        // A single-frame image has duration 0 and is drawn as it is.
        GifMovie still = Shadow.extract(view.movie);
        // Dropping the second frame and setting the only end to 0 makes duration 0. Draw's loop
        // then never advances past frame 0.
        still.frames.subList(1, 2).clear();
        still.ends.set(0, 0);
        still.ends.subList(1, 2).clear();
        view.onDraw(new Canvas(bitmap));
        assertEquals(0xff1565c0, bitmap.getPixel(100, 32));
    }
}
