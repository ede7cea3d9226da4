/*
 * Checks ZebraScanner against the device's internal imager, both through the start screen and
 * attached directly to a listener. The imager is a single static object, so triggering it here
 * reaches whatever scanner the app has attached to it. Manager opening, status changes and scan
 * data are all posted to the main looper, so each step runs idle() before any assertion.
 */
package de.ixnovo.kaidroid.umzug.activities;

import static de.ixnovo.kaidroid.umzug.activities.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.Scanner;

import de.ixnovo.kaidroid.scanner.ScannerFactory;
import de.ixnovo.kaidroid.scanner.ScannerListener;
import de.ixnovo.kaidroid.scanner.ScannerType;
import de.ixnovo.kaidroid.scanner.ZebraScanner;
import de.ixnovo.kaidroid.umzug.KaiDroidApplication;
import de.ixnovo.kaidroid.umzug.parcelable.RaumParcelable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

/** Job 16: the internal imager of Zebra devices, on the EMDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ZebraScannerTest {

    /**
     * This is the same static imager that BarcodeManager hands to the app's scanner.
     */
    private final Scanner imager = BarcodeManager.getInternalImager();

    @Before
    public void setUp() {
        reset();
        // The manufacturer and the INTERNAL scanner type are set before the start screen is built,
        // which is why the first test then finds a ZebraScanner.
        ShadowBuild.setManufacturer("Zebra Technologies");
        ScannerFactory.setConfiguredScannerType(RuntimeEnvironment.getApplication(), ScannerType.INTERNAL);
    }

    @Test
    public void imagerScanEntersTheRoomAndPauseReleasesTheImager() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The manager reaches onOpened only through a posted callback, so the looper must run
        // before the imager is enabled and reading.
        idle();
        assertTrue(((KaiDroidApplication) main.getApplication()).getScanner() instanceof ZebraScanner);
        assertTrue(imager.isReadPending());

        // trigger reads only while a read is pending. It clears that flag, then posts SCANNING,
        // the data and IDLE.
        imager.trigger("GEB0000001E001R00012");
        idle();
        RaumParcelable raum = shadowOf(main).getNextStartedActivity().getParcelableExtra(RaumActivity.EXTRA_RAUM);
        assertEquals("GEB0000001E001R00012", raum.getBarcode());
        // After the IDLE status, the scanner calls read() again.
        assertTrue("reading again once idle", imager.isReadPending());

        controller.pause();
        // Pausing the activity leaves no read pending, so the next trigger returns without posting
        // anything and no room opens.
        assertFalse(imager.isReadPending());
        imager.trigger("GEB0000002E001R00012");
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void imagerStatesReachTheListener() {
        List<String> states = new ArrayList<>();
        List<String> data = new ArrayList<>();
        ZebraScanner scanner = new ZebraScanner();
        scanner.attach(new ScannerListener() {
            public void onStateChanged(String message, boolean isError) { states.add(message); }
            public void onData(String code) { data.add(code); }
        });
        idle();
        imager.trigger("4711");
        idle();

        assertEquals(List.of("4711"), data);
        // This is one cycle: enable gives idle and read gives waiting, then the trigger gives
        // scanning and idle, and the re-read after idle gives waiting again. Only one code,
        // "4711", arrives.
        assertEquals(List.of("Internal Imager is enabled and idle...", "Scanner is waiting for trigger press...",
                "Scanning...", "Internal Imager is enabled and idle...", "Scanner is waiting for trigger press..."), states);
    }
}
