/*
 * Nine-character alphanumeric pattern; its constructor overwrites the item, name and range that
 * AlphaNumericPattern10's constructor set just before.
 */
package de.ixnovo.Kai.formatter;

import de.ixnovo.DataItems.B2DataElementKeyItem;

/**
 * Neun-stellige Inventarnummer, alphanumerisch. 
 */
public class AlphaNumericPattern09 extends AlphaNumericPattern10
{
	protected AlphaNumericPattern09 ()
	{
        item = new B2DataElementKeyItem (9, 'X', ' ', 2, true);
        name = "neun Zeichen, keine Prüfziffer";
        invNumRange [0] = "000000001";
        invNumRange [1] = "ZZZZZZZZZ";
	}
}
