/*
 * Every method has an empty default, so an implementation overrides only what it supports;
 * getListener defaults to null.
 */
package de.ixnovo.kaidroid.scanner;

/** Hilfeklasse für die Barcodeabfrage */
public interface Scanner
{
    default void attach(ScannerListener listener) { }
    default ScannerListener getListener() { return null; }
    default void release() { }
    default void scan() { }
    default void destroy() { }
}
