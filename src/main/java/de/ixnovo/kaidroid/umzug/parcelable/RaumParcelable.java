/*
 * Carries a Raum's id, barcode and item list between Android components as a Parcelable.
 * writeToParcel writes the item list, the id and the barcode in that order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in the same order, so both must change
 * together. Equality and hash depend on the barcode alone.
 */
package de.ixnovo.kaidroid.umzug.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RaumParcelable implements Parcelable {
    /**
     * Android needs this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<RaumParcelable> CREATOR = new Creator<RaumParcelable>() {
        @Override
        public RaumParcelable createFromParcel(Parcel in) {
            return new RaumParcelable(in);
        }

        @Override
        public RaumParcelable[] newArray(int size) {
            return new RaumParcelable[size];
        }
    };

    private List<InventargutParcelable> inventargueter = new ArrayList<>();
    private Long id;
    private String barcode;

    public RaumParcelable() {

    }

    private RaumParcelable(Parcel in) {
        inventargueter = new ArrayList<>();
        // Items are read with the InventargutParcelable class loader so they come back as that
        // type; a null list leaves the item list empty.
        ArrayList gelesen = in.readArrayList(InventargutParcelable.class.getClassLoader());
        if (gelesen != null) {
            inventargueter.addAll(gelesen);
        }
        // readValue pairs with writeValue below and restores a null id as null.
        id = (Long) in.readValue(Long.class.getClassLoader());
        barcode = in.readString();
    }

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

    public List<InventargutParcelable> getInventargueter() {
        return inventargueter;
    }

    public void setInventargueter(List<InventargutParcelable> inventargueter) {
        this.inventargueter = inventargueter;
    }

    public String toString() {
        return barcode;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only barcode feeds the hash, matching equals, so objects with the same barcode but
        // different ids count as equal; a null barcode hashes to 31 * 1 + 0 = 31.
        result = prime * result + ((barcode == null) ? 0 : barcode.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RaumParcelable other = (RaumParcelable) obj;
        if (barcode == null) {
            if (other.barcode != null)
                return false;
        } else if (!barcode.equals(other.barcode))
            return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(inventargueter);
        dest.writeValue(id);
        dest.writeString(barcode);
    }
}
