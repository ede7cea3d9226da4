/*
 * Holds the fixed names and values the app shares: the SQLite database name and version, the table
 * and column names that the two create statements are built from, sort option labels, the export
 * file name pattern and the lengths of barcode parts.
 */
package de.ixnovo.kaidroid.umzug;

/**
 * Diverse Konstanten
 *
 */
public class Const {

    // Datenbank-Helper
    public final static String DB_NAME = "kaidroid.db";
    public final static int DB_VERSION = 1;

    public final static String DB_TABLE_RAUM_NAME = "raum";
    public final static String DB_TABLE_INVENTARGUT_NAME = "inventargut";

    public final static String DB_COLUMN_ID = "id";
    public final static String DB_COLUMN_RAUM_ID = "raum_id";
    public final static String DB_COLUMN_REIHENFOLGE = "reihenfolge";

    public final static String DB_COLUMN_BARCODE = "barcode";

    /**
     * Both create statements use 'if not exists', so running them on an existing database leaves
     * the tables as they are.
     */
    public final static String DB_TABLE_RAUM_CREATE =
            "create table if not exists " + DB_TABLE_RAUM_NAME + " ("
                    + DB_COLUMN_ID + " integer primary key autoincrement, "
                    + DB_COLUMN_BARCODE + " text not null);";

    /**
     * Each inventargut row points to a raum row through raum_id, and the cascade clause removes a
     * room's items when that room is deleted.
     */
    public final static String DB_TABLE_INVENTARGUT_CREATE =
            "create table if not exists " + DB_TABLE_INVENTARGUT_NAME + " ("
                    + DB_COLUMN_ID + " integer primary key autoincrement, "
                    + DB_COLUMN_RAUM_ID + " integer not null, "
                    + DB_COLUMN_BARCODE + " text not null, "
                    + DB_COLUMN_REIHENFOLGE + " integer not null, "
                    + "foreign key (" + DB_COLUMN_RAUM_ID + ") "
                    + "references " + DB_TABLE_RAUM_NAME + "(" + DB_COLUMN_ID + ") "
                    + "on delete cascade)";

    /**
     * Labels for the two sort orders: by barcode or by the reihenfolge column.
     */
    public static final String SORT_BY_BARCODE = "Barcode";
    public static final String SORT_BY_REIHENFOLGE = "Reihenfolge";

    /**
     * The %s is a format placeholder; for example, formatting it with "A" gives
     * KaiDroid-Umzug-A.csv.
     */
    public static final String KAIFILE_NAME = "KaiDroid-Umzug-%s.csv";

    // Barcodeaufbau Raum
    public static final int BARCODE_GEBAEUDE_STRING_LENGTH = 10;
    public static final int BARCODE_ETAGE_STRING_LENGTH = 4;
    public static final int BARCODE_RAUM_STRING_LENGTH = 6;

}
