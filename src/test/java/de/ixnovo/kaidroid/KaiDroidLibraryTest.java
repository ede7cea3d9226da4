/*
 * Robolectric tests for the public calls of KaiDroidMethods and the classes around it, each hosted
 * by a MainActivity taken through its whole start-up. They cover input checks on focus change,
 * spinner lookup and selection, timed message dialogs, photo shrinking with EXIF rotation, the
 * single-instance async task and its callbacks, and helpers for device, version and file names.
 * Asynchronous work is driven by hand: idle runs the queued main-looper tasks, and idleFor moves
 * the paused looper's clock forward, so no test waits in real time for a timer.
 */
package de.ixnovo.kaidroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;

import de.ixnovo.DataItems.B2DataElementKeyItem;
import de.ixnovo.kaidroid.adapters.DefaultSpiAdapter;
import de.ixnovo.kaidroid.misc.TextValidator;
import de.ixnovo.kaidroid.tasks.GetMetadatenTask;
import de.ixnovo.kaidroid.tasks.KaiDroidAsyncTask;
import de.ixnovo.kaidroid.tasks.KaiDroidAsyncTaskResult;
import de.ixnovo.kaidroid.tasks.ShrinkFotoTask;
import de.ixnovo.kaidroid.umzug.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Jobs 19 and 21 to 25: the public calls of de.ixnovo.kaidroid, hosted by the app's start screen. */
@RunWith(RobolectricTestRunner.class)
public class KaiDroidLibraryTest {

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Runs every task queued on the main looper, such as toasts and fragment transactions, without
     * moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textValidatorFormatsOnLeavingAndRejectsBadInput() {
        EditText field = activity.findViewById(de.ixnovo.kaidroid.umzug.R.id.edtEtage);
        EditText other = activity.findViewById(de.ixnovo.kaidroid.umzug.R.id.edtRaum);
        // The validator works as a focus listener, so it acts only when the field loses focus.
        field.setOnFocusChangeListener(new TextValidator(new B2DataElementKeyItem(4, '9', '0', 1, false)));

        field.requestFocus();
        field.setText("7");
        // Leaving the field pads "7" to four digits: "0007".
        other.requestFocus();
        assertEquals("0007", field.getText().toString());

        field.requestFocus();
        field.setText("7a");
        other.requestFocus();
        // Bad input raises a toast and takes the focus back to the field. The toast is posted to
        // the main looper, so the queue is run first.
        idle();
        assertEquals("Ungültige Eingabe: 7a", ShadowToast.getTextOfLatestToast());
        assertTrue(field.isFocused());
    }

    /** The library's caller hands in its own adapter. */
    static class Adapter extends DefaultSpiAdapter<Object> {
        Adapter() {
            // Each row uses two text views: text1 shows an entry's key and text2 shows its value.
            super(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_2, android.R.id.text1, android.R.id.text2);
        }
    }

