/*
 * Ten-character alphanumeric pattern with range 0000000001 to ZZZZZZZZZZ; three further patterns
 * extend it and overwrite its values.
 */
package de.ixnovo.Kai.formatter;

import de.ixnovo.DataItems.B2DataElementKeyItem;

/**
 * Zehn-stellige Inventarnummer, alphanumerisch. 
 */
public class AlphaNumericPattern10 extends AbstractPattern
{
	protected AlphaNumericPattern10 ()
	{
        item = new B2DataElementKeyItem (10, 'X', ' ', 2, true);
        name = "zehn Zeichen, keine Prüfziffer";
        invNumRange [0] = "0000000001";
        invNumRange [1] = "ZZZZZZZZZZ";
	}
}
