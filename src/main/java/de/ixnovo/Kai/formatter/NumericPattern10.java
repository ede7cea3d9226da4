/*
 * Ten-digit numeric pattern with range 0000000001 to 9799999999; the shorter numeric patterns
 * extend it and replace these values.
 */
package de.ixnovo.Kai.formatter;

import de.ixnovo.DataItems.B2DataElementKeyItem;

/**
 * Zehn-stellige Inventarnummer, rein numerisch. 
 */
public class NumericPattern10 extends AbstractPattern
{
	protected NumericPattern10 ()
	{
        item = new B2DataElementKeyItem (10, '9', '0', 1, true);
        name = "zehn Ziffern, keine Prüfziffer";
        invNumRange [0] = "0000000001";
        invNumRange [1] = "9799999999";
	}
}
