/*
 * Drives the bookshelf screen through BookSelfActivity with real stored books and PDFs. The layout
 * button swaps the grid adapter for the list adapter, and the show-mode button lists books without
 * folders. Folder rows are entered by a click and left by the back arrow, and edit mode selects
 * books and then deletes or hides them. Each test stores its books before starting the activity,
 * then reads rows through helpers that pick the view ids of the current layout mode.
 */
package com.pelrora.zhreader;

import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookshelf.adapter.BookshelfAdapter;
import app.bookshelf.adapter.BookshelfListAdapter;
import app.util.DeviceUtils;
import app.util.UserSettings;

import com.pelrora.zhreader.activity.BookSelfActivity;
import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.view.ImageButtonEx;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bookshelf's modes, folders and edit mode. */
public class BookshelfTest extends AppTest {

    File root;
    Book top;
    Book inX;
    Book inY;
    BookSelfActivity activity;

    /** root/3.pdf (read, 40%), root/x/1.pdf and root/x/y/2.pdf. */
    void openShelf() throws IOException {
        // The books sit under the device's books root, which the default mode shows as one row.
        root = new File(device().getBooksRootPath());
        inX = addBook(makePdf(new File(root, "x/1.pdf"), 1, false));
        inY = addBook(makePdf(new File(root, "x/y/2.pdf"), 1, false));
        top = addBook(makePdf(new File(root, "3.pdf"), 1, false));
        top.setPageProgress(40);
        // Stored again so the progress of 40 is in the store when the activity loads.
        Book.put(top);
        top.setLastReadTick(1000);
        // The activity starts only after the books are stored, so its first load lists them.
        activity = Robolectric.buildActivity(BookSelfActivity.class).setup().get();
    }

    RecyclerView shelf() {
        return activity.bookFragment.getView().findViewById(R.id.recyclerView);
    }

    String title(int position) {
        View row = row(shelf(), position);
        // Layout mode 0 is the grid, whose rows use other view ids than the list adapter's rows.
        return text(row, UserSettings.getBookLayoutMode() == 0 ? R.id.textview_title : R.id.tv_file_name);
    }

    String progress(int position) {
        View row = row(shelf(), position);
        return text(row, UserSettings.getBookLayoutMode() == 0 ? R.id.textview_progress : R.id.tv_file_progress);
    }

    boolean showsImage(int buttonId, int drawableId) {
        ImageButtonEx button = activity.findViewById(buttonId);
        // The bitmap shown is compared with the drawable decoded afresh, so the check is on the
        // image itself.
        return button.bitmap.sameAs(DeviceUtils.loadBitmap(activity, drawableId));
    }

    @Test
    public void theButtonsSwitchShowAndLayoutModes() throws IOException {
        openShelf();
        assertTrue(shelf().getAdapter() instanceof BookshelfAdapter);
        assertTrue(shelf().getLayoutManager() instanceof GridLayoutManager);
        // The default modes show one row, the storage device, titled by its virtual path.
        assertEquals(1, shelf().getAdapter().getItemCount());
        assertEquals(device().getVirtualPath(), title(0));

        activity.findViewById(R.id.btn_toggle_bookself).performClick();
        assertEquals(1, UserSettings.getBookLayoutMode());
        assertTrue(showsImage(R.id.btn_toggle_bookself, R.drawable.icon_menu_detail));
        assertTrue(shelf().getAdapter() instanceof BookshelfListAdapter);
        assertTrue(shelf().getLayoutManager() instanceof LinearLayoutManager);
        // In the list layout the same row is a folder holding two entries: folder x and 3.pdf.
        assertEquals("子文件数:2", progress(0));

        activity.findViewById(R.id.btn_toggle_bookmode).performClick();
        assertEquals(1, UserSettings.getBookShowMode());
        assertTrue(showsImage(R.id.btn_toggle_bookmode, R.drawable.icon_mode_single));
        // Show mode 1 lists the three books with no folders.
        assertEquals(3, shelf().getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // Row order isn't asserted, so each row's expected text is chosen by its title. Only 3
            // has been read.
            assertEquals(title(i).equals("3") ? "阅读进度: 40%" : "New", progress(i));
        }

        // A second press of each button returns both modes to 0 and their first icons.
        activity.findViewById(R.id.btn_toggle_bookmode).performClick();
        activity.findViewById(R.id.btn_toggle_bookself).performClick();
        assertEquals(0, UserSettings.getBookShowMode());
        assertEquals(0, UserSettings.getBookLayoutMode());
        assertTrue(showsImage(R.id.btn_toggle_bookmode, R.drawable.icon_mode_semantic));
        assertTrue(showsImage(R.id.btn_toggle_bookself, R.drawable.icon_menu_simple));
    }

