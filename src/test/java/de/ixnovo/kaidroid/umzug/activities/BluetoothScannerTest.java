/*
 * Drives the Bluetooth scanner against Robolectric's shadow adapter. setUp enables the Bluetooth
 * feature, grants the scanner's permissions, selects the Bluetooth scanner type and switches the
 * adapter on. pair then makes one bonded device of a given class. send pushes bytes into the
 * socket of the scanner's first connect thread, found by reflection. Reads happen on the scanner's
 * own thread, so every check that depends on them goes through await, which polls the condition
 * and drains the main looper.
 */
package de.ixnovo.kaidroid.umzug.activities;

import static de.ixnovo.kaidroid.umzug.activities.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.widget.Toolbar;

import de.ixnovo.kaidroid.scanner.BluetoothScanner;
import de.ixnovo.kaidroid.scanner.ScannerFactory;
import de.ixnovo.kaidroid.scanner.ScannerListener;
import de.ixnovo.kaidroid.scanner.ScannerType;
import de.ixnovo.kaidroid.umzug.KaiDroidApplication;
import de.ixnovo.kaidroid.umzug.R;
import de.ixnovo.kaidroid.umzug.parcelable.RaumParcelable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Job 15: Bluetooth scanners, paired devices of class 1f00 read over RFCOMM. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothScannerTest {

    /**
     * The default adapter, switched on in setUp. pair sets its bonded devices and
     * noPairedScannerOrBluetoothOffGivesAToast switches it off.
     */
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        // reset clears the static state left behind by an earlier test before anything is
        // configured for this one.
        reset();
        KaiDroidApplication app = (KaiDroidApplication) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(app).grantPermissions(BluetoothScanner.PERMISSIONS);
        // With this type stored, a starting screen gets a BluetoothScanner from the application,
        // which scanner() relies on when it casts.
        ScannerFactory.setConfiguredScannerType(app, ScannerType.BLUETOOTH);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    /**
     * The address is always the same, so each call replaces the bonded set with exactly one
     * device. BluetoothClass is built through its int constructor by reflection so the test can
     * choose the device class.
     */
    private void pair(int deviceClass, String name) {
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ClassParameter.from(int.class, deviceClass)));
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singleton(device)));
    }

    /** What the paired scanner sends over its RFCOMM socket. */
    private static void send(BluetoothScanner scanner, String line) throws Exception {
        // The map must hold at least one connect thread, or iterator().next() throws. With several
        // threads, only the first the map yields is used.
        Map<?, ?> threads = ReflectionHelpers.getField(scanner, "connectThreadList");
        BluetoothSocket socket = ReflectionHelpers.getField(threads.values().iterator().next(), "socket");
        // Bytes written to the feeder show up on the socket's input stream, where the connect
        // thread reads them.
        shadowOf(socket).getInputStreamFeeder().write(line.getBytes());
    }

    /**
     * The condition is checked before any sleep, so a condition that already holds costs nothing.
     * Otherwise each round sleeps 20 ms and idles the main looper, so callbacks posted there can
     * run. After 250 rounds, about five seconds, the assertion fails.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue(i < 250);
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Throws ClassCastException if the application currently holds a scanner of another type.
     */
    private static BluetoothScanner scanner() {
        return (BluetoothScanner) ((KaiDroidApplication) RuntimeEnvironment.getApplication()).getScanner();
    }

    @Test
    public void linesFromThePairedScannerEnterTheRoomAndAddTheNumber() throws Exception {
        pair(0x1f00, "Scanner1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        // The room code travels from the scanner thread to MainActivity, which starts the room
        // screen. That start is asynchronous, hence the await.
        send(scanner(), "GEB0000001E001R00012\r\n");
        // A lambda can only capture effectively final locals, so the intent found by the polling
        // condition is stored in a one-element array.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        Intent raumIntent = started[0];
        assertEquals("GEB0000001E001R00012", ((RaumParcelable) raumIntent.getParcelableExtra(RaumActivity.EXTRA_RAUM)).getBarcode());

        // The start screen is paused before the room screen opens, as it would be once the room
        // screen comes to the front.
        controller.pause();
        RaumActivity raum = openRaum(raumIntent);
        send(scanner(), "4711\r\n");
        // The number sent next must end up as the single inventory item of the only stored room.
        await(() -> dao().getAllInventargueter(dao().getAllRaeume().get(0)).size() == 1);
    }

    @Test
    public void statesAndLinesComeThroughUntilTheScannerHangsUp() throws Exception {
        pair(0x1f00, "Scanner1");
        // The test thread reads states while onStateChanged may be called from the scanner's
        // thread, so the list is synchronized.
        List<String> states = Collections.synchronizedList(new ArrayList<>());
        List<String> data = new ArrayList<>();
        // The scanner is built directly rather than through the application. Attaching the
        // listener is what leads to the two state messages awaited below.
        BluetoothScanner scanner = new BluetoothScanner();
        scanner.attach(new ScannerListener() {
            public void onStateChanged(String message, boolean isError) { states.add(message); }
            public void onData(String code) { data.add(code); }
        });
        await(() -> states.size() == 2);
        assertEquals(List.of("Scanner Scanner1 angeschlossen.", "Scanner Scanner1 verbunden."), states);

        // Another device that goes away is not connected to.
        Map<?, ?> threads = ReflectionHelpers.getField(scanner, "connectThreadList");
        // The disconnect names an address other than the paired one, so the single connect thread
        // must stay in the map.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("66:77:88:99:AA:BB")));
        idle();
        assertEquals(1, threads.size());

        // A line ends in CR or LF alone, or its LF comes with the next read.
        send(scanner, "4711\r");
        await(() -> data.size() == 1);
        send(scanner, "\n");
        send(scanner, "0815\n");
        await(() -> data.size() == 2);
        assertEquals(List.of("4711", "0815"), data);

        // The scanner hangs up: the thread ends.
        Thread thread = (Thread) threads.values().iterator().next();
        BluetoothSocket socket = ReflectionHelpers.getField(thread, "socket");
        // Closing the feeder ends the socket's input stream, and the reading thread has to finish.
        shadowOf(socket).getInputStreamFeeder().close();
        await(() -> !thread.isAlive());
    }

    @Test
    public void noPairedScannerOrBluetoothOffGivesAToast() {
        // A device of another class is not taken as a scanner, so the start screen shows the
        // no-scanner toast.
        pair(0x0200, "Phone");
        startMain();
        assertEquals("Keine Bluetooth-Scanner angeschlossen.", ShadowToast.getTextOfLatestToast());

        ((KaiDroidApplication) RuntimeEnvironment.getApplication()).setScanner(null);
        shadowOf(adapter).setEnabled(false);
        startMain();
        assertEquals("Bluetooth ist nicht eingeschaltet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reconnectItemShowsOnlyWithABluetoothScannerAndRebuildsIt() {
        pair(0x1f00, "Scanner1");
        MainActivity main = startMain();
        idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.btreconnect).isVisible());

        BluetoothScanner before = scanner();
        // Reconnect replaces the application's scanner with a new instance and makes the start
        // screen its listener.
        shadowOf(main).clickMenuItem(R.id.btreconnect);
        assertNotSame(before, scanner());
        assertSame(main, scanner().getListener());

        // With no scanner type and no scanner, the reconnect item must be hidden.
        ScannerFactory.setConfiguredScannerType(main, ScannerType.NONE);
        ((KaiDroidApplication) main.getApplication()).setScanner(null);
        main = startMain();
        idle();
        toolbar = main.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.btreconnect).isVisible());
    }
}
