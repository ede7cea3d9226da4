/*
 * Uses the same item and range as AlphaNumericPattern10, replacing only the name after that
 * superclass constructor has run.
 */
package de.ixnovo.Kai.formatter;

import de.ixnovo.DataItems.B2DataElementKeyItem;

/**
 * Inventarnummer mit 1 bis 10 Stellen, alphanumerisch. 
 */
public class GenericPattern10 extends AlphaNumericPattern10
{
	protected GenericPattern10 ()
	{
        item = new B2DataElementKeyItem (10, 'X', ' ', 2, true);
        name = "1 - 10 Zeichen, keine Prüfziffer";
        invNumRange [0] = "0000000001";
        invNumRange [1] = "ZZZZZZZZZZ";
	}
}
