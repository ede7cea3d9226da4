package de.ixnovo.kaidroid.umzug.model;

/**
 * One inventory number in a room. equals and hashCode use only the barcode, as in RaumParcelable,
 * so a room's list finds an item again by its number.
 */
public class Inventargut {

    private Long id;
    private Long raumId;
    private String barcode;
    private Long reihenFolge;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRaumId() {
        return raumId;
    }

    public void setRaumId(Long raumId) {
        this.raumId = raumId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Long getReihenFolge() {
        return reihenFolge;
    }

    public void setReihenFolge(Long reihenFolge) {
        this.reihenFolge = reihenFolge;
    }

    @Override
    public int hashCode() {
        return barcode == null ? 0 : barcode.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        Inventargut other = (Inventargut) obj;
        return barcode == null ? other.barcode == null : barcode.equals(other.barcode);
    }
}
