/*
 * Base for inventory-number patterns: each constructor sets a display name, a two-entry
 * lower/upper range and a key item template.
 */
package de.ixnovo.Kai.formatter;

import de.ixnovo.DataItems.B2DataElementKeyItem;
import de.ixnovo.DataItems.IFormatter;

/**
 * common. 
 */
public abstract class AbstractPattern implements IFormatter
{
	protected String name;
	/** Wertebereich */
	protected String[] invNumRange = new String[2];
	/** Vorlage fuer den Plausibilisierer */
	protected B2DataElementKeyItem item = null;
}
