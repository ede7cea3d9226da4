/*
 * Builds a new DaoProvider on each call and gives it a RaumDaoImpl bound to the given Context;
 * nothing is cached.
 */
package de.ixnovo.kaidroid.umzug.utils;

import android.content.Context;

import de.ixnovo.kaidroid.umzug.dao.DaoProvider;
import de.ixnovo.kaidroid.umzug.dao.raum.RaumDaoImpl;

public class DaoProviderInitializer {
    public static DaoProvider getDaoProvider(Context ctx) {
        DaoProvider daoProvider = new DaoProvider();
        daoProvider.setRaumDao(new RaumDaoImpl(ctx));
        return daoProvider;
    }
}
