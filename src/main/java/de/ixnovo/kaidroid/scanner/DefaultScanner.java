/*
 * Holds one listener between attach and release and otherwise does nothing; it is the factory's
 * fallback and the base of BluetoothScanner and CameraScanner.
 */
package de.ixnovo.kaidroid.scanner;

public class DefaultScanner implements Scanner
{
    private ScannerListener listener;

    @Override
    public void attach(ScannerListener listener)
    {
        this.listener = listener;
    }

    @Override
    public ScannerListener getListener()
    {
        return listener;
    }

    @Override
    public void release()
    {
        this.listener = null;
    }
}
