/*
 * Shows Raum items in an adapter view. Each barcode is split with RaumBarcodeFormatter into the
 * tvGebaude, tvEtage and tvRaum text views of a row. The list kept here is the one given to
 * ArrayAdapter, so addAll changes the data the superclass counts.
 */
package de.ixnovo.kaidroid.umzug.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.ixnovo.kaidroid.umzug.R;
import de.ixnovo.kaidroid.umzug.model.Raum;
import de.ixnovo.kaidroid.umzug.utils.RaumBarcodeFormatter;

import java.util.Collection;
import java.util.List;

public class RaumArrayAdapter extends ArrayAdapter<Raum> {

    private final List<Raum> raumList;

    private int viewResourceId;

    public RaumArrayAdapter(final Context context, final int viewResourceId, final List<Raum> raumList) {
        super(context, viewResourceId, raumList);
        this.viewResourceId = viewResourceId;
        this.raumList = raumList;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View v = convertView;
        // Inflates the row layout only when no recycled view is given. That layout must contain
        // the three text views looked up below.
        if (v == null) {
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(viewResourceId, parent, false);
        }

        Raum raum = raumList.get(position);
        String[] parts = RaumBarcodeFormatter.divideRaumBarcode(raum.getBarcode());
        ((TextView)v.findViewById(R.id.tvGebaude)).setText(parts[0]);
        // Missing parts are set to an empty string so that a recycled row does not keep the
        // previous item's text. A result with two parts leaves tvRaum empty, and any part after
        // the third is not shown.
        if (parts.length > 1) {
            ((TextView)v.findViewById(R.id.tvEtage)).setText(parts[1]);
        } else {
            ((TextView)v.findViewById(R.id.tvEtage)).setText("");
        }
        if (parts.length > 2) {
            ((TextView)v.findViewById(R.id.tvRaum)).setText(parts[2]);
        } else {
            ((TextView)v.findViewById(R.id.tvRaum)).setText("");
        }

        return v;
    }

    @Override
    public void addAll(Collection<? extends Raum> itemsCollection) {
        // Adds directly to the backing list, without notifying observers
        for (Raum object : itemsCollection) {
            raumList.add(object);
        }
    }

}
