/*
 * Tests the camera scanner on the start screen and the room screen, and its capture screen. setUp
 * reports a camera and selects the camera scanner type. scan presses a screen's camera button and
 * checks that the capture activity was started for a result. It then answers that request with the
 * scanned text, so the screen handles it as it would a real scan result.
 */
package de.ixnovo.kaidroid.umzug.activities;

import static de.ixnovo.kaidroid.umzug.activities.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import de.ixnovo.kaidroid.activities.CameraScannerActivity;
import de.ixnovo.kaidroid.scanner.ScannerFactory;
import de.ixnovo.kaidroid.scanner.ScannerType;
import de.ixnovo.kaidroid.umzug.R;
import de.ixnovo.kaidroid.umzug.parcelable.RaumParcelable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 14: the camera scanner on both screens and its capture screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraScannerTest {

    @Before
    public void setUp() {
        reset();
        // Without the camera feature reported, the camera button would not be expected to show,
        // and scan asserts it is visible.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ScannerFactory.setConfiguredScannerType(RuntimeEnvironment.getApplication(), ScannerType.CAMERA);
    }

    /** Presses the screen's camera button and hands back what the capture screen read. */
    private static Intent scan(Activity screen, String code) {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnCamera).getVisibility());
        screen.findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CameraScannerActivity.class.getName(), capture.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, capture.requestCode);
        // receiveResult delivers the result to the screen's activity-result handling, with the
        // request code the capture intent was started under.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
        return capture.intent;
    }

    @Test
    public void cameraScanEntersTheRoomAndAddsTheNumber() {
        MainActivity main = startMain();
        scan(main, "GEB0000001E001R00012");
        // The room code scanned on the start screen starts the room screen, carrying the code
        // unchanged as the room's barcode.
        Intent raumIntent = shadowOf(main).getNextStartedActivity();
        assertEquals("GEB0000001E001R00012", ((RaumParcelable) raumIntent.getParcelableExtra(RaumActivity.EXTRA_RAUM)).getBarcode());

        RaumActivity raum = openRaum(raumIntent);
        scan(raum, "4711");
        // The number scanned on the room screen becomes the first inventory item of the first
        // stored room.
        assertEquals("4711", dao().getAllInventargueter(dao().getAllRaeume().get(0)).get(0).getBarcode());
    }

    @Test
    public void captureScreenStartsAndSwitchesTheFlashlight() {
        MainActivity main = startMain();
        main.findViewById(R.id.btnCamera).performClick();
        Intent captureIntent = shadowOf(main).getNextStartedActivityForResult().intent;

        // The capture screen is built from the intent the start screen produced, so it sees the
        // same extras.
        CameraScannerActivity capture = Robolectric.buildActivity(CameraScannerActivity.class, captureIntent).setup().get();
        View flashlight = capture.findViewById(de.ixnovo.kaidroid.R.id.switch_flashlight);
        assertNotNull(capture.findViewById(de.ixnovo.kaidroid.R.id.zxing_barcode_surface));
        // The flashlight button's label alternates between "Licht an" and "Licht aus" on each
        // click.
        assertEquals("Licht an", ((android.widget.Button) flashlight).getText().toString());
        flashlight.performClick();
        assertEquals("Licht aus", ((android.widget.Button) flashlight).getText().toString());
        flashlight.performClick();
        assertEquals("Licht an", ((android.widget.Button) flashlight).getText().toString());
    }
}
