/*
 * Base for SQLite DAOs. The database field stays null until open is called, and close releases the
 * helper.
 */
package de.ixnovo.kaidroid.umzug.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.ixnovo.kaidroid.umzug.utils.KaiDroidSQLiteOpenHelper;

public abstract class AbstractDaoImpl {

    protected SQLiteDatabase database;
    protected KaiDroidSQLiteOpenHelper databaseHelper;

    public AbstractDaoImpl(Context context) {
        super();
        databaseHelper = new KaiDroidSQLiteOpenHelper(context);
    }

    public void open() {
        database = databaseHelper.getWritableDatabase();
        database.execSQL("PRAGMA foreign_keys = ON;");
    }

    public void close() {
        databaseHelper.close();
    }

}
