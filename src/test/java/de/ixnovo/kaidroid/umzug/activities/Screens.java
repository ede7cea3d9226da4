/*
 * Test helpers that reach the screens as a user does and reset static state between tests. reset
 * must run first in each setUp, because the Settings singleton and FileProvider's path cache would
 * otherwise carry over from an earlier test. The other helpers build activities through
 * Robolectric, click buttons, answer dialogs and drain the main looper.
 */
package de.ixnovo.kaidroid.umzug.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import de.ixnovo.kaidroid.umzug.R;
import de.ixnovo.kaidroid.umzug.Settings;
import de.ixnovo.kaidroid.umzug.dao.raum.RaumDao;
import de.ixnovo.kaidroid.umzug.utils.DaoProviderInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Test helpers: the screens as a user reaches them. */
public final class Screens {

    private Screens() {
    }

    /** The app's singletons, and FileProvider's cache of paths, outlive one test in Robolectric's sandbox. */
    public static void reset() {
        // Settings is recreated after clearing, so the singleton exists before any screen starts.
        ReflectionHelpers.setStaticField(Settings.class, "instance", null);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        Settings.getInstance();
    }

    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static RaumActivity openRaum(Intent intent) {
        return Robolectric.buildActivity(RaumActivity.class, intent).setup().get();
    }

    /** Types a room into the start screen and presses "Betreten"; returns the room screen's intent. */
    public static Intent enter(MainActivity main, String gebaeude, String etage, String raum) {
        ((EditText) main.findViewById(R.id.edtGebaeude)).setText(gebaeude);
        ((EditText) main.findViewById(R.id.edtEtage)).setText(etage);
        ((EditText) main.findViewById(R.id.edtRaum)).setText(raum);
        // The intent is read back from the shadow. It is null if pressing the button started
        // nothing, as with an empty building.
        main.findViewById(R.id.btnBetreten).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Clicks the given button of the most recent dialog, then idles the main looper so work posted
     * by the click has run when the caller asserts.
     */
    public static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call returns the provider's room DAO after calling open() on it.
     */
    public static RaumDao dao() {
        RaumDao dao = DaoProviderInitializer.getDaoProvider(RuntimeEnvironment.getApplication()).getRaumDao();
        dao.open();
        return dao;
    }

    public static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
