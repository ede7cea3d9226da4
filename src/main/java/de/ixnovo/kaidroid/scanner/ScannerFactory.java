/*
 * Stores the chosen ScannerType by name in shared preferences and builds the matching Scanner.
 * createScanner reads the stored type and checks with isSupported that the device offers the
 * needed hardware, then constructs the scanner. NONE, an unsupported type or a failure inside the
 * try block yields a DefaultScanner.
 */
package de.ixnovo.kaidroid.scanner;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import de.ixnovo.Basics.B2Protocol;

/** Erzeugt den konfigurierten Scanner. */
public class ScannerFactory
{
    /**
     * Serves both as the preferences file name and as the key inside it.
     */
    public final static String SCANNER_TYPE = "ScannerType";

    public static boolean isSupported(@NonNull Context context, @NonNull ScannerType type)
    {
        if (type.equals(ScannerType.INTERNAL) && ZebraScanner.isSupported()) {
            return true;
        } else if (type.equals(ScannerType.BLUETOOTH) && BluetoothScanner.isSupported(context)) {
            return true;
        } else {
            return type.equals(ScannerType.CAMERA) && CameraScanner.isSupported(context);
        }
    }

    public static ScannerType getConfiguredScannerType(@NonNull Context context)
    {
        // The stored name goes through Enum.valueOf, so NONE is returned when nothing was stored,
        // and an unknown name throws IllegalArgumentException.
        return ScannerType.valueOf(context.getSharedPreferences(ScannerFactory.SCANNER_TYPE, Context.MODE_PRIVATE).getString(ScannerFactory.SCANNER_TYPE, ScannerType.NONE.name()));
    }

    public static void setConfiguredScannerType(@NonNull Context context, @NonNull ScannerType type)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(ScannerFactory.SCANNER_TYPE, Context.MODE_PRIVATE).edit();
        editor.putString(ScannerFactory.SCANNER_TYPE, type.toString());
        // commit writes synchronously, so a following createScanner sees the new type.
        editor.commit();
    }

    /** Liefert bei nicht unterstütztem Typ oder bei Fehlern einen {@link DefaultScanner}. */
    public static Scanner createScanner(@NonNull Context context)
    {
        ScannerType configuredType = getConfiguredScannerType(context);
        try {
            if (isSupported(context, configuredType)) {
                if (configuredType.equals(ScannerType.INTERNAL)) {
                    return new ZebraScanner();
                } else if (configuredType.equals(ScannerType.BLUETOOTH)) {
                    return new BluetoothScanner();
                } else if (configuredType.equals(ScannerType.CAMERA)) {
                    return new CameraScanner();
                }
            }
            return new DefaultScanner();
        }
        catch(Exception e) {
            B2Protocol.getInstance().error(e);
            return new DefaultScanner();
        }
    }
}
