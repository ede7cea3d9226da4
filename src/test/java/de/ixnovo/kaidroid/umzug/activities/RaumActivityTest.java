/*
 * Tests the room screen's inventory numbers. setUp enters room A/1/R12 from a fresh start screen
 * and keeps both the open room screen and the stored room. add types a number and presses add.
 * rows reads what the list shows. storedOrder reads the DAO's items as "barcode=order", so each
 * test can compare the screen with the stored order values.
 */
package de.ixnovo.kaidroid.umzug.activities;

import static de.ixnovo.kaidroid.umzug.activities.Screens.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.ixnovo.kaidroid.umzug.R;
import de.ixnovo.kaidroid.umzug.dao.raum.RaumDaoImpl;
import de.ixnovo.kaidroid.umzug.model.Inventargut;
import de.ixnovo.kaidroid.umzug.model.Raum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs 7 to 9: the inventory numbers of one room. */
@RunWith(RobolectricTestRunner.class)
public class RaumActivityTest {

    private RaumActivity raum;
    private Raum stored;

    @Before
    public void setUp() {
        reset();
        raum = openRaum(enter(startMain(), "A", "1", "R12"));
        stored = dao().getAllRaeume().get(0);
    }

    /**
     * An empty entry is ignored, as the first test shows.
     */
    private void add(String nummer) {
        ((EditText) raum.findViewById(R.id.edtInvNummer)).setText(nummer);
        raum.findViewById(R.id.btnAdd).performClick();
    }

    private List<String> rows() {
        ListView lv = raum.findViewById(R.id.lvList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row view is itself a TextView holding the number.
            rows.add(((TextView) lv.getAdapter().getView(i, null, lv)).getText().toString());
        }
        return rows;
    }

    private List<String> storedOrder() {
        List<String> order = new ArrayList<>();
        for (Inventargut gut : dao().getAllInventargueter(stored)) {
            // "4711=0" means number 4711 with order value 0.
            order.add(gut.getBarcode() + "=" + gut.getReihenFolge());
        }
        return order;
    }

    @Test
    public void addingNumbersCountsOnAndARepeatedNumberMovesToTheEnd() {
        add("");
        assertTrue(rows().isEmpty());
        add("4711");
        add("0815");
        assertEquals(List.of("4711=0", "0815=1"), storedOrder());
        assertEquals("", text(raum, R.id.edtInvNummer));

        // Adding 4711 again keeps a single entry and gives it the next order value, 2, so it now
        // shows after 0815.
        add("4711");
        assertEquals(List.of("0815", "4711"), rows());
        assertEquals(List.of("4711=2", "0815=1"), storedOrder());

        // A scanned number is added the same way as a typed one.
        raum.onData("1234");
        assertEquals(List.of("0815", "4711", "1234"), rows());

        // Entering the room and adding numbers leave no cursor of the DAO open.
        assertEquals(List.of(), ShadowCloseGuard.getErrors().stream()
                .flatMap(t -> Arrays.stream(t.getStackTrace()).filter(e -> e.getClassName().equals(RaumDaoImpl.class.getName())).limit(1))
                .map(StackTraceElement::toString).collect(Collectors.toList()));
    }

    @Test
    public void sortButtonSwitchesBetweenOrderAndBarcode() {
        add("4711");
        add("0815");
        assertEquals("Reihenfolge", text(raum, R.id.btnSort));
        assertEquals(List.of("4711", "0815"), rows());

        // Sort switches to barcode order. A number added while in this mode ("0001") is placed by
        // barcode, and switching back shows the order of adding.
        raum.findViewById(R.id.btnSort).performClick();
        assertEquals("Barcode", text(raum, R.id.btnSort));
        assertEquals(List.of("0815", "4711"), rows());

        add("0001");
        assertEquals(List.of("0001", "0815", "4711"), rows());

        raum.findViewById(R.id.btnSort).performClick();
        assertEquals("Reihenfolge", text(raum, R.id.btnSort));
        assertEquals(List.of("4711", "0815", "0001"), rows());
    }

    @Test
    public void longPressDeletesANumber() {
        add("4711");
        add("0815");
        ListView lv = raum.findViewById(R.id.lvList);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        // Deleting 4711 leaves 0815 with its order value 1. The remaining numbers are not
        // renumbered.
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(List.of("0815"), rows());
        assertEquals(List.of("0815=1"), storedOrder());
    }

    @Test
    public void reopenedRoomShowsItsNumbers() {
        add("4711");
        add("0815");
        MainActivity main = startMain();
        ListView lv = main.findViewById(R.id.lvList);
        // A new start screen lists the stored room, and tapping row 0 reopens it with its numbers
        // in the order added.
        lv.performItemClick(null, 0, 0);
        raum = openRaum(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals(List.of("4711", "0815"), rows());
    }
}
