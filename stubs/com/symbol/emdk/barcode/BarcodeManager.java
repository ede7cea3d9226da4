// Stand-in for Zebra's EMDK device SDK (com.symbol.emdk), which no registry serves: only the
// members that de.ixnovo.kaidroid.scanner.ZebraScanner calls, acting as a device with one
// internal imager. Not Zebra's code.
package com.symbol.emdk.barcode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarcodeManager {

    private static final ScannerInfo INTERNAL_IMAGER_INFO =
            new ScannerInfo("Internal Imager", ScannerInfo.DeviceType.IMAGER, ScannerInfo.ConnectionType.INTERNAL);

    /** The device's one internal imager. */
    private static final Scanner INTERNAL_IMAGER = new Scanner(INTERNAL_IMAGER_INFO.getFriendlyName());

    /** What a trigger press scans goes through this imager, see {@link Scanner#trigger(String)}. */
    public static Scanner getInternalImager() {
        return INTERNAL_IMAGER;
    }

    public List<ScannerInfo> getSupportedDevicesInfo() {
        return new ArrayList<>(Collections.singletonList(INTERNAL_IMAGER_INFO));
    }

    public Scanner getDevice(ScannerInfo info) {
        return info == INTERNAL_IMAGER_INFO ? INTERNAL_IMAGER : null;
    }
}
