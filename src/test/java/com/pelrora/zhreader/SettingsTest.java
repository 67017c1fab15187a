/*
 * Robolectric tests that drive the settings, folder browser, hidden-book, about and shelf screens
 * by clicks, then check stored settings, ObjectBox records, toasts, popups and result codes. Each
 * hop between screens goes through next and start: next takes the intent an activity started for
 * result, and start builds the target activity from that exact intent, so extras arrive as in the
 * app. Robolectric never hands a finished activity's result back to its caller, so results are
 * passed up by hand with receiveResult, innermost screen first.
 */
package com.pelrora.zhreader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.permission.PermissionNames;
import app.scan.BookShelfManager;
import app.permission.PermissionRequest;
import app.permission.ResultListener;
import app.util.UserSettings;

import com.pelrora.zhreader.activity.AbouActivity;
import com.pelrora.zhreader.activity.BookSelfActivity;
import com.pelrora.zhreader.activity.BookSettingActivity;
import com.pelrora.zhreader.activity.FolderBrowserActivity;
import com.pelrora.zhreader.activity.OpenSourceActivity;
import com.pelrora.zhreader.activity.RestoreHideBooksActivity;
import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.model.BookStorageDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings and about screens, the shelf's dialogs, and the runtime permission request of
 * older Android releases.
 */
public class SettingsTest extends AppTest {

