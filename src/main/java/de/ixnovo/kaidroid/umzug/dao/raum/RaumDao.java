/*
 * Declares data access for Raum records and their Inventargut items: create, read, update and
 * delete for both, plus open and close. RaumDaoImpl below implements it over SQLite.
 */
package de.ixnovo.kaidroid.umzug.dao.raum;

import de.ixnovo.kaidroid.umzug.model.Inventargut;
import de.ixnovo.kaidroid.umzug.model.Raum;

import java.util.List;

public interface RaumDao {
    Raum create(Raum raum);

    Raum update(Raum raum);

    Raum delete(Raum raum);

    List<Raum> getAllRaeume();

    void deleteAllRaeume();

    void open();

    void close();

    Raum getRaum(Long id);

    Raum getRaum(Raum raum);

    List<Raum> getAll();

    List<Inventargut> getAllInventargueter(Raum raum);

    int deleteInventargut(Inventargut inventargut);

    int updateInventargut(Inventargut inventargut);

    Inventargut createInventargut(Inventargut inventargut);

    Inventargut getInventargut(Long id);

    Inventargut getInventargut(Long raumId, String barcode);
}
