package de.ixnovo.kaidroid.umzug.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A room, identified by its 20-character barcode, with its inventory items. The item list is
 * never null.
 */
public class Raum {

    private Long id;
    private String barcode;
    private List<Inventargut> inventargueter = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public List<Inventargut> getInventargueter() {
        return inventargueter;
    }

    public void setInventargueter(List<Inventargut> inventargueter) {
        this.inventargueter = inventargueter;
    }
}