    /**
     * Checks first that the intent names the expected class, so a test fails at the hop where
     * navigation went wrong rather than on a later view lookup; setup then creates, starts and
     * resumes the activity with the intent's extras.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity activity) {
        // Consumes the request recorded when the activity called startActivityForResult; if none
        // was made it gives null and reading .intent throws, failing the test at that hop.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void theSwitchesPersistAndEinkReturnsBitTwo() {
        BookSettingActivity settings = Robolectric.buildActivity(BookSettingActivity.class).setup().get();
        // Four rows, as the tests here use them: 0 picks the books root, 1 and 2 hold the
        // volume-key and e-ink checkboxes, 3 restores hidden books.
        assertEquals(4, list(settings).getAdapter().getItemCount());
        row(list(settings), 1).findViewById(R.id.item_menu_check_box).performClick();
        assertTrue(UserSettings.isVolumeTurnPage());
        // E-ink is still off after the first click, so row 1's checkbox changed only the volume
        // setting.
        assertFalse(UserSettings.isEinkMode());
        row(list(settings), 2).findViewById(R.id.item_menu_check_box).performClick();
        assertTrue(UserSettings.isEinkMode());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Leaving after turning e-ink on gives code 2, while a new books root gives 1 in the next
        // test, so the caller can tell the two changes apart.
        assertEquals(2, shadowOf(settings).getResultCode());
    }

    @Test
    public void theBooksRootIsChosenAndRescanned() throws Exception {
        setAllFilesAccess(true);
        BookStorageDevice device = device();
        // A second device of type 1 makes the chooser list two entries: the device from device()
        // at index 0 and 外置存储 1 at index 1.
        BookStorageDevice.create("/mnt/other", 1);
        File root = new File(device.getRootPath());
        // One book inside sub and one beside it, plus a dot folder, so the browser can be checked
        // for hiding it and the rescan for keeping only what lies under the chosen root.
        makePdf(new File(root, "sub/in.pdf"), 1, false);
        makePdf(new File(root, "out.pdf"), 1, false);
        assertTrue(new File(root, ".hidden").mkdirs());

        BookSelfActivity shelf = Robolectric.buildActivity(BookSelfActivity.class).setup().get();
        shelf.findViewById(R.id.settings_button).performClick();
        latestPopup().getContentView().findViewById(R.id.btn_scan_file_from_sys).performClick();
        Intent settingsIntent = next(shelf);
        BookSettingActivity settings = start(BookSettingActivity.class, settingsIntent);

        // Row 0 shows the devices in a popup whose content view is itself a ListView; clicking
        // index 0 starts the folder browser on that device.
        row(list(settings), 0).performClick();
        ListView devices = (ListView) latestPopup().getContentView();
        assertEquals("内置存储", devices.getAdapter().getItem(0));
        assertEquals("外置存储 1", devices.getAdapter().getItem(1));
        devices.performItemClick(null, 0, 0);
        Intent browserIntent = next(settings);
        FolderBrowserActivity browser = start(FolderBrowserActivity.class, browserIntent);

        // "..", then the subfolders by path; the app's own Android folder, no hidden folder
        RecyclerView folders = list(browser);
        assertEquals(3, folders.getAdapter().getItemCount());
        assertEquals("..", text(row(folders, 0), R.id.tv_name));
        assertEquals("Android", text(row(folders, 1), R.id.tv_name));
        assertEquals("sub", text(row(folders, 2), R.id.tv_name));
        row(folders, 2).performClick();
        assertEquals(new File(root, "sub").getAbsolutePath(), text(browser.getWindow().getDecorView(), R.id.pathView));
        // Inside sub only the .. row remains, since the file in.pdf is not listed; tapping it
        // returns to the device root.
        assertEquals(1, folders.getAdapter().getItemCount());
        row(folders, 0).performClick();
        assertEquals(root.getAbsolutePath(), text(browser.getWindow().getDecorView(), R.id.pathView));
        row(folders, 2).performClick();
        // Confirming while in sub stores sub as the device's books root, leaves its root path
        // unchanged, and finishes with code 1.
        browser.findViewById(R.id.imageRightAction).performClick();
        assertTrue(browser.isFinishing());
        assertEquals(1, shadowOf(browser).getResultCode());
        BookStorageDevice stored = BookStorageDevice.getById(device.id);
        assertEquals(new File(root, "sub").getAbsolutePath(), stored.getBooksRootPath());
        assertEquals(root.getAbsolutePath(), stored.getRootPath());

        // Results go up by hand: the settings screen, given 1 from the browser, also leaves with
        // 1, and 1 from settings makes the shelf rescan.
        shadowOf(settings).receiveResult(browserIntent, 1, null);
        settings.onBackPressed();
        assertEquals(1, shadowOf(settings).getResultCode());
        shadowOf(shelf).receiveResult(settingsIntent, 1, null);
        // The test waits for the scan to finish before reading the store.
        ScanTest.awaitScan(shelf);
        assertNotNull(Book.get(new File(root, "sub/in.pdf").getAbsolutePath()));
        // out.pdf lies in the device root but outside sub, so the scan of the new books root does
        // not store it.
        assertNull(Book.get(new File(root, "out.pdf").getAbsolutePath()));
    }

    @Test
    public void goingUpStopsAtTheTopFolder() {
        BookStorageDevice card = BookStorageDevice.create("/mnt/card", 1);
        FolderBrowserActivity browser = start(FolderBrowserActivity.class, new Intent(app(), FolderBrowserActivity.class)
                .putExtra("RootPath", "/mnt/card").putExtra("DeviceId", card.id));
        // Row 0 is the .. row and each tap goes up one level: /mnt/card to /mnt, then to /; a
        // third tap at / stays at /.
        for (String up : new String[]{"/mnt", "/", "/"}) {
            row(list(browser), 0).performClick();
            assertEquals(up, text(browser.getWindow().getDecorView(), R.id.pathView));
        }
    }

    @Test
    public void hiddenBooksAreRestored() throws Exception {
        BookSettingActivity settings = Robolectric.buildActivity(BookSettingActivity.class).setup().get();
        // With no hidden books, row 3 only shows a toast and starts no activity.
        row(list(settings), 3).performClick();
        assertEquals("无隐藏书籍", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivityForResult());

        Book book = addBook(makePdf(new File(device().getBooksRootPath(), "hidden.pdf"), 1, false));
        book.setHideFromBookSelf(true);
        row(list(settings), 3).performClick();
        RestoreHideBooksActivity restore = start(RestoreHideBooksActivity.class, next(settings));
        View restoreButton = restore.findViewById(R.id.buttonRightAction);
        // The restore button stays invisible while no book is checked and shows once one is.
        assertEquals(View.INVISIBLE, restoreButton.getVisibility());
        // For a book placed directly in the books root, the row reads /hidden.pdf rather than the
        // bare file name.
        assertEquals("/hidden.pdf", text(row(list(restore), 0), R.id.tv_book_name));
        ((CheckBox) row(list(restore), 0).findViewById(R.id.cb_book_select)).setChecked(true);
        assertEquals(View.VISIBLE, restoreButton.getVisibility());
        restoreButton.performClick();
        assertEquals(1, shadowOf(restore).getResultCode());
        assertFalse(Book.get(book.id).isHideFromBookSelf());
        assertEquals(1, BookShelfManager.getInstance().getCount());
    }

    @Test
    public void aboutListsTeamworkSourceAndVersion() {
        AbouActivity about = Robolectric.buildActivity(AbouActivity.class).setup().get();
        assertEquals(3, list(about).getAdapter().getItemCount());
        assertEquals("合作与致谢", text(row(list(about), 0), R.id.textview_title));
        assertEquals("源代码", text(row(list(about), 1), R.id.textview_title));
        assertEquals("1.0", text(row(list(about), 2), R.id.textview_subtitle));

        row(list(about), 0).performClick();
        OpenSourceActivity licences = start(OpenSourceActivity.class, next(about));
        assertEquals(6, list(licences).getAdapter().getItemCount());
        assertEquals("ObjectBox", text(row(list(licences), 3), R.id.item_sponsor_title));
        assertEquals("Apache License 2.0", text(row(list(licences), 3), R.id.item_sponsor_summary));
    }

    @Test
    public void backAsksBeforeQuitting() {
        BookSelfActivity shelf = Robolectric.buildActivity(BookSelfActivity.class).setup().get();
        // Back on the shelf only opens the quit popup; the activity finishes once its OK button is
        // clicked.
        shelf.onBackPressed();
        PopupWindow dialog = latestPopup();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出阅读器？", text(dialog.getContentView(), R.id.tv_dialog_message));
        assertFalse(shelf.isFinishing());
        dialog.getContentView().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(shelf.isFinishing());
    }

    @Test
    public void everyThirtiethRunOffersTheAboutScreen() {
        UserSettings.setRunTimes(29);
        ActivityController<BookSelfActivity> controller = Robolectric.buildActivity(BookSelfActivity.class).setup();
        controller.windowFocusChanged(true);
        assertNull(latestPopup());

        UserSettings.setRunTimes(30);
        // At 29 a focus gain showed nothing; the same activity, focused again after the count is
        // set to 30, now shows the popup, so the count is checked on each focus gain, and showing
        // it moved the count from 30 to 31.
        controller.windowFocusChanged(true);
        PopupWindow dialog = latestPopup();
        assertEquals("是否愿意请开发者喝杯咖啡？", text(dialog.getContentView(), R.id.tv_dialog_message));
        assertEquals(31, UserSettings.getRunTimes());
        // OK closes the popup and starts the about screen for result.
        dialog.getContentView().findViewById(R.id.btn_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        start(AbouActivity.class, next(controller.get()));
    }

    /** The runtime request that the launch screen makes on Android 10 and older. */
    @Test
    public void permissionAnswersReachTheListener() {
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();
        ResultListener listener = new ResultListener() {
            @Override
            public void onPermissionsGranted(List<String> permissions, boolean all) {
                granted.addAll(permissions);
            }

            @Override
            public void onPermissionsDenied(List<String> permissions, boolean permanently) {
                denied.addAll(permissions);
            }
        };
        AbouActivity activity = Robolectric.buildActivity(AbouActivity.class).setup().get();
        String[] storage = PermissionNames.StoragePermissions.STORAGE;
        // No storage permission is held yet, so the request has to go to the system.
        assertFalse(PermissionRequest.hasAllPermissions(activity, storage));
        PermissionRequest.newRequest(activity).addPermissionArray(storage).request(listener);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(storage), Arrays.asList(asked.requestedPermissions));
        // Nothing reaches the listener until the answer arrives; request() only records the system
        // prompt.
        assertTrue(granted.isEmpty() && denied.isEmpty());

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Answers map to permissions by position: STORAGE lists READ_EXTERNAL_STORAGE then
        // WRITE_EXTERNAL_STORAGE, so GRANTED, DENIED puts READ in granted and WRITE in denied.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), granted);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), denied);

        granted.clear();
        shadowOf(activity.getApplication()).grantPermissions(storage);
        PermissionRequest.newRequest(activity).addPermissionArray(storage).request(listener);
        // With both already granted, the listener hears during request() itself, with no
        // onRequestPermissionsResult call.
        assertEquals(Arrays.asList(storage), granted);
        assertEquals(asked.requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
