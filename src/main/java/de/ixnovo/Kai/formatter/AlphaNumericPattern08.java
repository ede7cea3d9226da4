/*
 * Eight-character alphanumeric pattern; its constructor overwrites the item, name and range that
 * AlphaNumericPattern10's constructor set just before.
 */
package de.ixnovo.Kai.formatter;

import de.ixnovo.DataItems.B2DataElementKeyItem;

/**
 * Acht-stellige Inventarnummer, alphanumerisch. 
 */
public class AlphaNumericPattern08 extends AlphaNumericPattern10
{
	protected AlphaNumericPattern08 ()
	{
        item = new B2DataElementKeyItem (8, 'X', ' ', 2, true);
        name = "acht Zeichen, keine Prüfziffer";
        invNumRange [0] = "00000001";
        invNumRange [1] = "ZZZZZZZZ";
	}
}
