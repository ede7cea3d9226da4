/*
 * Connects the Zebra EMDK barcode service to the app's ScannerListener. The constructor only
 * requests the EMDK manager, and onOpened stores it later, so emdkManager stays null until that
 * callback. If a listener is already attached by then, onOpened runs attach again. attach picks an
 * internal imager, registers this object for data and status events, enables a set of symbologies
 * and arms a read. onStatus re-arms reading each time the scanner goes idle, and onData forwards
 * the first decoded string. release tears the scanner down and also frees the barcode feature,
 * while destroy frees the whole manager.
 */
package de.ixnovo.kaidroid.scanner;

import android.os.Build;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.ScannerInfo;
import com.symbol.emdk.barcode.StatusData;

import de.ixnovo.Basics.B2Protocol;
import de.ixnovo.kaidroid.KaiDroidGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper für Zebra-Geräte
 */

public class ZebraScanner extends DefaultScanner implements EMDKManager.EMDKListener, com.symbol.emdk.barcode.Scanner.DataListener, com.symbol.emdk.barcode.Scanner.StatusListener {
    private com.symbol.emdk.barcode.Scanner scanner;
    private EMDKManager emdkManager;

    /**
     * This is a substring match on Build.MANUFACTURER, so any manufacturer string containing
     * either name qualifies.
     */
    public static boolean isSupported() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer.contains("Zebra Technologies") || manufacturer.contains("Motorola Solutions");
    }

    public ZebraScanner() {
        // A status other than SUCCESS fails construction, with the EMDK status string as the
        // message.
        EMDKResults result = EMDKManager.getEMDKManager(KaiDroidGlobals.context, this);
        if (result.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
            throw new RuntimeException(result.getStatusString());
        }
    }

    @Override
    public void attach(ScannerListener listener) {
        // release(false) drops any earlier scanner and listener but keeps the barcode feature.
        // super.attach then stores the new listener, which onData and onStatus read through
        // getListener.
        release(false);
        super.attach(listener);

        if(emdkManager != null) {
            BarcodeManager barcodeManager = (BarcodeManager) this.emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);
            if(barcodeManager != null) {
                List<ScannerInfo> deviceList = barcodeManager.getSupportedDevicesInfo();
                if(deviceList != null && !deviceList.isEmpty()) {
                    // Only the first internal imager that enables and configures without a
                    // ScannerException is used, because break ends the loop. A device that throws
                    // is logged and released, and the next match is tried.
                    for (ScannerInfo info : deviceList)
                        if (info.getDeviceType() == ScannerInfo.DeviceType.IMAGER && info.getConnectionType() == ScannerInfo.ConnectionType.INTERNAL) {
                            // getDevice can return null; that entry is logged and skipped, and the
                            // loop moves on to the next matching device.
                            this.scanner = barcodeManager.getDevice(info);
                            if(scanner == null) {
                                B2Protocol.getInstance().severe("No Scanner.");
                                continue;
                            }

                            // Both listeners are added before enable, which is why release removes
                            // them again.
                            scanner.addDataListener(this);
                            scanner.addStatusListener(this);
                            try {
                                scanner.enable();

                                // Only the listed decoders are switched on here; all other
                                // settings keep the values from the device's current config.
                                ScannerConfig config = scanner.getConfig();

                                config.decoderParams.upca.enabled = true;
                                config.decoderParams.upce0.enabled = true;
                                config.decoderParams.ean8.enabled = true;
                                config.decoderParams.ean13.enabled = true;
                                config.decoderParams.code128.enabled = true;
                                config.decoderParams.code39.enabled = true;
                                config.decoderParams.code39.fullAscii = true;
                                config.decoderParams.i2of5.enabled = true;
                                config.decoderParams.gs1Databar.enabled = true;

                                scanner.setConfig(config);
                                // read arms a single scan. onStatus arms the next one whenever the
                                // scanner reports IDLE.
                                scanner.read();
                                break;
                            } catch (ScannerException e) {
                                B2Protocol.getInstance().error(e);
                                // release(false) also clears the listener through super.release
                                // and nulls scanner. super.attach restores the listener before the
                                // loop tries the next device.
                                release(false);
                                super.attach(listener);
                            }
                        }
                } else {
                    B2Protocol.getInstance().severe("Devicelist empty.");
                }
            } else {
                B2Protocol.getInstance().severe("No Barcodemanager.");
            }
        } else {
            B2Protocol.getInstance().severe("No EMDK-Manager.");
        }
    }

    @Override
    public void release() {
        release(true);
    }

    /**
     * Each teardown step has its own try block, so a failing cancelRead or disable still lets
     * listener removal and the device release run. releaseFeature is false on the attach paths, so
     * those keep the barcode feature for the next getInstance call.
     */
    private void release(boolean releaseFeature) {
        super.release();

        if(scanner != null) {
            try {
                scanner.cancelRead();
                scanner.disable();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                scanner.removeDataListener(this);
                scanner.removeStatusListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                scanner.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With scanner null, onStatus no longer re-arms reads, and a second release skips the
            // device steps.
            scanner = null;
        }
        if(releaseFeature) {
            if (emdkManager != null) {
                emdkManager.release(EMDKManager.FEATURE_TYPE.BARCODE);
            }
        }
    }

    @Override
    public void destroy() {
        // destroy does not call release. After emdkManager is nulled, a later attach only logs
        // that the manager is missing.
        if (emdkManager != null) {
            emdkManager.release();
            emdkManager = null;
        }
    }

    @Override
    public void onOpened(EMDKManager emdkManager) {
        this.emdkManager = emdkManager;

        // The listener is read before release clears it. release() also frees the barcode feature,
        // and attach then gets the feature again from the new manager.
        ScannerListener listener = getListener();
        if (listener != null) {
            release();
            attach(listener);
        }
    }

    @Override
    public void onClosed() {
        release();
    }

    @Override
    public void onData(ScanDataCollection scanDataCollection) {
        ScannerListener listener = getListener();
        if (listener != null) {
            // Only the first entry of the collection is forwarded; a null or empty list produces
            // no callback.
            ArrayList<ScanDataCollection.ScanData> scanData = scanDataCollection.getScanData();
            if(scanData != null) {
                if(!scanData.isEmpty()) {
                    listener.onData(scanData.get(0).getData());
                }
            }
        }
    }

    @Override
    public void onStatus(StatusData statusData) {
        // For states that reach the default branch, statusString stays null and error stays false,
        // and the listener is still called with them.
        String statusString = null;
        boolean error = false;
        try {
            StatusData.ScannerStates state = statusData.getState();
            switch (state) {
                case IDLE:
                    statusString = statusData.getFriendlyName() + " is enabled and idle...";
                    try {
                        // restart reading once the scanner is idle again
                        if (scanner != null) {
                            // The pending check is repeated after the 100 ms sleep, together with
                            // a null check, because a release during the sleep can null scanner.
                            if (!scanner.isReadPending()) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (scanner != null && !scanner.isReadPending())
                                        scanner.read();
                            }
                        }
                    } catch (ScannerException e) {
                        // A ScannerException from read is passed on as an error status carrying
                        // its message.
                        error = true;
                        statusString = e.getMessage();
                    }
                    break;
                case WAITING:
                    statusString = "Scanner is waiting for trigger press...";
                    break;
                case SCANNING:
                    statusString = "Scanning...";
                    break;
                case DISABLED:
                    statusString = statusData.getFriendlyName()+" is disabled.";
                    break;
                case ERROR:
                    statusString = "An error has occurred.";
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            // Any other Throwable is logged through B2Protocol, and the message of the object its
            // error call returns becomes the status text.
            statusString =  B2Protocol.getInstance().error(e).getMessage();
            error = true;
        }

        // The listener is called for every status event, including events with no status text.
        ScannerListener listener = getListener();
        if(listener != null)
            listener.onStateChanged(statusString,error);
    }
}