    @Test
    public void spinnerHelpersFindAndSelectRows() {
        LinearLayout container = new LinearLayout(activity);
        container.setId(4711);
        Spinner spinner = new Spinner(activity);
        spinner.setId(4712);
        container.addView(spinner);
        // findSpinner finds the spinner through the container id 4711 and the spinner id 4712,
        // both from the activity and from its root view. For that, the container has to be in the
        // activity's view tree.
        activity.addContentView(container, new LinearLayout.LayoutParams(-1, -2));
        Adapter adapter = new Adapter();
        SimpleEntry<String, String> tisch = new SimpleEntry<>("01", "Tisch");
        SimpleEntry<String, String> stuhl = new SimpleEntry<>("02", "Stuhl");
        adapter.add(tisch);
        adapter.add(stuhl);
        adapter.add("Schrank");
        spinner.setAdapter(adapter);

        assertSame(spinner, KaiDroidMethods.findSpinner(activity, 4712, 4711));
        assertSame(spinner, KaiDroidMethods.findSpinner(activity.getWindow().getDecorView(), 4712, 4711));
        // Matching goes by content. An equal entry returns the adapter's own entry, and a string
        // matches an entry key or a plain item after trimming. A string that matches nothing, such
        // as "99", returns the first row.
        assertSame(stuhl, KaiDroidMethods.selectItem(spinner, new SimpleEntry<>("02", "Stuhl")));
        assertSame(tisch, KaiDroidMethods.selectItem(spinner, " 01 "));
        assertEquals("Schrank", KaiDroidMethods.selectItem(spinner, "Schrank "));
        assertSame(tisch, KaiDroidMethods.selectItem(spinner, "99"));

        // An entry fills both text views. A plain string fills text1 and leaves text2 empty, in
        // both the row view and the drop-down view.
        android.view.View row = adapter.getView(1, null, spinner);
        assertEquals("02", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Stuhl", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        row = adapter.getDropDownView(2, null, spinner);
        assertEquals("Schrank", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void messagesShowAndGoAwayAfterTheirTime() {
        // The message is shown trimmed, in a dialog fragment found under AlertDialogFragment.TAG.
        KaiDroidMethods.showMessage((FragmentActivity) activity, "Titel", " Meldung ", false, 2000);
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.TAG));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Titel", shadowOf(dialog).getTitle().toString());
        assertEquals("Meldung", shadowOf(dialog).getMessage().toString());
        // Moving the clock by the given 2000 ms closes the dialog and removes its fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.TAG));

        // The umzug variant shows its dialog the same way, and the dialog closes once its 1000 ms
        // have passed.
        de.ixnovo.kaidroid.umzug.KaiDroidMethods.showMessage(activity, "Umzug", "Fertig", false, 1000);
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Fertig", shadowOf(dialog).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(dialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoIsShrunkUnderTheLimitAndTurnedAsItsExifSays() throws Exception {
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        // Random opaque pixels keep the JPEG at quality 100 above the 100 KB the test needs for
        // shrinking to have work to do.
        for (int y = 0; y < 600; y++) for (int x = 0; x < 800; x++) photo.setPixel(x, y, random.nextInt() | 0xff000000);
        File file = new File(activity.getCacheDir(), "foto.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // With the orientation set to a 90-degree turn, the 800 x 600 landscape image must come
        // out in portrait after shrinking.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertTrue(file.length() > 100 * 1024);

        // The limit is given in bytes, here 100 * 1024.
        byte[] shrunk = ImageUtils.decodeSampledBitmapToByteArray(activity, Uri.fromFile(file), 100 * 1024);
        assertTrue(shrunk.length <= 100 * 1024);
        Bitmap decoded = BitmapFactory.decodeByteArray(shrunk, 0, shrunk.length);
        assertTrue("portrait after turning", decoded.getHeight() > decoded.getWidth());

        List<byte[]> delivered = new ArrayList<>();
        // Given 100 here, the delivered bytes are checked against the same 100 * 1024 limit as the
        // direct call.
        KaiDroidAsyncTask task = ShrinkFotoTask.getInstance().start(new KaiDroidAsyncTask.Callbacks<Void, KaiDroidAsyncTaskResult<byte[]>>() {
            public void onPostExecute(KaiDroidAsyncTaskResult<byte[]> result) { delivered.add(result.getResult()); }
        }, activity, Uri.fromFile(file), 100L);
        // get waits for the background work, and idle then delivers onPostExecute on the main
        // looper.
        task.get();
        idle();
        assertEquals(1, delivered.size());
        assertTrue(delivered.get(0).length <= 100 * 1024);
    }

    @Test
    public void asyncTaskRunsOnceHandsItsResultToTheAttachedCallbacksAndEnds() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // Background runnables are collected instead of run, so the test chooses when the work
        // happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        List<String> calls = new ArrayList<>();
        KaiDroidAsyncTask.Callbacks<Void, KaiDroidAsyncTaskResult<Object>> first = new KaiDroidAsyncTask.Callbacks<>() {
            public void onPostExecute(KaiDroidAsyncTaskResult<Object> result) { calls.add("first"); }
        };
        KaiDroidAsyncTask.Callbacks<Void, KaiDroidAsyncTaskResult<Object>> second = new KaiDroidAsyncTask.Callbacks<>() {
            public void onAttach(android.os.Bundle state) { calls.add("attached"); }
            public void onPostExecute(KaiDroidAsyncTaskResult<Object> result) {
                calls.add("second");
                assertThrows(NullPointerException.class, result::getResult);
            }
        };

        GetMetadatenTask task = GetMetadatenTask.getInstance();
        de.ixnovo.Kai.server.services.ServiceProvider client = new de.ixnovo.Kai.server.services.ServiceProvider() { };
        task.start(first, client);
        // A second start while the task runs starts nothing new: only one runnable is queued.
        task.start(first, client);
        assertTrue(task.isRunning());
        // Replaces the first callbacks: only second gets onAttach and the result, and first is
        // never called.
        task.attachIfRunning(second);
        assertEquals(1, background.size());
        background.get(0).run();
        idle();

        assertEquals(List.of("attached", "second"), calls);
        // Once a run has ended, getInstance hands out a new task.
        assertNotSame(task, GetMetadatenTask.getInstance());
    }

    @Test
    public void deviceAndFileFacts() {
        de.ixnovo.kaidroid.umzug.activities.Screens.reset();
        assertEquals("KaiDroid Umzug 03.00-r19676", KaiDroidMethods.getVersion());
        assertEquals("r19676", KaiDroidMethods.getRevision());
        // The id is padded left with zeros to 16 hex characters, uppercased and grouped by four
        // with dashes, so 1a2b3c4d5e6f gives 0000-1A2B-3C4D-5E6F.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b3c4d5e6f");
        assertEquals("0000-1A2B-3C4D-5E6F", KaiDroidMethods.getAndroidId());

        File file = new File(activity.getCacheDir(), "liste.csv");
        // A content URI gets its name through the provider, while a file URI gives the last
        // segment of its path.
        Uri content = androidx.core.content.FileProvider.getUriForFile(activity, "de.ixnovo.kaidroid.umzug.provider", file);
        assertEquals("liste.csv", KaiDroidMethods.getFileName(content));
        assertEquals("bild.jpg", KaiDroidMethods.getFileName(Uri.parse("file:///sdcard/fotos/bild.jpg")));

        // In Code 39 Full ASCII, '+' followed by a letter stands for that letter in lower case, so
        // "+A+B1" reads "ab1". The umzug variant keeps a trailing lone '+'.
        assertEquals("ab1", KaiDroidMethods.convertCode39FullAscii("+A+B1"));
        assertEquals("ab1+", de.ixnovo.kaidroid.umzug.KaiDroidMethods.convertCode39FullAscii("+A+B1+"));
    }
}
