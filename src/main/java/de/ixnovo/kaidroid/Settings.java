/*
 * Configuration contract, where isConfigured is true unless an implementation overrides it.
 */
package de.ixnovo.kaidroid;

@SuppressWarnings("unused")
public interface Settings {
    default boolean isConfigured() {
        return true;
    }
}
