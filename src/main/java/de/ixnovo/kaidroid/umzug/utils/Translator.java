/*
 * Converts rooms between the Raum model and RaumParcelable in both directions, building new
 * objects and copying each item into a new object of the other type. Both directions copy the room
 * id and barcode and, for every item, only its id and barcode, so reihenfolge and the item's
 * raumId are lost on a round trip.
 */
package de.ixnovo.kaidroid.umzug.utils;

import de.ixnovo.kaidroid.umzug.model.Inventargut;
import de.ixnovo.kaidroid.umzug.model.Raum;
import de.ixnovo.kaidroid.umzug.parcelable.InventargutParcelable;
import de.ixnovo.kaidroid.umzug.parcelable.RaumParcelable;

import java.util.ArrayList;

public class Translator {

    /**
     * Only the item ids and barcodes are carried over. Raum ids and reihenfolge stay unset on the
     * result.
     */
    public static Raum raumParcelable2Raum(RaumParcelable raumParcelable) {
        Raum raum = new Raum();
        raum.setId(raumParcelable.getId());
        raum.setBarcode(raumParcelable.getBarcode());
        raum.setInventargueter(new ArrayList<Inventargut>());
        for (InventargutParcelable gutp : raumParcelable.getInventargueter()) {
            Inventargut gut = new Inventargut();
            gut.setId(gutp.getId());
            gut.setBarcode(gutp.getBarcode());
            raum.getInventargueter().add(gut);
        }
        return raum;
    }

    /**
     * Items are appended to the list the new RaumParcelable creates in its field initializer, so
     * the result holds one entry per item of raum, in the same order.
     */
    public static RaumParcelable raum2RaumParcelable(Raum raum) {
        RaumParcelable r = new RaumParcelable();
        r.setId(raum.getId());
        r.setBarcode(raum.getBarcode());
        for (Inventargut gut : raum.getInventargueter()) {
            InventargutParcelable inventargutParcelable = new InventargutParcelable();
            inventargutParcelable.setId(gut.getId());
            inventargutParcelable.setBarcode(gut.getBarcode());
            r.getInventargueter().add(inventargutParcelable);
        }
        return r;
    }
}
