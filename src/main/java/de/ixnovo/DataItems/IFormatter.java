package de.ixnovo.DataItems;

/** common interface.
 */
public interface IFormatter
{
	
}
