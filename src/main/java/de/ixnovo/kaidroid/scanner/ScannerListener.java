/*
 * Only onData must be implemented; state messages are ignored unless overridden.
 */
package de.ixnovo.kaidroid.scanner;

import androidx.annotation.NonNull;

public interface ScannerListener
{
    default void onStateChanged(@NonNull final String message, final boolean isError) { }
    void onData(@NonNull final String data);
}
