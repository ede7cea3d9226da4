/*
 * Spinner adapter whose rows show an entry's key and value in two TextViews of one layout.
 * Map.Entry items fill both TextViews, String items fill only the key, and any other non-null type
 * is rejected with a RuntimeException. getView and getDropDownView build their rows the same way
 * through createItemView. getPosition first tries the plain ArrayAdapter lookup. If that fails, it
 * compares B2DataItem contents or matches a String against trimmed keys, so an entry can be
 * selected from its key alone.
 */
package de.ixnovo.kaidroid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.ixnovo.DataItems.B2DataItem;

import java.util.Map;

/**
 * Standardadapter für einen Spinner, der mit zwei Ressourcen(IDs) arbeitet, um
 * ihn zu befüllen.
 *
 * @param <T> Typ der Einträge
 */
public abstract class DefaultSpiAdapter<T> extends ArrayAdapter<T> {
    private final LayoutInflater inflater;
    /**
     * The layout resource is inflated for every row, and keyId and valueId name the two TextViews
     * inside it; all three are fixed at construction.
     */
    private final int resourceId;
    private final int keyId;
    private final int valueId;

    public DefaultSpiAdapter(@NonNull Context context, int resourceId, int keyId, int valueId) {
        super(context, resourceId);
        this.resourceId = resourceId;
        this.keyId = keyId;
        this.valueId = valueId;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Siehe {@link ArrayAdapter#getPosition(Object)}
     * <p>
     * Die Methode berücksichtigt auch die Inhalte von {@link B2DataItem}.
     * </p>
     * <p>
     * Zusätzlich kann mittels String nach dem Key gesucht werden,
     * falls nur der Key bekannt ist.
     * </p>
     */
    @Override
    public int getPosition(@Nullable T item) {
        if (item != null) {
            // This is ArrayAdapter's equals-based lookup. The fallbacks below run only when it
            // finds nothing, so an equal item wins over a content or key match.
            int position = super.getPosition(item);
            if (position == -1) {
                // Each stored item is cast to B2DataItem, so the list must hold only such items
                // when one is searched; the first content-equal item wins.
                if (item instanceof B2DataItem) {
                    // Vergleich über den Inhalt der Datenobjekte
                    B2DataItem itemCompare;
                    for (int i = 0; i < getCount(); i++) {
                        itemCompare = (B2DataItem) getItem(i);
                        if ((itemCompare != null) && itemCompare.isContentEqual((B2DataItem) item)) {
                            return i;
                        }
                    }
                } else if (item instanceof String) {
                    // Manchmal ist nur der Key bekannt, aber man möchte anhand dessen eigentlich das Objekt selektieren.
                    Object itemCompare;
                    for (int i = 0; i < getCount(); i++) {
                        itemCompare = getItem(i);
                        if (itemCompare instanceof Map.Entry) {
                            // Both sides are trimmed before comparing, so searching " 4711 "
                            // selects the entry with key "4711"; the entry's value is not
                            // compared. Keys must be non-null, as toString is called on them.
                            final String key = ((Map.Entry<?, ?>)itemCompare).getKey().toString().trim();
                            if (key.equals(((String) item).trim())) return i;
                        } else if (itemCompare instanceof String) {
                            if (itemCompare.toString().trim().equals(((String) item).trim())) return i;
                        }
                    }
                }
            }
            // This is still -1 when no fallback matched, which includes every item that is neither
            // a B2DataItem nor a String.
            return position;
        }
        // A null item is never searched and gets ArrayAdapter's "not found" value.
        return -1;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // convertView is not reused: each call inflates a fresh row, so closed and dropdown rows
        // look the same.
        return createItemView(position, parent);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView,
                                @NonNull ViewGroup parent) {
        return createItemView(position, parent);
    }

    /**
     * Subclasses can override this to show further item types; without that, any other non-null
     * type ends in the RuntimeException below.
     */
    protected View createItemView(int position, @NonNull ViewGroup parent) {
        // attachToRoot is false because the spinner adds the row itself; parent only supplies
        // layout parameters.
        final View v = inflater.inflate(resourceId, parent, false);
        final TextView textViewKey = v.findViewById(keyId);
        final TextView textViewValue = v.findViewById(valueId);

        // For a null item, both TextViews keep whatever text the layout sets.
        Object item = getItem(position);
        if (item instanceof Map.Entry) {
            final Map.Entry<?, ?> e = (Map.Entry<?, ?>) item;
            // A null key or value shows as empty text, and both are trimmed, so the entry "A1" ->
            // " Store 1 " shows "A1" and "Store 1".
            textViewKey.setText((e.getKey() == null) ? "" : e.getKey().toString().trim());
            textViewValue.setText((e.getValue() != null) ? e.getValue().toString().trim() : "");
        } else if (item instanceof String) {
            textViewKey.setText(((String)item).trim());
            textViewValue.setText("");
        } else if (item != null) {
            throw new RuntimeException("DefaultSpiAdapter: " + item.getClass() + " wird nicht unterstützt!");
        }
        return v;
    }
}
