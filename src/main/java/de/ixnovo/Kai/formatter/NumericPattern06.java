/*
 * Six-digit numeric pattern with range 000001 to 979999; it overwrites NumericPattern10's
 * constructor values.
 */
package de.ixnovo.Kai.formatter;

import de.ixnovo.DataItems.B2DataElementKeyItem;

/**
 * Sechs-stellige Inventarnummer, rein numerisch. 
 */
public class NumericPattern06 extends NumericPattern10
{
	protected NumericPattern06 ()
	{
        item = new B2DataElementKeyItem (6, '9', '0', 1, true);
        name = "sechs Ziffern, keine Prüfziffer";
        invNumRange [0] = "000001";
        invNumRange [1] = "979999";
	}
}
