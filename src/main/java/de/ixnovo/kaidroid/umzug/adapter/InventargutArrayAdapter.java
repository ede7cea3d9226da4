/*
 * Shows Inventargut items in an adapter view, one row per item showing only its barcode. The list
 * handed to ArrayAdapter is the same object kept here, so getView and addAll work on the data the
 * superclass counts.
 */
package de.ixnovo.kaidroid.umzug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.ixnovo.kaidroid.umzug.model.Inventargut;

import java.util.Collection;
import java.util.List;

public class InventargutArrayAdapter extends ArrayAdapter<Inventargut> {

    private final List<Inventargut> inventargutList;

    private int viewResourceId;

    public InventargutArrayAdapter(final Context context, final int viewResourceId, final List<Inventargut> inventargutList) {
        super(context, viewResourceId, inventargutList);
        this.viewResourceId = viewResourceId;
        this.inventargutList = inventargutList;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused. The row layout is inflated only when none is offered, and its
        // root must be a TextView for the cast below.
        if (v == null) {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(viewResourceId, parent, false);
        }

        Inventargut inventargut = inventargutList.get(position);
        ((TextView)v).setText(inventargut.getBarcode());

        return v;
    }

    @Override
    public void addAll(Collection<? extends Inventargut> itemsCollection) {
        // Adds directly to the backing list, without notifying observers
        for (Inventargut object : itemsCollection) {
            inventargutList.add(object);
        }
    }

}
