/*
 * Orders Inventargut items ascending by getReihenFolge, using that value's own compareTo. A null
 * on the left side throws.
 */
package de.ixnovo.kaidroid.umzug.comparator;

import de.ixnovo.kaidroid.umzug.model.Inventargut;

import java.util.Comparator;

public class InventargutReihenfolgeComparator implements Comparator<Inventargut> {

    @Override
    public int compare(Inventargut lhs, Inventargut rhs) {
        return lhs.getReihenFolge().compareTo(rhs.getReihenFolge());
    }

}
