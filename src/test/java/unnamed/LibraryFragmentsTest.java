/*
 * Runs under Robolectric and checks, through their observable effects, a set of app classes: XML
 * config parsing, finder-pattern probing on a bit image, Parcel round-trips, result dispatch,
 * typed encoding, intent result mapping and the availability notification. Each test builds its
 * own inputs, except that the dispatcher test puts an entry into the static
 * RequestRegistry.pending map, which other tests would see.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.os.Parcel;

import androidx.lifecycle.Lifecycle;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {
    /**
     * The Robolectric application; the intent handler and the notification test both use it, and
     * the notification test reads its package manager.
     */
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parseConfigKeepsFieldsOnMissingOrBadNumbers() throws Exception {
        ConfigXmlReader reader = new ConfigXmlReader();
        // Preset to 7 so that the unparsable "x" shows the old value is kept rather than reset to
        // a default.
        reader.authenticatorPasswordClasses = 7;
        String xml = "<c><AuthenticatorPasswordMinLength> 8 </AuthenticatorPasswordMinLength><AuthenticatorPasswordClasses>x"
                + "</AuthenticatorPasswordClasses><PinProtectRescueMode>2</PinProtectRescueMode><I18nSiteName> Site </I18nSiteName></c>";
        reader.parseConfig(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes())));
        // The padded " 8 " must be trimmed before it is parsed as a number.
        assertEquals(8, reader.authenticatorPasswordMinLength);
        assertEquals(7, reader.authenticatorPasswordClasses);
        // "2" is expected to read as true, so the flag is not limited to the text "1".
        assertTrue(reader.pinProtectRescueMode);
        assertEquals("Site", reader.i18nSiteName);
    }

    @Test
    public void probeCenterStoresThenAverages() {
        // Columns 4 and 5 read dark, light, dark, light, dark from the top.
        BinaryImage image = new BinaryImage(8, 5);
        // Sets rows 0, 2 and 4 in columns 4 and 5, giving a 1:1:1:1:1 run of one-pixel bands down
        // each column.
        for (int y = 0; y < 5; y += 2) {
            image.bits[y * 8 + 4] = image.bits[y * 8 + 5] = true;
        }
        ArrayList found = new ArrayList();
        // A 1f module size and the whole 8 by 5 image are scanned; each centre the scanner reports
        // goes into found.
        PatternScanner scanner = new PatternScanner(image, 0, 0, 8, 5, 1f, found::add);
        // The first probe returns null but is expected to report a centre at x 4.5 through the
        // callback.
        assertNull(scanner.probeCenter(2, 6, new int[] {1, 1, 1}));
        assertEquals(4.5f, ((PatternCenter) found.get(0)).x, 0f);
        // The second probe is expected to return a centre at x 5, not to report a new one; y 2.5
        // is the middle of the five rows 0 to 4.
        PatternCenter center = scanner.probeCenter(2, 7, new int[] {1, 1, 1});
        assertEquals(5f, center.x, 0f);
        assertEquals(2.5f, center.y, 0f);
        // The second probe added nothing, so the list still holds only the first centre.
        assertEquals(1, found.size());
    }

    @Test
    public void parcelsRoundTripThroughCreators() {
        Parcel parcel = Parcel.obtain();
        new ActivityRecord(42, "a.B", new Intent("act")).writeToParcel(parcel, 0);
        // The Parcel must be rewound to 0 before it is read, or reading starts past the written
        // data.
        parcel.setDataPosition(0);
        ActivityRecord record = (ActivityRecord) ActivityRecord.CREATOR.createFromParcel(parcel);
        assertEquals(42, record.activityHash);
        assertEquals("a.B", record.activityClassName);
        assertEquals("act", record.activityIntent.getAction());

        TransactionRecord transaction = new TransactionRecord();
        TransactionOp op = new TransactionOp();
        op.command = 1;
        op.expanded = true;
        op.enterAnim = 5;
        op.oldLifecycle = Lifecycle.State.CREATED;
        op.newLifecycle = Lifecycle.State.RESUMED;
        transaction.ops.add(op);
        transaction.breadCrumbTitleText = "title";
        try {
            // With addToBackStack false, the constructor is expected to throw
            // IllegalStateException; the catch then allows it.
            new BackStackState(transaction);
            fail();
        } catch (IllegalStateException e) {
            transaction.addToBackStack = true;
        }
        parcel = Parcel.obtain();
        new BackStackState(transaction).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BackStackState state = (BackStackState) BackStackState.CREATOR.createFromParcel(parcel);
        // One op is expected to flatten to six ints: command 1, expanded written as 1, enterAnim
        // 5, then zeros for the fields the test left unset.
        assertArrayEquals(new int[] {1, 1, 5, 0, 0, 0}, state.opData);
        // The op names no fragment, so the list of names holds a single null.
        assertEquals(Arrays.asList((String) null), state.fragmentNames);
        // Lifecycle states travel as ordinals, not as enum objects.
        assertEquals(Lifecycle.State.RESUMED.ordinal(), state.newLifecycles[0]);
        assertEquals("title", state.breadCrumbTitleText.toString());
    }

    @Test
    public void callbackDispatcherBothModes() {
        ServiceCallback callback = new ServiceCallback();
        // Mode 0 with a null result is expected to leave code -3 in the callback's result.
        new CallbackDispatcher(0, callback).accept(null);
        assertEquals(-3, callback.result.code);
        ArrayList got = new ArrayList();
        ArrayList waiting = new ArrayList();
        waiting.add((ResultConsumer) got::add);
        // Static shared state: mode 1 finds its waiting consumers under "key" in this map.
        RequestRegistry.pending.put("key", waiting);
        LoadResult first = new LoadResult(0);
        new CallbackDispatcher(1, "key").accept(first);
        new CallbackDispatcher(1, "key").accept(new LoadResult(1));
        // Only the first result arrives; the second dispatch under the same key is expected to
        // find no consumers left.
        assertEquals(Arrays.asList(first), got);
    }

    @Test
    public void typedWriterAndIntentResultHandler() throws Exception {
        EncoderContext encoded = new EncoderContext();
        new TypedWriter(0).encode("s", encoded);
        new TypedWriter(1).encode(true, encoded);
        assertEquals(Arrays.asList("s", true), encoded.values);

        IntentResultHandler handler = new IntentResultHandler(context, new Intent().setClassName(context, "x.Service"), false);
        PendingResult ok = new PendingResult(200);
        assertSame(ok, handler.then(ok));
        // 200 passes through as the same object, while 402 is expected to come back as a new
        // result with 403.
        assertEquals(403, ((PendingResult) handler.then(new PendingResult(402))).getResult());
    }

    @Test
    public void availabilityHandlerNotifiesOnlyWhenUnavailable() {
        AvailabilityHandler handler = new AvailabilityHandler(new ApiAvailability(), context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // What 2 means isn't shown here; the test only expects that it posts no notification.
        handler.handleMessage(Message.obtain(handler, 2));
        assertEquals(0, shadowOf(manager).size());
        handler.handleMessage(Message.obtain(handler, 1));
        assertNotNull(shadowOf(manager).getAllNotifications().get(0).contentIntent);
        // Clears the first notification so that the last check counts only what follows the
        // install.
        manager.cancelAll();
        PackageInfo info = new PackageInfo();
        info.packageName = ApiAvailability.PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = ApiAvailability.PACKAGE;
        // Installs the package at PlayServicesCode.value; after this, message 1 is expected to
        // post nothing.
        info.setLongVersionCode(PlayServicesCode.value);
        shadowOf(context.getPackageManager()).installPackage(info);
        handler.handleMessage(Message.obtain(handler, 1));
        assertEquals(0, shadowOf(manager).size());
    }
}
