// Stand-in for Zebra's EMDK device SDK (com.symbol.emdk), which no registry serves: only the
// members that de.ixnovo.kaidroid.scanner.ZebraScanner calls, acting as a device with one
// internal imager. Not Zebra's code.
package com.symbol.emdk.barcode;

import java.util.ArrayList;

public class ScanDataCollection {

    public static class ScanData {
        private final String data;

        ScanData(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }

    private final ArrayList<ScanData> scanData = new ArrayList<>();

    ScanDataCollection(String data) {
        scanData.add(new ScanData(data));
    }

    public ArrayList<ScanData> getScanData() {
        return scanData;
    }
}
