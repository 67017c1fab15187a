/*
 * Fills storage with read and unread books, opens BookSelfActivity on its recent tab and checks
 * the list. The checks cover order and row texts, opening a book, a book joining after a read from
 * the shelf, and the edit mode that clears records. Only books with a read time are listed, newest
 * first. Clearing sets a book's last read tick back to Long.MIN_VALUE without deleting the book.
 * The shared activity field is set by openRecentTab, which the list helpers need first.
 */
package com.pelrora.zhreader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtils;

import com.pelrora.zhreader.activity.BookSelfActivity;
import com.pelrora.zhreader.activity.PdfViewActivity;
import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.view.SimpleIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recent-reading list and its edit mode. */
public class RecentTest extends AppTest {

    BookSelfActivity activity;

    /**
     * Adds a one-page book named after its file and gives it a reading progress and a last read
     * time, the two values a recent row shows.
     */
    Book read(String name, long tick, int progress) throws IOException {
        Book book = addBook(makePdf(new File(device().getBooksRootPath(), name + ".pdf"), 1, false));
        book.setPageProgress(progress);
        Book.put(book);
        book.setLastReadTick(tick);
        return book;
    }

    RecyclerView recent() {
        return activity.recentFragment.getView().findViewById(R.id.recyclerView);
    }

    void openRecentTab() {
        // Tab 1 of the indicator is the recent list; idle() lets the tab switch finish before rows
        // are read.
        activity = Robolectric.buildActivity(BookSelfActivity.class).setup().get();
        SimpleIndicator tabs = activity.findViewById(R.id.si_tab_indicator);
        tabs.tabTitleViews[1].performClick();
        idle();
    }

    @Test
    public void readBooksShowNewestFirstAndOpen() throws IOException {
        read("old", 1000, 20);
        Book newest = read("new", 5000, 60);
        addBook(makePdf(new File(device().getBooksRootPath(), "unread.pdf"), 1, false));
        openRecentTab();
        assertTrue(activity.bookFragment.isHidden());
        // The unread book has no read time and is left out, so only two rows remain, newest first.
        assertEquals(2, recent().getAdapter().getItemCount());
        View first = row(recent(), 0);
        assertEquals("new", text(first, R.id.tv_recent_book_title));
        // The time comes from DeviceUtils.formatTime and the progress is shown as a percentage.
        assertEquals(DeviceUtils.formatTime(5000), text(first, R.id.tv_recent_book_time));
        assertEquals("60%", text(first, R.id.tv_recent_book_progress));
        assertEquals("old", text(row(recent(), 1), R.id.tv_recent_book_title));

        first.performClick();
        idle();
        // Tapping a row starts the reader for a result, with the book's id as the BookId extra.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(newest.id, intent.getLongExtra("BookId", -1));
    }

    @Test
    public void aBookReadFromTheShelfJoinsTheList() throws IOException {
        Book book = addBook(makePdf(new File(device().getBooksRootPath(), "a.pdf"), 2, false));
        openRecentTab();
        // No book has been read yet, so the empty view shows its text.
        assertEquals("无阅读记录", text(activity.recentFragment.getView(), R.id.empty_view));
        assertTrue(activity.recentFragment.getView().findViewById(R.id.empty_view).isShown());

        ((SimpleIndicator) activity.findViewById(R.id.si_tab_indicator)).tabTitleViews[0].performClick();
        idle();
        RecyclerView shelf = activity.bookFragment.getView().findViewById(R.id.recyclerView);
        row(shelf, 0).performClick(); // the device folder
        idle();
        // Inside the device folder the first row is the book itself.
        row(shelf, 0).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(book.id, intent.getLongExtra("BookId", -1));

        // Robolectric only records the started intent, so the reader is built, closed with back
        // and destroyed here by hand.
        ActivityController<PdfViewActivity> reader = Robolectric.buildActivity(PdfViewActivity.class, intent).setup();
        reader.windowFocusChanged(true);
        reader.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(reader.get()).getResultCode());
        reader.pause().stop().destroy();
        // Handing even a cancelled result back to the shelf reloads the recent list, which now
        // holds the book just opened.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, recent().getAdapter().getItemCount());
        assertEquals("a", text(row(recent(), 0), R.id.tv_recent_book_title));
    }

    @Test
    public void editModeClearsTheSelectedRecords() throws IOException {
        Book a = read("a", 1000, 10);
        Book b = read("b", 2000, 10);
        Book c = read("c", 3000, 10);
        openRecentTab();
        // A long press enters edit mode and selects the pressed row, the newest book c.
        row(recent(), 0).performLongClick();
        idle();
        assertTrue(activity.isEditMode());
        assertEquals("已选择 1/3 个选项", text(activity.headerView, R.id.fm_tx_number));
        activity.deleteButton.performClick();
        latestPopup().getContentView().findViewById(R.id.btn_dialog_ok).performClick();
        idle();
        // Only c's record is cleared.
        assertEquals(Long.MIN_VALUE, Book.get(c.id).getLastReadTick());
        // the reloaded list stays in edit mode: a tap selects
        assertEquals("已选择 0/2 个选项", text(activity.headerView, R.id.fm_tx_number));
        row(recent(), 0).performClick();
        idle();
        assertEquals("已选择 1/2 个选项", text(activity.headerView, R.id.fm_tx_number));
        activity.selectAllButton.performClick();
        assertEquals("已选择 2/2 个选项", text(activity.headerView, R.id.fm_tx_number));

        activity.deleteButton.performClick();
        PopupWindow dialog = latestPopup();
        assertEquals("清除选中的记录?", text(dialog.getContentView(), R.id.tv_dialog_message));
        dialog.getContentView().findViewById(R.id.btn_dialog_ok).performClick();
        idle();
        assertEquals(Long.MIN_VALUE, Book.get(a.id).getLastReadTick());
        assertEquals(Long.MIN_VALUE, Book.get(b.id).getLastReadTick());
        // All three books remain; only their reading records were cleared.
        assertEquals(3, Book.getBox().count());
        assertTrue(activity.recentFragment.getView().findViewById(R.id.empty_view).isShown());
    }
}