    @Test
    public void anEmptyShelfSaysSo() {
        activity = Robolectric.buildActivity(BookSelfActivity.class).setup().get();
        View empty = activity.bookFragment.getView().findViewById(R.id.empty_view);
        assertTrue(empty.isShown());
        assertEquals("无书籍", text(activity.bookFragment.getView(), R.id.empty_view));
    }

    @Test
    public void foldersAreEnteredAndLeft() throws IOException {
        openShelf();
        View back = activity.findViewById(R.id.back_button);
        // At the top level there is nothing to go back to, so the arrow is hidden.
        assertEquals(View.INVISIBLE, back.getVisibility());

        // Clicking the device row enters it, and idle lets the posted event's handler run. Folder
        // x is listed before the file 3.
        row(shelf(), 0).performClick();
        idle();
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(2, shelf().getAdapter().getItemCount());
        assertEquals("x", title(0));
        assertEquals("3", title(1));

        // Inside x, folder y comes before the file 1.
        row(shelf(), 0).performClick();
        idle();
        assertEquals("y", title(0));
        assertEquals("1", title(1));

        // Each back press leaves one level: from x to the root folder, then from the root folder
        // to the device row.
        back.performClick();
        idle();
        assertEquals("x", title(0));
        back.performClick();
        idle();
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertEquals(1, shelf().getAdapter().getItemCount());

        // rebuilding the list puts it back at its root, without the arrow
        row(shelf(), 0).performClick();
        idle();
        activity.findViewById(R.id.btn_toggle_bookmode).performClick();
        activity.findViewById(R.id.btn_toggle_bookmode).performClick();
        assertEquals(View.INVISIBLE, back.getVisibility());
    }

    @Test
    public void editModeSelectsAndDeletes() throws IOException {
        // In show mode 1, edit mode works on the four book rows, with no folder rows.
        UserSettings.setBookShowMode(1);
        // a "book" that is a folder with content: its file can't be deleted
        File stuckFile = new File(device().getBooksRootPath(), "z.pdf");
        assertTrue(new File(stuckFile, "inner").mkdirs());
        Book stuck = addBook(stuckFile);
        openShelf();
        // A long press enters edit mode and selects the pressed row: one of four.
        row(shelf(), 0).performLongClick();
        idle();
        assertTrue(activity.isEditMode());
        assertEquals("已选择 1/4 个选项", text(activity.headerView, R.id.fm_tx_number));

        // In edit mode a click toggles the row off, leaving none selected.
        row(shelf(), 0).performClick();
        idle();
        assertEquals("已选择 0/4 个选项", text(activity.headerView, R.id.fm_tx_number));
        // With nothing selected, no dialog appears.
        activity.deleteButton.performClick();
        assertNull(latestPopup());

        // Select all checks every row and relabels the button for undoing it.
        activity.selectAllButton.performClick();
        assertEquals("不全选", activity.selectAllButton.getText().toString());
        assertEquals("已选择 4/4 个选项", text(activity.headerView, R.id.fm_tx_number));
        activity.deleteButton.performClick();
        PopupWindow dialog = latestPopup();
        assertEquals("移除选中的书籍?", text(dialog.getContentView(), R.id.tv_dialog_message));
        ((CheckBox) dialog.getContentView().findViewById(R.id.user_del_checkBox)).setChecked(true);
        // With the checkbox ticked, OK deletes the files as well as the stored books.
        dialog.getContentView().findViewById(R.id.btn_dialog_ok).performClick();
        idle();

        // The three ordinary books are gone from the store and the disk. The stuck one stays
        // stored but hidden, edit mode ends and the shelf is empty.
        for (Book book : new Book[]{top, inX, inY}) {
            assertNull(Book.get(book.id));
            assertFalse(new File(book.getPath()).exists());
        }
        assertTrue(Book.get(stuck.id).isHideFromBookSelf());
        assertFalse(activity.isEditMode());
        assertTrue(text(activity.bookFragment.getView(), R.id.empty_view).equals("无书籍"));
    }

    @Test
    public void hidingKeepsTheFilesAndBackLeavesEditMode() throws IOException {
        UserSettings.setBookShowMode(1);
        openShelf();
        row(shelf(), 0).performLongClick();
        idle();
        activity.deleteButton.performClick();
        // Without the checkbox ticked, OK only hides the one selected book.
        latestPopup().getContentView().findViewById(R.id.btn_dialog_ok).performClick();
        idle();
        // The hidden book leaves the list, while all three books stay in the store.
        assertEquals(2, shelf().getAdapter().getItemCount());
        assertEquals(1, Book.getBox().getAll().stream().filter(Book::isHideFromBookSelf).count());
        assertEquals(3, Book.getBox().count());
        assertTrue(activity.isEditMode());

        // Back leaves edit mode but stays in show mode on this screen.
        activity.onBackPressed();
        assertFalse(activity.isEditMode());
        assertTrue(activity.isShowMode());
    }
}
