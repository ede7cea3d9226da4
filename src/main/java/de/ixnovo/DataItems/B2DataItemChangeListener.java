/*
 * Callbacks run for each registered listener before and after a content change.
 */
package de.ixnovo.DataItems;

public interface B2DataItemChangeListener {
    public void beforeChanged(B2DataItem item);

    public void afterChanged(B2DataItem item);
}
