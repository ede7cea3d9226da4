// Stand-in for Zebra's EMDK device SDK (com.symbol.emdk), which no registry serves: only the
// members that de.ixnovo.kaidroid.scanner.ZebraScanner calls, acting as a device with one
// internal imager. Not Zebra's code.
package com.symbol.emdk;

public class EMDKResults {

    public enum STATUS_CODE { SUCCESS, FAILURE }

    public STATUS_CODE statusCode;

    EMDKResults(STATUS_CODE statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusString() {
        return statusCode.name();
    }
}
