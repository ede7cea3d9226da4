/*
 * Eight-digit numeric pattern with range 00000001 to 97999999; it overwrites NumericPattern10's
 * constructor values.
 */
package de.ixnovo.Kai.formatter;

import de.ixnovo.DataItems.B2DataElementKeyItem;

/**
 * Acht-stellige Inventarnummer, rein numerisch. 
 */
public class NumericPattern08 extends NumericPattern10
{
	protected NumericPattern08 ()
	{
        item = new B2DataElementKeyItem (8, '9', '0', 1, true);
        name = "acht Ziffern, keine Prüfziffer";
        invNumRange [0] = "00000001";
        invNumRange [1] = "97999999";
	}
}
