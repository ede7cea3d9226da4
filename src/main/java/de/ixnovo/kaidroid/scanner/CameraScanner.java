/*
 * Scans with the device camera by launching the ZXing capture flow in CameraScannerActivity, with
 * orientation unlocked. Only an Activity listener can start it; for any other listener scan does
 * nothing. The result comes back through that activity's result callback, not through onData here.
 */
package de.ixnovo.kaidroid.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.google.zxing.integration.android.IntentIntegrator;

import de.ixnovo.kaidroid.activities.CameraScannerActivity;

public class CameraScanner extends DefaultScanner
{
    public static boolean isSupported(@NonNull Context context)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public void scan()
    {
        ScannerListener listener = getListener();
        if (listener instanceof Activity) {
            // IntentIntegrator benötigt eine Activity
            IntentIntegrator integrator = new IntentIntegrator((Activity)listener);
            integrator
                    .setOrientationLocked(false)
                    .setCaptureActivity(CameraScannerActivity.class)
            .initiateScan();
        }
    }
}
