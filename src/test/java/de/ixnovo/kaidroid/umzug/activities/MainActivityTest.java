/*
 * Tests the start screen's room list and room entry. store writes a room and its numbers straight
 * through the DAO, bypassing the screens. list, row and cell read the list back as
 * "building|floor|room" strings, trimmed of padding. Each test starts a fresh MainActivity after
 * reset, so only the rooms stored in that test are listed.
 */
package de.ixnovo.kaidroid.umzug.activities;

import static de.ixnovo.kaidroid.umzug.activities.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import de.ixnovo.kaidroid.umzug.R;
import de.ixnovo.kaidroid.umzug.dao.raum.RaumDao;
import de.ixnovo.kaidroid.umzug.model.Inventargut;
import de.ixnovo.kaidroid.umzug.model.Raum;
import de.ixnovo.kaidroid.umzug.parcelable.RaumParcelable;
import de.ixnovo.kaidroid.umzug.utils.RaumBarcodeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 to 6 and 10: the start screen and its rooms. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        reset();
    }

    /**
     * The barcode comes from the same formatter the app uses. Items get order values 0, 1, 2 in
     * argument order, and the room returned carries the id given by create.
     */
    private static Raum store(String gebaeude, String etage, String raum, String... nummern) {
        RaumDao dao = dao();
        Raum r = new Raum();
        r.setBarcode(RaumBarcodeFormatter.concatenateRaumBarcode(gebaeude, etage, raum));
        r = dao.create(r);
        long reihenfolge = 0;
        for (String nummer : nummern) {
            Inventargut gut = new Inventargut();
            gut.setRaumId(r.getId());
            gut.setBarcode(nummer);
            gut.setReihenFolge(reihenfolge++);
            dao.createInventargut(gut);
        }
        dao.close();
        return r;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.lvList);
    }

    /**
     * Asks the adapter for a fresh row view, since convertView is null, and joins its three
     * trimmed cells. A stored "A         1   R12   " reads as "A|1|R12".
     */
    private static String row(ListView lv, int position) {
        View v = lv.getAdapter().getView(position, null, lv);
        return cell(v, R.id.tvGebaude) + "|" + cell(v, R.id.tvEtage) + "|" + cell(v, R.id.tvRaum);
    }

    private static String cell(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString().trim();
    }

    private static String barcode(Intent raumIntent) {
        return ((RaumParcelable) raumIntent.getParcelableExtra(RaumActivity.EXTRA_RAUM)).getBarcode();
    }

    @Test
    public void startListsStoredRoomsSortedBySplitBarcode() {
        // Stored B before A, so the expected order A then B can only come from sorting.
        store("B", "2", "R20");
        store("A", "1", "R12");
        MainActivity main = startMain();

        ListView lv = list(main);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("A|1|R12", row(lv, 0));
        assertEquals("B|2|R20", row(lv, 1));
        assertNotNull(main.getSupportActionBar());
        // No camera scanner type is set in this test, so the camera button stays invisible.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnCamera).getVisibility());
    }

    @Test
    public void enteringARoomTwiceStoresItOnceAndOpensIt() {
        MainActivity main = startMain();
        Intent first = enter(main, "A", "1", "R12");
        Intent second = enter(main, "A", "1", "R12");

        assertEquals(RaumActivity.class.getName(), first.getComponent().getClassName());
        // The entered room's barcode is padded to 10, 4 and 6 characters: "A", "1", "R12" become
        // "A         1   R12   ".
        assertEquals("A         1   R12   ", barcode(second));
        assertEquals(1, dao().getAllRaeume().size());
        // After entering, the building field is emptied.
        assertEquals("", text(main, R.id.edtGebaeude));

        RaumActivity raum = openRaum(second);
        assertEquals("A         1   R12   ", text(raum, R.id.tvRaum));
    }

    @Test
    public void emptyBuildingDoesNothing() {
        MainActivity main = startMain();
        // enter returns null because nothing was started.
        assertNull(enter(main, "", "1", "R12"));
        assertTrue(dao().getAllRaeume().isEmpty());
    }

    @Test
    public void scannedRoomCodeFillsTheFieldsAndEntersTheRoom() {
        MainActivity main = startMain();
        // A scanned room code is stored and passed on as it was read, without the padding used for
        // typed rooms.
        main.onData("GEB0000001E001R00012");

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("GEB0000001E001R00012", barcode(started));
        assertEquals("GEB0000001E001R00012", dao().getAllRaeume().get(0).getBarcode());
    }

    @Test
    public void tappingARowOpensThatRoom() {
        store("A", "1", "R12");
        MainActivity main = startMain();
        ListView lv = list(main);
        lv.performItemClick(null, 0, 0);

        assertEquals("A         1   R12   ", barcode(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void longPressDeletesOneRoomWithItsInventoryOnYesOnly() {
        Raum a = store("A", "1", "R12", "4711", "0815");
        store("B", "2", "R20");
        MainActivity main = startMain();
        ListView lv = list(main);

        // The long-click listener is called directly for row 0, the A room. "No" must leave both
        // rooms.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, lv.getAdapter().getCount());

        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        // "Yes" deletes room A, and its two inventory numbers go with it.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("B|2|R20", row(lv, 0));
        RaumDao dao = dao();
        assertEquals(1, dao.getAllRaeume().size());
        assertTrue(dao.getAllInventargueter(a).isEmpty());
    }

    @Test
    public void deleteAllRemovesEveryRoom() {
        Raum a = store("A", "1", "R12", "4711");
        store("B", "2", "R20");
        MainActivity main = startMain();
        // Delete all asks first. Only after "yes" are every room and its numbers gone.
        main.findViewById(R.id.btnDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, list(main).getAdapter().getCount());
        assertTrue(dao().getAllRaeume().isEmpty());
        assertTrue(dao().getAllInventargueter(a).isEmpty());
    }

    @Test
    public void leavingWithVerlassenReloadsTheListBackAndUpDoNot() {
        MainActivity main = startMain();
        ListView lv = list(main);

        Intent intent = enter(main, "A", "1", "R12");
        RaumActivity raum = openRaum(intent);
        // Back finishes the room screen. Passing its result to the start screen must not reload
        // the list, so the room stored on entering stays unlisted and the count is 0.
        raum.onBackPressed();
        assertTrue(raum.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(raum).getResultCode(), null);
        assertEquals(0, lv.getAdapter().getCount());

        raum = openRaum(intent);
        androidx.appcompat.widget.Toolbar toolbar = raum.findViewById(R.id.toolbar);
        // The toolbar's ImageButton child is its up button. Up has to finish with RESULT_CANCELED.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(raum.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(raum).getResultCode());

        raum = openRaum(intent);
        // "Verlassen" finishes with a result that makes the start screen reload, so the stored
        // room now appears.
        raum.findViewById(R.id.btnVerlassen).performClick();
        assertTrue(raum.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(raum).getResultCode(), null);
        assertEquals(1, lv.getAdapter().getCount());
    }
}
