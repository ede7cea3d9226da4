/*
 * Holds one RaumDao supplied from outside. getRaumDao returns null until setRaumDao has been
 * called.
 */
package de.ixnovo.kaidroid.umzug.dao;

import de.ixnovo.kaidroid.umzug.dao.raum.RaumDao;

public class DaoProvider {

    private RaumDao raumDao;

    public RaumDao getRaumDao() {
        return raumDao;
    }

    public void setRaumDao(RaumDao raumDao) {
        this.raumDao = raumDao;
    }

}
