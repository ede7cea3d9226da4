/*
 * Tests the CSV export through the start screen's save and send menu items. Documents is a content
 * provider standing in for a document picker's target. Its static file is recreated in setUp, so
 * the save tests can read or check the written file. storeRoomWithTwoNumbers fills one room
 * through the screens. pickDocument answers the save picker with a URI served by Documents. The
 * send test follows the file the app shares through its own FileProvider authority and the cache
 * directory.
 */
package de.ixnovo.kaidroid.umzug.activities;

import static de.ixnovo.kaidroid.umzug.activities.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.EditText;

import de.ixnovo.kaidroid.umzug.R;
import de.ixnovo.kaidroid.umzug.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 11 and 12: the CSV export, saved to a picked document or sent. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    /**
     * One row per number, in the order added. The location fields are padded: "A" to 10
     * characters, "1" to 4 and "R12" to 6, the same layout as the room barcode "A         1   R12
     * ".
     */
    private static final String CSV = "nummer;Standort1;Standort2;Standort3\n"
            + "4711;A         ;1   ;R12   \n"
            + "0815;A         ;1   ;R12   \n";

    /** The document a create-document picker hands back. */
    public static class Documents extends ContentProvider {
        /**
         * Static, because the provider instance is created by Robolectric. setUp assigns a new
         * file before every test.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Opens the shared file in the mode the caller asks for. Checked exceptions are
                // rethrown unchecked because openFile cannot declare them.
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers the delete call that DocumentsContract.deleteDocument makes, by removing the
            // file. The no-rooms test checks that the file is gone.
            if (method.equals("android:deleteDocument")) file.delete();
            return null;
        }

        public String getType(Uri uri) { return "text/csv"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        reset();
        // The authority must match the one in the URI that pickDocument hands back.
        Robolectric.setupContentProvider(Documents.class, "test.documents");
        Documents.file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "export.csv");
        // The file exists before the save, so its absence afterwards can only come from the delete
        // call.
        Documents.file.createNewFile();
        main = startMain();
    }

    private void storeRoomWithTwoNumbers() {
        RaumActivity raum = openRaum(enter(main, "A", "1", "R12"));
        for (String nummer : new String[]{"4711", "0815"}) {
            ((EditText) raum.findViewById(R.id.edtInvNummer)).setText(nummer);
            raum.findViewById(R.id.btnAdd).performClick();
        }
    }

    private Intent pickDocument() {
        // The save menu item must start the picker for a result. The reply carries the document
        // URI as its data.
        shadowOf(main).clickMenuItem(R.id.menu_main_save);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.documents/export.csv")));
        return picker;
    }

    private static String read(InputStream in) throws Exception {
        // try-with-resources closes the stream even if reading fails.
        try (InputStream s = in) {
            return new String(s.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void saveWritesTheCsvToThePickedDocument() throws Exception {
        storeRoomWithTwoNumbers();
        Intent picker = pickDocument();

        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        assertEquals("text/csv", picker.getType());
        // The suggested title carries two digit groups of 8 and 6, for example
        // "KaiDroid-Umzug-12345678-123456.csv".
        assertTrue(picker.getStringExtra(Intent.EXTRA_TITLE).matches("KaiDroid-Umzug-\\d{8}-\\d{6}\\.csv"));
        assertEquals(CSV, new String(Files.readAllBytes(Documents.file.toPath()), StandardCharsets.UTF_8));
        assertEquals("Datei export.csv wurde erstellt.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithoutRoomsShowsTheErrorAndRemovesTheDocument() {
        pickDocument();
        assertEquals("Keine Räume gespeichert.", ShadowToast.getTextOfLatestToast());
        assertFalse(Documents.file.exists());
    }

    @Test
    public void sendOffersTheCsvWithTheStoredMailTextsAndDeletesItAfterwards() throws Exception {
        // The mail address, subject and text set here are expected back in the send intent's
        // extras.
        Settings.getInstance().setEmailAddress("umzug@example.org");
        Settings.getInstance().setEmailSubject("Umzug");
        Settings.getInstance().setEmailText("Inventar anbei");
        storeRoomWithTwoNumbers();
        shadowOf(main).clickMenuItem(R.id.menu_main_send);

        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"umzug@example.org"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Umzug", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Inventar anbei", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file is served under the app's own provider authority. Its last path segment
        // is the file's name in the cache directory.
        assertEquals("de.ixnovo.kaidroid.umzug.provider", stream.getAuthority());
        assertEquals(CSV, read(main.getContentResolver().openInputStream(stream)));
        File cached = new File(main.getCacheDir(), stream.getLastPathSegment());
        assertTrue(cached.exists());

        // Once the chooser returns, even cancelled, the cached file has to be deleted.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertFalse(cached.exists());
    }

    @Test
    public void sendWithoutMailAppOrWithoutRoomsShowsAToast() {
        // With no rooms stored, send stops with a toast before offering anything.
        shadowOf(main).clickMenuItem(R.id.menu_main_send);
        assertEquals("Keine Räume gespeichert.", ShadowToast.getTextOfLatestToast());

        storeRoomWithTwoNumbers();
        // With activity checking on, Robolectric fails a start that no installed activity
        // resolves. With no mail app, the app has to show its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.menu_main_send);
        assertEquals("Kein E-Mail-Programm installiert.", ShadowToast.getTextOfLatestToast());
    }
}
