/*
 * Runs a ZXing embedded scan screen. onCreate builds a CaptureManager over the layout's
 * DecoratedBarcodeView and starts decoding. Each lifecycle, state and permission callback is
 * forwarded to that manager, so the camera follows the activity. The torch has no flag of its own:
 * onTorchOn and onTorchOff set the button label, and switchFlashlight reads that label back.
 */
package de.ixnovo.kaidroid.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import de.ixnovo.kaidroid.R;

/**
 * Capture screen of the CameraScanner: the library's CaptureManager decodes and hands the scan
 * back to the calling activity, as IntentIntegrator.parseActivityResult reads it. A button
 * switches the flashlight.
 */
public class CameraScannerActivity extends Activity implements DecoratedBarcodeView.TorchListener {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    private Button switchFlashlightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_scanner);

        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        barcodeScannerView.setTorchListener(this);
        switchFlashlightButton = findViewById(R.id.switch_flashlight);

        capture = new CaptureManager(this, barcodeScannerView);
        // Must come before decode: it reads the scan settings from the starting intent and, after
        // recreation, the saved state.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the CaptureManager store its state, which initializeFromIntent reads back when the
        // activity is recreated.
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the CaptureManager receives the answer to any camera permission request it
        // made.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first. Only keys it does not consume reach the activity's
        // default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * android:onClick of switch_flashlight: its label tells which way it switches.
     */
    public void switchFlashlight(View view) {
        // The label decides the direction: it reads turn_on_flashlight while the torch is off. The
        // label itself changes only later, when the view calls back onTorchOn or onTorchOff.
        if (getString(R.string.turn_on_flashlight).equals(switchFlashlightButton.getText().toString())) {
            barcodeScannerView.setTorchOn();
        } else {
            barcodeScannerView.setTorchOff();
        }
    }

    @Override
    public void onTorchOn() {
        // Called by the scanner view once the torch is on, so the next click turns it off.
        switchFlashlightButton.setText(R.string.turn_off_flashlight);
    }

    @Override
    public void onTorchOff() {
        switchFlashlightButton.setText(R.string.turn_on_flashlight);
    }
}
