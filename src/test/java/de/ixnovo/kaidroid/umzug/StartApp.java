/*
 * Starts the app the way the launcher does, then prints what the start screen shows. The app's
 * launch intent comes from the package manager and names the MAIN/LAUNCHER activity. That activity
 * is built with the intent and taken through to resumed. Its window's view tree is then printed
 * depth first, one indented line per text-bearing view.
 */
package de.ixnovo.kaidroid.umzug;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android's launcher does (the manifest's Application, then its MAIN/LAUNCHER
 * activity through to resumed) and prints what the start screen shows. Run with
 * {@code mvn -q test -Dtest=StartApp}; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Robolectric has already created the manifest's Application class, so this is the same
        // object the app itself sees.
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is only known by name from the resolved component, so it is loaded by
        // reflection and narrowed to Activity for buildActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and makes the window visible, as a real
        // launch does.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("== " + app.getClass().getSimpleName() + " started " + launcher.getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * An invisible view returns before recursing, so its whole subtree is left out. An EditText
     * prints as "[hint: text]", even when empty. Other TextViews print only with non-empty text.
     * Each child of an AdapterView gets "  row: " added to the indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + (view instanceof android.widget.AdapterView ? "  row: " : ""));
        }
    }
}
