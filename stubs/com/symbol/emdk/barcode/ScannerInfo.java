// Stand-in for Zebra's EMDK device SDK (com.symbol.emdk), which no registry serves: only the
// members that de.ixnovo.kaidroid.scanner.ZebraScanner calls, acting as a device with one
// internal imager. Not Zebra's code.
package com.symbol.emdk.barcode;

public class ScannerInfo {

    public enum DeviceType { IMAGER, LASER, CAMERA }

    public enum ConnectionType { INTERNAL, BLUETOOTH_SSI, USB }

    private final String friendlyName;
    private final DeviceType deviceType;
    private final ConnectionType connectionType;

    ScannerInfo(String friendlyName, DeviceType deviceType, ConnectionType connectionType) {
        this.friendlyName = friendlyName;
        this.deviceType = deviceType;
        this.connectionType = connectionType;
    }

    String getFriendlyName() {
        return friendlyName;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }
}
