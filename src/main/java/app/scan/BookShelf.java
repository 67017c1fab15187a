/*
 * Keeps a list of BookRecency items built from the books that
 * BookParamsForObjectBox.getNeverReadBooks returns, sorted by BookRecency's natural order, each
 * with a selected flag for multi-selection. The list is static, so every instance shares it, and
 * each reload replaces it. Indices passed to its methods are positions in that sorted list.
 */
package app.scan;

import app.data.book.BookRecency;

import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.model.BookParamsForObjectBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookShelf {
    public static BookShelf instance;
    public static List<BookRecency> items;

    public BookShelf() {
        reload();
    }

    public static synchronized BookShelf getInstance() {
        if (instance == null) {
            instance = new BookShelf();
        }
        return instance;
    }

    public void reload() {
        List<Book> books = BookParamsForObjectBox.getNeverReadBooks();
        items = new ArrayList<>();
        for (Book book : books) {
            items.add(BookRecency.fromBook(book));
        }
        Collections.sort(items);
    }

    /**
     * An empty list counts as all selected.
     */
    public boolean allSelected() {
        for (BookRecency bookRecency : items) {
            if (!bookRecency.selected) {
                return false;
            }
        }
        return true;
    }

    public boolean isSelected(int i) {
        return items.get(i).selected;
    }

    public void selectAll() {
        for (BookRecency bookRecency : items) {
            bookRecency.selected = true;
        }

    }

    public void deselectAll() {
        for (BookRecency bookRecency : items) {
            bookRecency.selected = false;
        }
    }

    public int size() {
        return items.size();
    }

    /**
     * Fetches the Book afresh by the item's bookId on each call.
     */
    public Book getBook(int i) {
        return Book.get(items.get(i).bookId);
    }

    public int selectedCount() {
        int selectCount = 0;
        for (BookRecency bookRecency : items) {
            if (bookRecency.selected) {
                selectCount++;
            }
        }
        return selectCount;
    }

    /**
     * Clears the last read tick of each selected book, then rebuilds the list, so indices held
     * from before may point to other books. Returns whether any item remains.
     */
    public boolean deleteSelected() {
        for (BookRecency bookRecency : items) {
            if (bookRecency.selected) {
                Book book = Book.get(bookRecency.bookId);
                book.clearLastReadTick();
            }
        }
        reload();
        return items.size() > 0;
    }

    public void toggleSelected(int clickItemIndex) {
        items.get(clickItemIndex).selected = !items.get(clickItemIndex).selected;
    }
}
