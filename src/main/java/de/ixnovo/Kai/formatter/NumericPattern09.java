/*
 * Nine-digit numeric pattern with range 000000001 to 979999999; it overwrites NumericPattern10's
 * constructor values.
 */
package de.ixnovo.Kai.formatter;

import de.ixnovo.DataItems.B2DataElementKeyItem;

/**
 * Neun-stellige Inventarnummer, rein numerisch. 
 */
public class NumericPattern09 extends NumericPattern10
{
	protected NumericPattern09 ()
	{
        item = new B2DataElementKeyItem (9, '9', '0', 1, true);
        name = "neun Ziffern, keine Prüfziffer";
        invNumRange [0] = "000000001";
        invNumRange [1] = "979999999";
	}
}
