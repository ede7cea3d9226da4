/*
 * Stores Raum records and their Inventargut items in the SQLite tables raum and inventargut
 * through the database handle inherited from AbstractDaoImpl, each item row pointing to its room
 * by raum_id. Writes build ContentValues and then reload the affected rows, so create, update and
 * createInventargut return objects read back with their generated ids. Reads walk a Cursor in the
 * column order of the requested projection and close it before returning.
 */
package de.ixnovo.kaidroid.umzug.dao.raum;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.ixnovo.kaidroid.umzug.dao.AbstractDaoImpl;
import de.ixnovo.kaidroid.umzug.model.Inventargut;
import de.ixnovo.kaidroid.umzug.model.Raum;

import java.util.ArrayList;
import java.util.List;

public class RaumDaoImpl extends AbstractDaoImpl implements RaumDao {

    public RaumDaoImpl(Context ctx) {
        super(ctx);
    }

    @Override
    public Raum create(Raum raum) {
        // The room row goes in first because its generated id is needed as raum_id for every item
        // row.
        ContentValues rvalues = new ContentValues();
        rvalues.put("barcode", raum.getBarcode());
        long insertId = database.insert("raum", null, rvalues);
        // SQLiteDatabase.insert returns -1 on failure while autoincrement ids start at 1, so this
        // test separates success from failure; on failure no item is written and null is returned.
        if (insertId > 0) {
            for (Inventargut gut : raum.getInventargueter()) {
                ContentValues gvalues = new ContentValues();
                gvalues.put("barcode", gut.getBarcode());
                // Each item row takes the new room id, so the items passed in need no raumId of
                // their own.
                gvalues.put("raum_id", insertId);
                gvalues.put("reihenfolge", gut.getReihenFolge());
                database.insert("inventargut", null, gvalues);
            }
            // The reloaded Raum carries the stored items with their new ids, not the objects
            // passed in.
            return getRaum(insertId);
        } else {
            return null;
        }
    }

    @Override
    public Inventargut createInventargut(Inventargut gut) {
        ContentValues gvalues = new ContentValues();
        gvalues.put("barcode", gut.getBarcode());
        gvalues.put("raum_id", gut.getRaumId());
        gvalues.put("reihenfolge", gut.getReihenFolge());
        long insertId = database.insert("inventargut", null, gvalues);
        // If the insert failed it returned -1, no row has that id, and getInventargut then returns
        // null.
        return getInventargut(insertId);
    }

    @Override
    public Inventargut getInventargut(Long id) {
        // Column indices 0 to 3 below follow this projection order, so both must change together.
        Cursor c = database.query("inventargut", new String[]{"id", "raum_id", "barcode", "reihenfolge"},
                "id = ?", new String[]{id.toString()}, null, null, null, null);
        if (c.moveToFirst()) {
            Inventargut gut = new Inventargut();
            gut.setId(c.getLong(0));
            gut.setRaumId(c.getLong(1));
            gut.setBarcode(c.getString(2));
            gut.setReihenFolge(c.getLong(3));
            c.close();
            return gut;
        } else {
            c.close();
            return null;
        }
    }

    @Override
    public Inventargut getInventargut(Long raumId, String barcode) {
        // Barcodes are not unique in the schema, so when several rows of the room match, the first
        // row the cursor yields is returned.
        Cursor c = database.query("inventargut", new String[]{"id", "raum_id", "barcode", "reihenfolge"},
                "raum_id = ? and barcode = ?", new String[]{raumId.toString(), barcode}, null, null, null, null);
        if (c.moveToFirst()) {
            Inventargut gut = new Inventargut();
            gut.setId(c.getLong(0));
            gut.setRaumId(c.getLong(1));
            gut.setBarcode(c.getString(2));
            gut.setReihenFolge(c.getLong(3));
            c.close();
            return gut;
        } else {
            c.close();
            return null;
        }
    }

    @Override
    public int updateInventargut(Inventargut inventargut) {
        ContentValues values = new ContentValues();
        values.put("id", inventargut.getId());
        values.put("raum_id", inventargut.getRaumId());
        values.put("reihenfolge", inventargut.getReihenFolge());
        values.put("barcode", inventargut.getBarcode());
        // Returns the number of rows changed, 0 or 1 since id is the primary key; 0 means no item
        // with that id exists.
        return database.update("inventargut", values, "id=?", new String[]{
                inventargut.getId().toString()});
    }

    @Override
    public Raum update(Raum raum) {
        // schlichtweg alle Inventargüter löschen und neu anlegen...ist murks, aber...naja
        deleteInventargueter(raum);
        // Every item is inserted anew with the room's id, so the items get new ids and any id on
        // the passed objects is ignored; the raum row itself, including its barcode, is not
        // updated.
        for (Inventargut gut : raum.getInventargueter()) {
            ContentValues nvalues = new ContentValues();
            nvalues.put("raum_id", raum.getId());
            nvalues.put("barcode", gut.getBarcode());
            nvalues.put("reihenfolge", gut.getReihenFolge());

            database.insert("inventargut", null, nvalues);
        }
        return getRaum(raum.getId());
    }

