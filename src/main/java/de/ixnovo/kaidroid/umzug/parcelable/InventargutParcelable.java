/*
 * Carries an inventory item's id and barcode through an Android Parcel. writeToParcel writes the
 * two fields, and the private constructor, reached through CREATOR, reads them back in the same
 * order and with the same types. The public no-argument constructor gives an empty item that the
 * setters fill.
 */
package de.ixnovo.kaidroid.umzug.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An inventory item as RaumParcelable carries it in its list: id and barcode.
 */
public class InventargutParcelable implements Parcelable {
    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<InventargutParcelable> CREATOR = new Creator<InventargutParcelable>() {
        @Override
        public InventargutParcelable createFromParcel(Parcel in) {
            return new InventargutParcelable(in);
        }

        @Override
        public InventargutParcelable[] newArray(int size) {
            return new InventargutParcelable[size];
        }
    };

    private Long id;
    private String barcode;

    public InventargutParcelable() {

    }

    /**
     * The read order must stay id, barcode, exactly as writeToParcel writes them.
     */
    private InventargutParcelable(Parcel in) {
        // readValue pairs with writeValue, which tags the type, so a null id comes back as null;
        // writeLong could not carry that.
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(barcode);
    }
}
