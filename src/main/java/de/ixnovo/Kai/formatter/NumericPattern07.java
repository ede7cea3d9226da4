/*
 * Seven-digit numeric pattern with range 0000001 to 9799999; it overwrites NumericPattern10's
 * constructor values.
 */
package de.ixnovo.Kai.formatter;

import de.ixnovo.DataItems.B2DataElementKeyItem;

/**
 * Sieben-stellige Inventarnummer, rein numerisch. 
 */
public class NumericPattern07 extends NumericPattern10
{
	protected NumericPattern07 ()
	{
        item = new B2DataElementKeyItem (7, '9', '0', 1, true);
        name = "sieben Ziffern, keine Prüfziffer";
        invNumRange [0] = "0000001";
        invNumRange [1] = "9799999";
	}
}