    @Override
    public Raum getRaum(Raum raum) {
        // nur anhand des Barcodes
        Cursor c = database.query("raum", new String[]{"id", "barcode"}, "barcode = ?", new String[]{raum.getBarcode()}, null, null, null);
        // Barcode is not unique in the schema, so with duplicates the first row the cursor yields
        // is returned; the result's item list is not filled.
        if (c.moveToFirst()) {
            Raum r = new Raum();
            r.setId(c.getLong(0));
            r.setBarcode(c.getString(1));
            c.close();
            return r;
        } else {
            c.close();
            return null;
        }
    }

    @Override
    public Raum getRaum(Long id) {
        // The Raum is built before the lookup, so an unknown id yields an empty Raum rather than
        // null.
        Raum r = new Raum();
        Cursor c = database.query("raum", new String[]{"id", "barcode"}, "id = ?", new String[]{id.toString()}, null, null, null);
        if (c.moveToFirst()) {
            r.setId(c.getLong(0));
            r.setBarcode(c.getString(1));
            // Items loaded here get id, raum_id and barcode only; reihenfolge is not read.
            Cursor ci = database.query("inventargut", new String[]{"id", "raum_id", "barcode"}, "raum_id = ?", new String[]{r.getId().toString()}, null, null, null, null);
            ci.moveToFirst();
            while (!ci.isAfterLast()) {
                Inventargut gut = new Inventargut();
                gut.setId(ci.getLong(0));
                gut.setRaumId(ci.getLong(1));
                gut.setBarcode(ci.getString(2));
                r.getInventargueter().add(gut);
                ci.moveToNext();
            }
            ci.close();
        }
        c.close();
        return r;
    }

    /**
     * Removes every item row of the room and returns how many were deleted; update calls it before
     * re-inserting the items.
     */
    private int deleteInventargueter(Raum raum) {
        return database.delete("inventargut", "raum_id = ?", new String[]{raum.getId().toString()});
    }

    @Override
    public Raum delete(Raum raum) {
        // Only the raum row is deleted here, between open and close, and the same object is
        // returned unchanged.
        open();
        database.delete("raum", "id = ?", new String[]{raum.getId().toString()});
        close();
        return raum;
    }

    @Override
    public List<Raum> getAllRaeume() {
        List<Raum> raumList = new ArrayList<>();

        // Items are not queried here; getAll below also loads them.
        Cursor c = database.query("raum", new String[]{"id", "barcode"}, null, null, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Raum raum = new Raum();
            raum.setId(c.getLong(0));
            raum.setBarcode(c.getString(1));
            raumList.add(raum);
            c.moveToNext();
        }
        c.close();
        return raumList;
    }

    @Override
    public List<Raum> getAll() {
        List<Raum> raumList = new ArrayList<>();

        Cursor c = database.query("raum", new String[]{"id", "barcode"}, null, null, null, null, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Raum raum = new Raum();
            raum.setId(c.getLong(0));
            raum.setBarcode(c.getString(1));
            // One extra inventargut query runs per room, so n rooms cost n+1 queries.
            raum.setInventargueter(getAllInventargueter(raum));
            raumList.add(raum);
            c.moveToNext();
        }
        c.close();
        return raumList;
    }

    @Override
    public List<Inventargut> getAllInventargueter(Raum raum) {
        List<Inventargut> guetList = new ArrayList<>();
        // A Raum without id, such as one not yet stored, yields an empty list without querying.
        if (raum.getId() != null) {
            // raum_id is not requested, so the returned items have no room id set; reihenfolge
            // sits at index 2 in this projection.
            Cursor c = database.query("inventargut", new String[]{"id", "barcode", "reihenfolge"},
                    "raum_id= ?", new String[]{raum.getId().toString()}, null, null, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Inventargut gut = new Inventargut();
                gut.setId(c.getLong(0));
                gut.setBarcode(c.getString(1));
                gut.setReihenFolge(c.getLong(2));
                guetList.add(gut);
                c.moveToNext();
            }
            c.close();
        }
        return guetList;
    }

    @Override
    public void deleteAllRaeume() {
        // Deletes all raum rows; no statement on inventargut is issued here.
        database.delete("raum", null, null);
    }

    @Override
    public int deleteInventargut(Inventargut inventargut) {
        // Returns the number of deleted rows, 0 when no item has this id.
        return database.delete("inventargut", "id = ?",
                new String[]{inventargut.getId().toString()});
    }
}
