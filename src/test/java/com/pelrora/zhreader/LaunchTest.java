/*
 * Starts MainActivity through the package's launch intent under Robolectric and checks three
 * outcomes of the all-files-access check: granted, granted while the external storage state reads
 * "unknown", and refused. On the granted paths the activity starts nothing at once. After the main
 * looper has been idled for 1500 ms it opens BookSelfActivity and finishes, having stored one
 * BookStorageDevice per external storage root. Each test builds its own activity, so run counts
 * and stored devices are compared around that single launch.
 */
package com.pelrora.zhreader;

import android.content.Intent;
import android.provider.Settings;

import app.util.DeviceUtils;
import app.util.UserSettings;

import com.pelrora.zhreader.activity.BookSelfActivity;
import com.pelrora.zhreader.activity.MainActivity;
import com.pelrora.zhreader.model.BookStorageDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch screen as the launcher starts it. */
public class LaunchTest extends AppTest {

    /**
     * Built from the package manager's launch intent for this package, so MainActivity starts as
     * it would from the launcher.
     */
    public static Intent launcherIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    @Test
    public void grantedAccessStoresDevicesAndOpensTheShelf() {
        setAllFilesAccess(true);
        // Read before the launch, because setup() runs the activity's creation and must raise the
        // stored run count by exactly one.
        int runs = UserSettings.getRunTimes();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        assertEquals(runs + 1, UserSettings.getRunTimes());
        // Nothing is started yet; the shelf opens only after the delay that idleFor lets pass.
        assertNull(shadowOf(activity).getNextStartedActivity());

        idleFor(1500);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookSelfActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        List<BookStorageDevice> devices = BookStorageDevice.getAll();
        String[] roots = DeviceUtils.getExternalStorageRoots();
        assertEquals(roots.length, devices.size());
        for (String root : roots) {
            BookStorageDevice device = BookStorageDevice.getByRootPath(root);
            assertNotNull(device);
            // A root whose path contains "emulated" is expected with storage type 0 and any other
            // root with 1, and the books root is the volume root itself.
            assertEquals(root.contains("emulated") ? 0 : 1, device.getStorageType());
            assertEquals(root, device.getBooksRootPath());
        }
    }

    @Test
    public void anUnavailableVolumeIsLeftOut() {
        setAllFilesAccess(true);
        // With the storage state reported as "unknown", the launch must still finish but store no
        // device at all.
        ShadowEnvironment.setExternalStorageState("unknown");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        idleFor(1500);
        assertTrue(activity.isFinishing());
        assertEquals(0, BookStorageDevice.getAll().size());
    }

    @Test
    public void refusedAccessToastsAndFinishes() {
        setAllFilesAccess(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        // Refused access makes the activity ask for a result from the all-files-access settings
        // screen instead of opening the shelf.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.getAction());

        // Result code 0 is Activity.RESULT_CANCELED, as if the user came back without granting;
        // the activity then toasts and finishes.
        shadowOf(activity).receiveResult(settings, 0, null);
        assertEquals("无法获得文件操作权限", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        idleFor(1500);
        // Even after the delay no device is stored, so the refused path never reaches device
        // setup.
        assertFalse(BookStorageDevice.getAll().size() > 0);
    }
}
