/*
 * Orders Raum items by barcode in String natural order, character by character.
 */
package de.ixnovo.kaidroid.umzug.comparator;

import de.ixnovo.kaidroid.umzug.model.Raum;

import java.util.Comparator;

public class RaumComparator implements Comparator<Raum> {

    @Override
    public int compare(Raum lhs, Raum rhs) {
        return lhs.getBarcode().compareTo(rhs.getBarcode());
    }

}
