/*
 * Keeps state for the whole app process. On creation it publishes the application context and the
 * settings singleton through KaiDroidGlobals. It also holds a lazily created scanner and an
 * attachment URI that other code reads and sets.
 */
package de.ixnovo.kaidroid.umzug;

import android.app.Application;
import android.net.Uri;

import de.ixnovo.Basics.B2Protocol;
import de.ixnovo.kaidroid.KaiDroidGlobals;
import de.ixnovo.kaidroid.scanner.Scanner;
import de.ixnovo.kaidroid.scanner.ScannerFactory;

import java.util.logging.Level;

public class KaiDroidApplication extends Application {

    // Instanzen
    private Scanner scanner;
    private Uri attachmentUri;

    /**
     * Runs before onCreate, so from the start logging goes to the console and only SEVERE messages
     * are recorded.
     */
    public KaiDroidApplication() {
        B2Protocol.getInstance().setLogToConsole(true);
        B2Protocol.getInstance().setLevel(Level.SEVERE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before Settings.getInstance, because the Settings constructor reads
        // KaiDroidGlobals.context.
        KaiDroidGlobals.context = getApplicationContext();
        KaiDroidGlobals.settings = Settings.getInstance();
    }

    public Scanner getScanner() {
        // Created on first request; later calls return the same scanner until setScanner replaces
        // it.
        if (scanner == null) {
            scanner = ScannerFactory.createScanner(getApplicationContext());
        }
        return scanner;
    }

    public void setScanner(Scanner scanner) {
        // Releases and destroys the previous scanner before replacing it.
        if (this.scanner != null) {
            this.scanner.release();
            this.scanner.destroy();
        }
        this.scanner = scanner;
    }

    public Uri getAttachmentUri() {
        return attachmentUri;
    }

    public void setAttachmentUri(Uri attachmentUri) {
        this.attachmentUri = attachmentUri;
    }
}
