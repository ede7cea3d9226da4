/*
 * Creates and opens the SQLite file kaidroid.db at schema version 1 via SQLiteOpenHelper, which
 * calls onCreate once when the file does not yet exist. onCreate sets up the raum table and the
 * inventargut table, whose rows point to a raum through raum_id.
 */
package de.ixnovo.kaidroid.umzug.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KaiDroidSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String database_name = "kaidroid.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which leaves the schema as it is.
     */
    private static final int database_version = 1;

    public KaiDroidSQLiteOpenHelper(Context context) {
        super(context, database_name, null, database_version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append("raum");
        sb.append(" (");
        sb.append("id integer primary key autoincrement, ");
        sb.append("barcode text not null");
        sb.append(");");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append("inventargut");
        sb.append(" (");
        sb.append("id integer primary key autoincrement, ");
        sb.append("raum_id integer not null, ");
        sb.append("barcode text not null, ");
        sb.append("reihenfolge integer not null, ");
        // The cascade removes a room's items along with the room only when foreign keys are
        // enabled on the connection, which SQLite does not do by default.
        sb.append("foreign key (");
        sb.append("raum_id");
        sb.append(") references ");
        sb.append("raum");
        sb.append("(");
        sb.append("id");
        sb.append(") on delete cascade");
        sb.append(")");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
