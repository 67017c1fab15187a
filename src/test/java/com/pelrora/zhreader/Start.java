/*
 * Launches the app as from its icon and prints its first real screen: launch turns any started
 * intent back into a live activity, and print writes the shown view tree one view per line,
 * indented two spaces per level, with its id name and text.
 */
package com.pelrora.zhreader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, as a tap on its icon would: Robolectric creates App from the
 * manifest and launches the launcher activity with all-files access granted; after the launch
 * screen's delay the activity it opens is started and its shown views are printed.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends AppTest {

    static Activity launch(Intent intent) throws ClassNotFoundException {
        // Resolves the intent's component by name; asSubclass throws ClassCastException if that
        // class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("started " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // Only ids in the app's own package, 0x7f in the top byte of an Android resource id, are
        // looked up by name; framework and generated ids print without one.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void start() throws Exception {
        setAllFilesAccess(true);
        Activity launcher = launch(LaunchTest.launcherIntent());
        idleFor(1500);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        Activity shelf = launch(next);
        idle();
        print(shelf.findViewById(android.R.id.content), "");
    }
}
