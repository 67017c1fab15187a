/*
 * A bookshelf entry that is either a book file or a folder of child entries, linked to its parent.
 * Files carry the book's id and a null children list; folders carry Long.MIN_VALUE as bookId and a
 * children list. Entries sort by their books' last read tick, newest first.
 */
package app.data.book;

import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.model.BookStorageDevice;

import java.util.ArrayList;
import java.util.List;

public class FileEntry extends SelectableItem implements Comparable<FileEntry> {
    public EntryType type;
    public FileEntry parent;
    public long bookId;
    public String title;
    public String path;
    public List<FileEntry> children;

    public static FileEntry fromBook(Book book, FileEntry parent) {
        FileEntry f = new FileEntry();
        f.type = EntryType.FILE;
        f.title = book.getTitle();
        f.path = book.getPath();
        book.getVirtualParentPath();
        f.parent = parent;
        f.bookId = book.id;
        f.children = null;
        return f;
    }

    public static FileEntry createFolder(String title, String virtualPath) {
        return newFolder(title, virtualPath, null, null);
    }

    public static FileEntry createChildFolder(String title, String virtualPath, FileEntry parent) {
        return newFolder(title, virtualPath, parent, null);
    }

    /**
     * virtualPath must not be null, because equals is called on it. A supplied children list is
     * stored as is and shared with the caller; otherwise a new empty list is used.
     */
    public static FileEntry newFolder(String title, String virtualPath, FileEntry parent, List<FileEntry> children) {
        FileEntry f = new FileEntry();
        f.type = EntryType.FOLDER;
        f.title = title;
        f.path = virtualPath;
        f.parent = parent;
        if (!virtualPath.equals("/x:")) {
            BookStorageDevice.toVirtualPath(virtualPath);
        }
        f.bookId = Long.MIN_VALUE;

        if (children == null) {
            f.children = new ArrayList<>();
        } else {
            f.children = children;
        }
        return f;
    }

    /**
     * Looks up both books by bookId: a book read at tick 200 sorts before one read at 100, and
     * equal ticks compare as 0.
     */
    @Override
    public int compareTo(FileEntry other) {
        Book b1 = Book.get(this.bookId);
        Book b2 = Book.get(other.bookId);
        if (b1.getLastReadTick() > b2.getLastReadTick()) {
            return -1;
        } else if (b1.getLastReadTick() < b2.getLastReadTick()) {
            return 1;
        }
        return 0;
    }

    public enum EntryType {FOLDER, FILE}
}
