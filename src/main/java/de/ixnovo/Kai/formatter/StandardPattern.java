/*
 * Same key item as NumericPattern10 and the same upper bound, but its range starts at 0000000019
 * instead of 0000000001.
 */
package de.ixnovo.Kai.formatter;

import de.ixnovo.DataItems.B2DataElementKeyItem;

/**
 * Zehn-stellige Inventarnummer, rein numerisch. 
 */
public class StandardPattern extends AbstractPattern
{
	protected StandardPattern ()
	{
        item = new B2DataElementKeyItem (10, '9', '0', 1, true);
        name = "Standard-Inventarnummer";
        invNumRange [0] = "0000000019";
        invNumRange [1] = "9799999999";
	}
}
