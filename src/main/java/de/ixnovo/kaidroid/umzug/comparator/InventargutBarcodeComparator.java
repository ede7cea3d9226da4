/*
 * Orders Inventargut items by barcode in String natural order, so "10" sorts before "9".
 */
package de.ixnovo.kaidroid.umzug.comparator;

import de.ixnovo.kaidroid.umzug.model.Inventargut;

import java.util.Comparator;

public class InventargutBarcodeComparator implements Comparator<Inventargut> {

    @Override
    public int compare(Inventargut lhs, Inventargut rhs) {
        return lhs.getBarcode().compareTo(rhs.getBarcode());
    }

}
