/*
 * Lets the user edit the e-mail address, subject and text and pick the scanner type. It stores the
 * texts in the shared preferences named by Settings.PREF_NAME and the scanner type through
 * ScannerFactory. onCreate fills the screen from Settings, or from the saved bundle after a
 * restart. Both the save button and the back key call hasChanges, which compares the screen with
 * what is stored, before they call saveSettings. Choosing Bluetooth also requests the Bluetooth
 * permissions, whose answer arrives later in the launcher callback.
 */
package de.ixnovo.kaidroid.umzug.activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import de.ixnovo.Basics.B2Utils;
import de.ixnovo.kaidroid.KaiDroidMethods;
import de.ixnovo.kaidroid.scanner.BluetoothScanner;
import de.ixnovo.kaidroid.scanner.ScannerFactory;
import de.ixnovo.kaidroid.scanner.ScannerType;
import de.ixnovo.kaidroid.umzug.R;
import de.ixnovo.kaidroid.umzug.Settings;

import java.util.HashMap;
import java.util.Map;

public class SettingsActivity extends AppCompatActivity {

    public static final int SETTINGS_ACTIVITY = 1;

    public static final int SETTINGS_CHANGED = 1;

    private static final int REQUEST_PERMISSION_BT = 1;

    private TextView tvRevision;

    private RadioGroup rdgScanner;
    private RadioButton rdbNone;
    private RadioButton rdbInternal;
    private RadioButton rdbBluetooth;
    private RadioButton rdbCamera;

    private EditText edtEMailAddress;
    private EditText edtEMailSubject;
    private EditText edtEMailText;

    private Map<Integer, ScannerType> scannerTypesMap;

    /**
     * Registered while the activity is being constructed, because the activity result API needs
     * registration before the activity starts. The callback gets a map from permission name to
     * grant flag. If any entry is false it dumps the map under the tag BTP and shows a toast, and
     * the scanner type saved earlier stays stored.
     */
    private ActivityResultLauncher requestMultiplePermissionLauncher = this.registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
                if (result.containsValue(Boolean.FALSE)) {
                    B2Utils.dumpMap("BTP", result);
                    Toast.makeText(this, "Bluetooth-Berechtigung erforderlich.", Toast.LENGTH_LONG).show();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tvRevision = findViewById(R.id.tvRevision);

        rdgScanner = findViewById(R.id.rgScanner);
        rdbNone = findViewById(R.id.rdbNone);
        rdbInternal = findViewById(R.id.rdbInternal);
        rdbBluetooth = findViewById(R.id.rdbBluetooth);
        rdbCamera = findViewById(R.id.rdbCamera);

        edtEMailAddress = findViewById(R.id.edtEMailAddress);
        edtEMailSubject = findViewById(R.id.edtEMailSubject);
        edtEMailText = findViewById(R.id.edtEMailText);

        tvRevision.setText(KaiDroidMethods.getVersion());

        // A null bundle means a fresh start, so the stored settings are shown. Otherwise the texts
        // come from the bundle under the keys EMAIL_ADDRESS, EMAIL_SUBJECT and EMAIL_TEXT.
        if (savedInstanceState == null) {
            edtEMailAddress.setText(Settings.getInstance().getEmailAddress());
            edtEMailSubject.setText(Settings.getInstance().getEmailSubject());
            edtEMailText.setText(Settings.getInstance().getEmailText());
        } else {
            edtEMailAddress.setText(savedInstanceState.getString("EMAIL_ADDRESS"));
            edtEMailSubject.setText(savedInstanceState.getString("EMAIL_SUBJECT"));
            edtEMailText.setText(savedInstanceState.getString("EMAIL_TEXT"));
        }

        // Each scanner option is enabled only if ScannerFactory supports it here. The None button
        // is left as the layout defines it.
        rdbInternal.setEnabled(ScannerFactory.isSupported(this, ScannerType.INTERNAL));
        rdbBluetooth.setEnabled(ScannerFactory.isSupported(this, ScannerType.BLUETOOTH));
        rdbCamera.setEnabled(ScannerFactory.isSupported(this, ScannerType.CAMERA));

        // Maps each radio button's view id to its scanner type. The check below, hasChanges and
        // saveSettings all translate the checked id through this map.
        scannerTypesMap = new HashMap<>();
        scannerTypesMap.put(rdbNone.getId(), ScannerType.NONE);
        scannerTypesMap.put(rdbInternal.getId(), ScannerType.INTERNAL);
        scannerTypesMap.put(rdbBluetooth.getId(), ScannerType.BLUETOOTH);
        scannerTypesMap.put(rdbCamera.getId(), ScannerType.CAMERA);

        ScannerType configuredScannerType = ScannerFactory.getConfiguredScannerType(this);

        // Checks the button whose type equals the configured one. If no entry matches, this loop
        // checks no button.
        for (Map.Entry<Integer, ScannerType> entry : scannerTypesMap.entrySet()) {
            if (entry.getValue().equals(configuredScannerType)) {
                rdgScanner.check(entry.getKey());
                break;
            }
        }
    }

    /**
     * Saves only when something differs from what is stored, then closes the activity in every
     * case.
     */
    public void onClickBtnSave(View view) {
        if (hasChanges()) {
            saveSettings();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // With changes pending, going back waits for the dialog: yes saves and then goes back, and
        // no goes back without saving.
        if (hasChanges()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.msg_settings_save));
            builder.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
                saveSettings();
                super.onBackPressed();
            });
            builder.setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> super.onBackPressed());
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    private boolean hasChanges() {
        SharedPreferences settings = getSharedPreferences(Settings.PREF_NAME, MODE_PRIVATE);
        if (!edtEMailAddress.getText().toString().trim().equals(settings.getString(Settings.EMAIL_ADDRESS, ""))) {
            return true;
        }
        if (!edtEMailSubject.getText().toString().trim().equals(settings.getString(Settings.EMAIL_SUBJECT, ""))) {
            return true;
        }
        if (!edtEMailText.getText().toString().trim().equals(settings.getString(Settings.EMAIL_TEXT, ""))) {
            return true;
        }
        return ScannerFactory.getConfiguredScannerType(this) != scannerTypesMap.get(rdgScanner.getCheckedRadioButtonId());
    }

    /**
     * Writes the texts trimmed, then stores the scanner type. Picking Bluetooth only starts the
     * permission request, which answers later. Always returns true.
     */
    private boolean saveSettings() {
        SharedPreferences settings = getSharedPreferences(Settings.PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Settings.EMAIL_ADDRESS, edtEMailAddress.getText().toString().trim());
        editor.putString(Settings.EMAIL_SUBJECT, edtEMailSubject.getText().toString().trim());
        editor.putString(Settings.EMAIL_TEXT, edtEMailText.getText().toString().trim());
        // commit writes synchronously, so the texts are stored before the scanner type is set and
        // the result is returned.
        editor.commit();
        ScannerType selectedScannerType = scannerTypesMap.get(rdgScanner.getCheckedRadioButtonId());
        if (selectedScannerType == ScannerType.BLUETOOTH) {
            requestMultiplePermissionLauncher.launch(BluetoothScanner.PERMISSIONS);
        }
        ScannerFactory.setConfiguredScannerType(this, selectedScannerType);
        setResult(SETTINGS_CHANGED);
        return true;
    }

}
