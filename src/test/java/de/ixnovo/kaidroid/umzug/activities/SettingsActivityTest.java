/*
 * Drives the settings screen from the start screen's menu and checks four behaviours: saved e-mail
 * texts reappear on the next visit, leaving with unsaved changes asks first, a changed scanner
 * type rebuilds the start screen's scanner, and picking Bluetooth requests permissions. Each test
 * opens settings through the menu, and the intent it launches is kept so the settings result can
 * be handed back to the start screen. The start screen and the camera feature are prepared before
 * every test.
 */
package de.ixnovo.kaidroid.umzug.activities;

import static de.ixnovo.kaidroid.umzug.activities.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import de.ixnovo.kaidroid.scanner.BluetoothScanner;
import de.ixnovo.kaidroid.scanner.CameraScanner;
import de.ixnovo.kaidroid.umzug.KaiDroidApplication;
import de.ixnovo.kaidroid.umzug.R;
import de.ixnovo.kaidroid.umzug.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: the settings screen, reached through the start screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private MainActivity main;
    private Intent intent;

    @Before
    public void setUp() {
        reset();
        // The camera feature is reported present, and the scanner test expects the camera option
        // enabled under this setup.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        main = startMain();
    }

    private SettingsActivity open() {
        shadowOf(main).clickMenuItem(R.id.menu_main_configuration);
        // The intent is kept in a field so the scanner test can hand the settings result back to
        // the start screen for this same request.
        intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static void type(SettingsActivity settings, int id, String text) {
        ((EditText) settings.findViewById(id)).setText(text);
    }

    @Test
    public void savedMailTextsComeBackOnTheNextVisit() {
        SettingsActivity settings = open();
        assertEquals("KaiDroid Umzug 03.00-r19676", text(settings, R.id.tvRevision));
        type(settings, R.id.edtEMailAddress, "umzug@example.org");
        // The subject is typed with a trailing space; on the next visit it shows as "Umzug", so
        // saving trims it.
        type(settings, R.id.edtEMailSubject, "Umzug ");
        type(settings, R.id.edtEMailText, "Inventar anbei");
        settings.findViewById(R.id.btnSpeichern).performClick();

        assertTrue(settings.isFinishing());
        // The start screen reads this result code to know that settings changed.
        assertEquals(SettingsActivity.SETTINGS_CHANGED, shadowOf(settings).getResultCode());
        assertEquals("umzug@example.org", Settings.getInstance().getEmailAddress());

        settings = open();
        assertEquals("umzug@example.org", text(settings, R.id.edtEMailAddress));
        assertEquals("Umzug", text(settings, R.id.edtEMailSubject));
        assertEquals("Inventar anbei", text(settings, R.id.edtEMailText));
        // Nothing was edited after reopening, so back closes at once without a question.
        settings.onBackPressed();
        assertTrue("unchanged texts ask nothing", settings.isFinishing());
    }

    @Test
    public void backWithChangesAsksAndYesStores() {
        SettingsActivity settings = open();
        // A fresh, unedited screen finishes on back.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        settings = open();
        type(settings, R.id.edtEMailSubject, "Umzug");
        settings.onBackPressed();
        // With the subject edited, back keeps the screen open and asks first.
        assertFalse(settings.isFinishing());
        // Answering yes stores the edit and then finishes.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.isFinishing());
        assertEquals("Umzug", Settings.getInstance().getEmailSubject());
    }

    @Test
    public void scannerTypeChangeRebuildsTheStartScreensScanner() {
        SettingsActivity settings = open();
        assertTrue(settings.findViewById(R.id.rdbCamera).isEnabled());
        // In this setup only the internal option stays disabled, and the group starts on "none".
        assertFalse(settings.findViewById(R.id.rdbInternal).isEnabled());
        assertEquals(R.id.rdbNone, ((RadioGroup) settings.findViewById(R.id.rgScanner)).getCheckedRadioButtonId());

        ((RadioGroup) settings.findViewById(R.id.rgScanner)).check(R.id.rdbCamera);
        settings.findViewById(R.id.btnSpeichern).performClick();
        // The result is not delivered to the start screen on its own, so the test passes it back
        // with the kept intent. The start screen then shows the camera button and the application
        // holds a CameraScanner.
        shadowOf(main).receiveResult(intent, shadowOf(settings).getResultCode(), null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnCamera).getVisibility());
        assertTrue(((KaiDroidApplication) main.getApplication()).getScanner() instanceof CameraScanner);

        settings = open();
        assertEquals(R.id.rdbCamera, ((RadioGroup) settings.findViewById(R.id.rgScanner)).getCheckedRadioButtonId());
        ((RadioGroup) settings.findViewById(R.id.rgScanner)).check(R.id.rdbNone);
        settings.findViewById(R.id.btnSpeichern).performClick();
        shadowOf(main).receiveResult(intent, shadowOf(settings).getResultCode(), null);
        // Switching back to "none" hides the camera button again.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnCamera).getVisibility());
    }

    @Test
    public void choosingBluetoothAsksForItsPermissions() {
        // The Bluetooth feature is switched on before the screen opens so that the option can be
        // chosen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        SettingsActivity settings = open();
        ((RadioGroup) settings.findViewById(R.id.rgScanner)).check(R.id.rdbBluetooth);
        settings.findViewById(R.id.btnSpeichern).performClick();

        // Saving with Bluetooth selected requests exactly the scanner's declared permission list.
        assertArrayEquals(BluetoothScanner.PERMISSIONS, shadowOf(settings).getLastRequestedPermission().requestedPermissions);
    }
}
