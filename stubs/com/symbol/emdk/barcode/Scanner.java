// Stand-in for Zebra's EMDK device SDK (com.symbol.emdk), which no registry serves: only the
// members that de.ixnovo.kaidroid.scanner.ZebraScanner calls, acting as a device with one
// internal imager. Not Zebra's code.
package com.symbol.emdk.barcode;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The imager: enabled, it reads once per read(); a trigger press then delivers the scan to the
 * data listeners. Data and states reach the listeners later, on the main thread.
 */
public class Scanner {

    public interface DataListener {
        void onData(ScanDataCollection scanDataCollection);
    }

    public interface StatusListener {
        void onStatus(StatusData statusData);
    }

    private final String friendlyName;
    private final List<DataListener> dataListeners = new ArrayList<>();
    private final List<StatusListener> statusListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScannerConfig config = new ScannerConfig();
    private boolean enabled;
    private boolean readPending;

    Scanner(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    public void removeDataListener(DataListener listener) {
        dataListeners.remove(listener);
    }

    public void removeStatusListener(StatusListener listener) {
        statusListeners.remove(listener);
    }

    public void enable() throws ScannerException {
        if (enabled) throw new ScannerException("Scanner is already enabled.");
        enabled = true;
        status(StatusData.ScannerStates.IDLE);
    }

    public void disable() throws ScannerException {
        enabled = false;
        readPending = false;
        status(StatusData.ScannerStates.DISABLED);
    }

    public ScannerConfig getConfig() throws ScannerException {
        return config;
    }

    public void setConfig(ScannerConfig config) throws ScannerException {
        this.config = config;
    }

    public void read() throws ScannerException {
        if (!enabled) throw new ScannerException("Scanner is not enabled.");
        if (readPending) throw new ScannerException("A read is already pending.");
        readPending = true;
        status(StatusData.ScannerStates.WAITING);
    }

    public void cancelRead() throws ScannerException {
        readPending = false;
    }

    public boolean isReadPending() throws ScannerException {
        return readPending;
    }

    public void release() {
        enabled = false;
        readPending = false;
        dataListeners.clear();
        statusListeners.clear();
    }

    /**
     * What a trigger press gives on a device: with a read pending, the code goes to the data
     * listeners and the imager is idle again; otherwise nothing is read.
     */
    public void trigger(String data) {
        if (!readPending) return;
        readPending = false;
        status(StatusData.ScannerStates.SCANNING);
        ScanDataCollection collection = new ScanDataCollection(data);
        handler.post(() -> {
            for (DataListener listener : new ArrayList<>(dataListeners)) listener.onData(collection);
        });
        status(StatusData.ScannerStates.IDLE);
    }

    private void status(StatusData.ScannerStates state) {
        StatusData statusData = new StatusData(state, friendlyName);
        handler.post(() -> {
            for (StatusListener listener : new ArrayList<>(statusListeners)) listener.onStatus(statusData);
        });
    }
}
