/*
 * Static holders for app-wide settings and Context that callers must assign first.
 */
package de.ixnovo.kaidroid;

import android.content.Context;

public class KaiDroidGlobals {
    public static Settings settings;

    public static Context context;
}
