/*
 * Reads barcodes from paired Bluetooth scanners. attach picks the bonded devices of class "1f00",
 * reports what it found to the listener, and starts one ConnectThread per device address. Each
 * thread connects over an RFCOMM socket and turns CR/LF-terminated input into codes passed to
 * onData. A BroadcastReceiver, registered in the constructor, follows adapter and link changes.
 * Switching Bluetooth off cancels all threads, switching it on re-runs attach, and a lost link to
 * a listed device replaces that device's thread. attach, the receiver and the threads share
 * deviceList and connectThreadList; destroy cancels everything and unregisters the receiver.
 */
package de.ixnovo.kaidroid.scanner;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import de.ixnovo.kaidroid.KaiDroidGlobals;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BluetoothScanner extends DefaultScanner
{
    /**
     * These are the permissions a caller should hold. This class does not request them; a missing
     * one surfaces as a SecurityException, which is caught where devices are listed or connected
     * and reported as an error state.
     */
    public static final String[] PERMISSIONS = new String[] {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
    };

    /**
     * Service record UUID used to create each device's RFCOMM socket.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * This is null when the device has no Bluetooth adapter; attach then reports that Bluetooth is
     * not supported.
     */
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Holds the scanner devices found by attach. Because bonded devices are read only while this
     * list is empty, a later attach reuses it.
     */
    private List<BluetoothDevice> deviceList = new ArrayList<>();
    /**
     * Keyed by device address, so each device has at most one running ConnectThread. A thread
     * that gives up connecting removes its own entry.
     */
    private Map<String, ConnectThread> connectThreadList = new ConcurrentHashMap<>();

    /**
     * Checks only the system feature, not whether an adapter is present or switched on.
     */
    public static boolean isSupported(@NonNull Context context)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }

    public BluetoothScanner()
    {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // The receiver stays registered for the lifetime of this object until destroy unregisters
        // it.
        KaiDroidGlobals.context.registerReceiver(receiver, filter);
    }

    @Override
    public void attach(ScannerListener listener)
    {
        super.attach(listener);

        // Bonded devices are read only while deviceList is empty. Once scanners are known, a later
        // attach just starts threads for addresses missing from connectThreadList.
        if (deviceList.isEmpty() && (bluetoothAdapter != null)) {
            try {
                if (bluetoothAdapter.isEnabled()) {
                    // Nur gekoppelte Geräte mit der Geräteklasse 1f00 werden als Scanner verwendet
                    for (BluetoothDevice pairedDevice : bluetoothAdapter.getBondedDevices()) {
                        if (pairedDevice.getBluetoothClass().toString().equals("1f00")) {
                            deviceList.add(pairedDevice);
                        }
                    }
                    // Finding no device is reported as an error. One device is named, and several
                    // are counted, e.g. "3 Scanner angeschlossen.".
                    if (deviceList.isEmpty()) {
                        onStateChanged("Keine Bluetooth-Scanner angeschlossen.", true);
                    } else if (deviceList.size() == 1) {
                        onStateChanged("Scanner " + deviceList.get(0).getName() + " angeschlossen.", false);
                    } else {
                        onStateChanged(deviceList.size() + " Scanner angeschlossen.", false);
                    }
                } else {
                    onStateChanged("Bluetooth ist nicht eingeschaltet", true);
                }
            } catch(SecurityException e) {
                Log.e(BluetoothScanner.class.getSimpleName(), "Verbindung zum Scanner fehlgeschlagen.", e);
                onStateChanged("Verbindung zum Scanner fehlgeschlagen: " + e.getLocalizedMessage(), true);
            }
        } else if (deviceList.isEmpty()) {
            // Reached only when the adapter is null, since an empty list with an adapter takes the
            // branch above.
            onStateChanged("Bluetooth wird nicht unterstützt.", true);
        }

        // Starte alle BTDevices, die noch nicht im connectThreadList eingetragen sind
        for (BluetoothDevice btDevice : deviceList) {
            // Wurde der ConnectThread schon gestartet?
            if (!connectThreadList.containsKey(btDevice.getAddress())) {
                ConnectThread thread = new ConnectThread(btDevice);
                thread.start();
                connectThreadList.put(btDevice.getAddress(), thread);
            }
        }
    }

    private void onStateChanged(@NonNull final String message, final boolean isError)
    {
        // The listener is called on the calling thread, which for ConnectThread messages is that
        // background thread, unlike onData. Nothing is reported while no listener is attached,
        // e.g. after release.
        final ScannerListener listener = getListener();
        if (listener != null) listener.onStateChanged(message, isError);
    }

    private void onData(@NonNull final String code)
    {
        final ScannerListener listener = getListener();
        if (listener != null) {
            // Codes come from ConnectThread, so they are normally posted to the main looper; a
            // call already on the main thread delivers directly.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                listener.onData(code);
            } else {
                // Daten im Main-Thread ausliefern
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The listener was captured before posting, so a release in between does
                        // not stop this delivery.
                        listener.onData(code);
                    }
                });
            }
        }
    }

    @Override
    public void release()
    {
        // This only drops the listener: connections and threads keep running. Their codes and
        // messages are discarded until attach sets a listener again.
        super.release();
    }

    @Override
    public void destroy()
    {
        // Breche alle ConnectThreads ab
        for (ConnectThread thread : connectThreadList.values()) {
            thread.cancel();
        }
        connectThreadList.clear();

        deviceList.clear();
        // After this the receiver field is null, and this object no longer follows Bluetooth
        // changes.
        KaiDroidGlobals.context.unregisterReceiver(receiver);
        receiver = null;
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread; it changes the same map
     * and list as attach.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, @NonNull Intent intent)
        {
            try {
                String action = intent.getAction();
                final ConnectThread thread;

                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state == BluetoothAdapter.STATE_OFF) {
                        // Threads are cancelled and dropped, but deviceList is kept. The STATE_ON
                        // branch then restarts them through attach without reading bonded devices
                        // again.
                        onStateChanged("Bluetooth ist ausgeschaltet.", false);
                        // Breche alle ConnectThreads ab
                        for (ConnectThread connectThread : connectThreadList.values()) {
                            connectThread.cancel();
                        }
                        connectThreadList.clear();
                    } else if (state == BluetoothAdapter.STATE_ON) {
                        onStateChanged("Bluetooth ist eingeschaltet.", false);
                        // Reuses the current listener; attach starts a thread for every listed
                        // device missing from the map.
                        attach(getListener());
                    }
                } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    onStateChanged("Scanner " + device.getName() + " aktiviert.", false);
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    onStateChanged("Scanner " + device.getName() + " deaktiviert.", false);

                    // Verbindung neu aufbauen, nur zu einem Scanner aus deviceList
                    if (!deviceList.contains(device)) return;
                    // Any old thread for the address is cancelled and replaced, so a new connect
                    // loop starts right after the link drops.
                    thread = connectThreadList.get(device.getAddress());
                    if (thread != null) thread.cancel();
                    ConnectThread connectThread = new ConnectThread(device);
                    connectThreadList.put(device.getAddress(), connectThread);
                    connectThread.start();
                }
            } catch(SecurityException e) {
                Log.e(BluetoothScanner.class.getSimpleName(), "Verbindung zum Scanner fehlgeschlagen.", e);
                onStateChanged("Verbindung zum Scanner fehlgeschlagen: " + e.getLocalizedMessage(), true);
            }
        }
    };

    /** Baut die Verbindung zu einem Scanner auf und empfängt dessen Daten. */
    private class ConnectThread extends Thread
    {
        private BluetoothDevice device;
        private BluetoothSocket socket;

        public ConnectThread(BluetoothDevice device)
        {
            this.device = device;
            // If the socket cannot be created, socket stays null and run ends at once.
            try {
                // Unsicherer RFCOMM-Socket, d.h. ohne Authentifizierung
                socket = device.createInsecureRfcommSocketToServiceRecord(MY_UUID);
            } catch (IOException | SecurityException e) {
                Log.e(BluetoothScanner.class.getSimpleName(), "Verbindung zum Scanner fehlgeschlagen.", e);
                onStateChanged("Verbindung zum Scanner fehlgeschlagen: " + e.getLocalizedMessage(), true);
            }
        }

        @Override
        public void run()
        {
            // connect to scanner
            if ((device == null) || (socket == null)) return;

            try {
                // Laufende Gerätesuche abbrechen
                int counter = 0;

                // A device search running in parallel slows down RFCOMM connects, so it is stopped
                // first.
                bluetoothAdapter.cancelDiscovery();
                // Retries the blocking connect. After 10 failures 1 s apart, about 10 s in all,
                // the thread gives up with an error, releases its socket and its entry, so that a
                // later attach tries again. An interrupt also ends the loop.
                while ((socket != null) && !isInterrupted()) {
                    try {
                        // Blocking call
                        socket.connect();
                        // Success leaves the loop with the socket connected, which the read phase
                        // checks through isConnected.
                        onStateChanged("Scanner " + device.getName() + " verbunden.", false);
                        break;
                    } catch(IOException e) {
                        // After an interrupt the failure is not counted, and the loop condition
                        // ends the loop.
                        if (!isInterrupted()) {
                            try { Thread.sleep(1000); } catch(InterruptedException ex) { }
                            counter++;
                            if (counter >= 10) {
                                onStateChanged("Verbindung zum Scanner fehlgeschlagen.", true);
                                // The entry is removed by value, so only this thread's own entry
                                // goes. If the receiver has already put a newer thread under the
                                // same address, nothing is removed.
                                connectThreadList.values().remove(this);
                                cancel();
                                return;
                            }
                        }
                    }
                }
            } catch(SecurityException e) {
                Log.e(BluetoothScanner.class.getSimpleName(), "Verbindung zum Scanner fehlgeschlagen.", e);
                onStateChanged("Verbindung zum Scanner fehlgeschlagen: " + e.getLocalizedMessage(), true);
            }

            // receive data from scanner
            if (!isInterrupted() && (socket != null) && socket.isConnected()) {
                // Bytes are gathered until a chunk ends with CR or LF; then the pending text without
                // its CRs and LFs is passed on, e.g. "4711\r\n", "4711\r" and "\n4711\n" give "4711".
                try (InputStream inputStream = new BufferedInputStream(socket.getInputStream())) {
                    int bytes;
                    byte[] bytesArr = new byte[1024];
                    StringBuilder code = new StringBuilder();
                    while (!isInterrupted()) {
                        try {
                            // Blocking call
                            bytes = inputStream.read(bytesArr);
                            // At the end of the stream the scanner has closed the connection: the
                            // partial code is dropped and reading ends.
                            if ((bytes == -1) || isInterrupted()) {
                                break;
                            }
                            code.append(new String(bytesArr, 0, bytes));
                            if (code.toString().endsWith("\r") || code.toString().endsWith("\n")) {
                                String text = code.toString().replaceAll("[\r\n]", "");
                                if (!text.isEmpty()) onData(text);
                                code = new StringBuilder();
                            }
                            // kein korrektes Barcodeformat
                            if (code.length() > 30) {
                                onStateChanged("Barcodeformat wird nicht unterstützt.", true);
                                return;
                            }
                        } catch (IOException e) {
                            // A read error, such as the one thrown when cancel closes the socket,
                            // ends reading just like the end of the stream.
                            break;
                        }
                    }
                } catch (IOException e) {
                    // Reached when getting or closing the input stream fails.
                    onStateChanged("Fehler beim Datenempfang vom Scanner.", true);
                    Log.e(getClass().getSimpleName(), "Error creating InputStream for BT-Device: ", e);
                    cancel();
                    return;
                }
                // However reading ended, the connection is released.
                cancel();
            } else {
                // The socket is not connected because of cancellation, an interrupt or a
                // SecurityException, so cancel releases the socket and clears the fields.
                cancel();
            }
        }

        /**
         * Closing the socket makes a blocking connect or read throw. Clearing the fields in
         * finally makes the null checks in run stop the thread even when closing fails.
         * Synchronized, as the thread itself and the main thread may both cancel.
         */
        public synchronized void cancel()
        {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                Log.e(BluetoothScanner.class.getSimpleName(), "Verbindung zum Scanner kann nicht geschlossen werden.", e);
                onStateChanged("Verbindung zum Scanner kann nicht geschlossen werden.", true);
            } finally {
                device = null;
                socket = null;
            }
        }
    }
}
