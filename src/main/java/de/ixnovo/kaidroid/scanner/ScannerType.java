/*
 * Ordinals serve as indexes, e.g. BLUETOOTH is 2. valueOf(int) returns null for an unknown index,
 * and getIndex returns -1 for an unknown name.
 */
package de.ixnovo.kaidroid.scanner;

public enum ScannerType
{
    NONE,
    INTERNAL,
    BLUETOOTH,
    CAMERA;

    public static ScannerType valueOf(int index)
    {
        for (ScannerType type : ScannerType.values()) {
            if (type.ordinal() == index) return type;
        }
        return null;
    }

    public static int getIndex(String name)
    {
        try {
            return valueOf(name).ordinal();
        }
        catch(IllegalArgumentException e) {
            return -1;
        }
    }
}
