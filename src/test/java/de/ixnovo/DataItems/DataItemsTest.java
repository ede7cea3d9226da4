/*
 * JUnit tests for data items. A sample group with two key items is written to bytes and read back
 * through KaiDroidMethods. Single key items are checked for padding and input rules. The formatter
 * factory is checked for choosing its class by name. The byte test also breaks a length field, so
 * that reading must fail and name that length in its message.
 */
package de.ixnovo.DataItems;

import static org.junit.Assert.*;

import de.ixnovo.Kai.formatter.AlphaNumericPattern10;
import de.ixnovo.Kai.formatter.InvNumFormatterFactory;
import de.ixnovo.Kai.formatter.StandardPattern;
import de.ixnovo.kaidroid.KaiDroidMethods;

import org.junit.Test;

import java.util.List;
import java.util.ArrayList;

/** Jobs 18 and 20: data items, their byte round trip, and the inventory-number formatters. */
public class DataItemsTest {

    /** A record as the library's callers declare one: public item fields, registered. */
    public static class Inventar extends B3DataGroupItem {
        /**
         * As the round trip shows, this field keeps ten digits padded left with '0'. The text
         * field below is uppercased and padded right with blanks to eight characters.
         */
        public B2DataElementKeyItem nummer = new B2DataElementKeyItem(10, '9', '0', 1, true);
        public B2DataElementKeyItem bezeichnung = new B2DataElementKeyItem(8, 'X', ' ', 2, false);

        public Inventar() {
            // Picks up the public item fields in declaration order, as fieldNames shows.
            registerItems();
        }
    }

    @Test
    public void groupRegistersItsFieldsAndSurvivesTheByteRoundTrip() {
        Inventar inventar = new Inventar();
        inventar.nummer.fromExternalString("4711");
        inventar.bezeichnung.fromExternalString("Tisch");
        assertEquals(List.of("nummer", "bezeichnung"), new ArrayList<>(inventar.fieldNames()));

        Inventar read = KaiDroidMethods.createDataItemFromByteArray(KaiDroidMethods.writeDataItemToByteArray(inventar));
        assertNotSame(inventar, read);
        assertEquals("0000004711", read.nummer.toInternalString());
        assertEquals("TISCH   ", read.bezeichnung.toInternalString());
        assertTrue(read.isContentEqual(inventar));
        Inventar empty = KaiDroidMethods.createDataItemFromByteArray(KaiDroidMethods.writeDataItemToByteArray(new Inventar()));
        assertEquals("blank when zero after the round trip", "          ", empty.nummer.toExternalString());

        byte[] bytes = KaiDroidMethods.writeDataItemToByteArray(inventar);
        // The bytes start with a two-byte big-endian length of a first part, and the 4-byte
        // content length follows right after it. For example, bytes 0x00 0x0C put it at index 14.
        int lengthAt = 2 + ((bytes[0] & 0xff) << 8) + (bytes[1] & 0xff);
        bytes[lengthAt] = 1; // top byte of the 4-byte content length: 16 MB more than is there
        RuntimeException tooLong = assertThrows(RuntimeException.class, () -> KaiDroidMethods.createDataItemFromByteArray(bytes));
        // The message ends with the length as read. If the real length was 20, the corrupted value
        // is 16777216 + 20, so the message ends with "Laenge 16777236.".
        assertTrue(tooLong.getMessage(), tooLong.getMessage().endsWith("Laenge " + java.nio.ByteBuffer.wrap(bytes, lengthAt, 4).getInt() + "."));
        // Writing null gives null, while an object that is not a data item makes writing fail.
        assertNull(KaiDroidMethods.writeDataItemToByteArray(null));
        assertThrows(RuntimeException.class, () -> KaiDroidMethods.writeDataItemToByteArray("kein Datenelement"));
    }

    @Test
    public void keyItemInputRules() {
        B2DataElementKeyItem digits = new B2DataElementKeyItem(6, '9', '0', 1, true);
        // Blanks around the digits are dropped and the rest is padded to six with zeros. Rejected
        // input such as "4a" leaves the previous value in place.
        digits.fromExternalString(" 42 ");
        assertEquals("000042", digits.toExternalString());
        assertThrows(RuntimeException.class, () -> digits.fromExternalString("4a"));
        assertEquals("000042", digits.toInternalString());
        // On this item a zero value shows as six blanks.
        digits.fromExternalString("0");
        assertEquals("      ", digits.toExternalString());

        B2DataElementKeyItem text = new B2DataElementKeyItem(5, 'X', '*', 2, false);
        text.fromExternalString("ab");
        // Text is uppercased and filled on the right with the item's fill character.
        assertEquals("AB***", text.toExternalString());

        // This six-argument form fills the number on the left with blanks instead of zeros.
        B2DataElementKeyItem noZeros = new B2DataElementKeyItem(6, '9', '0', 1, false, true);
        noZeros.fromExternalString("42");
        assertEquals("    42", noZeros.toExternalString());
    }

    @Test
    public void formatterIsChosenByClassName() throws Exception {
        InvNumFormatterFactory factory = InvNumFormatterFactory.getInstance();
        factory.setFormatter(StandardPattern.class.getName());
        // An unknown class name fails with that name in the message.
        RuntimeException unknown = assertThrows(RuntimeException.class, () -> factory.setFormatter("Unbekannt"));
        assertEquals("Unbekannte Formatter-Klasse: Unbekannt", unknown.getMessage());

        // With null, the factory falls back to its default. The private field is read by
        // reflection to see that the default is AlphaNumericPattern10.
        KaiDroidMethods.initInvNumFormatter(null);
        java.lang.reflect.Field formatter = InvNumFormatterFactory.class.getDeclaredField("formatter");
        formatter.setAccessible(true);
        assertEquals(AlphaNumericPattern10.class, formatter.get(factory).getClass());
    }
}
