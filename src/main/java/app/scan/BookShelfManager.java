/*
 * Builds an in-memory tree of FileEntry nodes for the bookshelf and lets the UI browse it. Show
 * mode 0 from UserSettings groups books by storage device and folder, and mode 1 gives one flat
 * list. The singleton keeps a cursor, current, on the folder being shown, and every position-based
 * accessor indexes into current.children, so positions must come from that same folder. Navigation
 * moves current up or down, and selection flags live on the entries themselves. Deleting removes
 * the selected entries and, per book, either deletes the file and its Book record or keeps the
 * record marked hidden from the shelf.
 */
package app.scan;

import android.text.TextUtils;

import app.data.book.FileEntry;
import app.util.UserSettings;

import com.pelrora.zhreader.model.Book;
import com.pelrora.zhreader.model.BookStorageDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BookShelfManager {
    /**
     * Created lazily by getInstance, which is synchronized only around that creation.
     */
    public static BookShelfManager instance;

    /**
     * Set only by buildDeviceTree; parentPath iterates this list, so it must be built before
     * parentPath is called.
     */
    public List<String> deviceRoots; // root paths of storage devices
    public FileEntry current;

    public BookShelfManager() {
        init();
    }

    public static synchronized BookShelfManager getInstance() {
        if (instance == null) {
            instance = new BookShelfManager();
        }
        return instance;
    }

    /**
     * Any show mode other than 0 or 1 leaves current as it was, which on first construction is
     * null.
     */
    public void init() {
        if (UserSettings.getBookShowMode() == 0) {
            current = buildDeviceTree();
        } else if (UserSettings.getBookShowMode() == 1) {
            current = buildFlatTree();
        }
    }

    public boolean isBook(File path) {
        return hasBook(path);
    }

    public boolean isFile(int position) {
        return current.children.get(position).type == FileEntry.EntryType.FILE;
    }

    public boolean isChecked(int position) {
        return current.children.get(position).selected;
    }

    public String getTitle(int position) {
        return current.children.get(position).title;
    }

    public boolean isAtRoot() {
        return current.parent == null;
    }

    /**
     * Reads the parent folder's children rather than current's, so current must not be the root,
     * whose parent is null.
     */
    public boolean isEmptyFolder() {
        return current.parent.children.size() == 0;
    }

    /**
     * An empty folder counts as all checked, and isNoneChecked also returns true for it.
     */
    public boolean isAllChecked() {
        for (FileEntry entry : current.children) {
            if (!entry.selected) return false;
        }
        return true;
    }

    public boolean isNoneChecked() {
        for (FileEntry entry : current.children) {
            if (entry.selected) return false;
        }
        return true;
    }

    public int countSelected() {
        return countChecked(current.children);
    }

    /**
     * At the root this sets current to null, so callers need isAtRoot to be false first.
     */
    public void goUp() {
        current = current.parent;
    }

    public void enterFolder(int position) {
        current = current.children.get(position);
    }

    public void toggleSelected(int position) {
        FileEntry e = current.children.get(position);
        e.selected = !e.selected;
    }

    /**
     * Returns whether the folder left as current still has entries; for any other show mode
     * nothing is deleted and false is returned.
     */
    public boolean deleteChecked(boolean deleteFile) {
        if (UserSettings.getBookShowMode() == 0) {
            return deleteFromTree(deleteFile);
        } else if (UserSettings.getBookShowMode() == 1) {
            return deleteFlat(deleteFile);
        }
        return false;
    }

    /**
     * If the current folder is emptied, climbs toward the root: each ancestor holding at most the
     * one emptied child is cleared and becomes current. It stops with true at the first ancestor
     * that has more children, or with false at the root. Example: deleting the only book in /r/a/b
     * clears /r/a/b, moves to /r/a (only child b, cleared), then to /r, which has two children, so
     * /r becomes current and true is returned.
     */
    public final boolean deleteFromTree(boolean deleteFile) {
        if (!removeSelected(current.children, deleteFile)) {
            // walk up, clearing folders that became empty
            while (true) {
                if (current.parent != null) {
                    current = current.parent;
                    if (current.children.size() <= 1) {
                        current.children.clear();
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public final boolean deleteFlat(boolean deleteFile) {
        List<FileEntry> selectedFiles = new ArrayList<>();
        for (FileEntry child : current.children) {
            if (child.selected) {
                Book book = Book.get(child.bookId);
                if (deleteFile) {
                    File file = new File(book.getPath());
                    // A file that cannot be deleted keeps its Book record but is hidden from the
                    // shelf; only a successful delete removes the record.
                    if (!file.delete()) {
                        book.setHideFromBookSelf(true);
                        Book.put(book);
                    } else {
                        Book.remove(book);
                    }
                } else {
                    book.setHideFromBookSelf(true);
                    Book.put(book);
                }
                // Entries are collected and removed after the loop, because removing from a
                // standard list while a for-each iterates it throws
                // ConcurrentModificationException.
                selectedFiles.add(child);
            }
        }
        current.children.removeAll(selectedFiles);
        return current.children.size() > 0;
    }

    public void checkAll() {
        setChecked(current.children);
    }

    public void uncheckAll() {
        clearChecked(current.children);
    }

    public int getChildCount(int position) {
        return current.children.get(position).children.size();
    }

    public Book getBook(int position) {
        return Book.get(current.children.get(position).bookId);
    }

    public int getCount() {
        return current.children.size();
    }

    public final int countChecked(List<FileEntry> entries) {
        int count = 0;
        for (FileEntry entry : entries) {
            if (entry.selected) {
                count++;
            }
        }
        return count;
    }

    public final void setChecked(List<FileEntry> entries) {
        for (FileEntry entry : entries) {
            entry.selected = true;
        }
    }

    public final void clearChecked(List<FileEntry> entries) {
        for (FileEntry entry : entries) {
            entry.selected = false;
        }
    }

    /**
     * An entry with a non-null children list is a folder. Selecting a folder marks its whole
     * subtree selected and recurses, so every book below it is deleted or hidden, and the folder
     * itself is then removed. The result is true when entries remain at this level.
     */
    public final boolean removeSelected(List<FileEntry> entries, boolean deleteFile) {
        List<FileEntry> selectedFiles = new ArrayList<>();
        for (FileEntry child : entries) {
            if (child.selected) {
                List<FileEntry> children = child.children;
                if (children != null) {
                    setChecked(child.children);
                    removeSelected(child.children, deleteFile);
                } else {
                    Book book = Book.get(child.bookId);
                    if (deleteFile) {
                        File file = new File(book.getPath());
                        if (!file.delete()) {
                            book.setHideFromBookSelf(true);
                            Book.put(book);
                        } else {
                            Book.remove(book);
                        }
                    } else {
                        book.setHideFromBookSelf(true);
                        Book.put(book);
                    }
                }
                selectedFiles.add(child);
            }
        }
        entries.removeAll(selectedFiles);
        return entries.size() > 0;
    }

    /**
     * Returns "" for a device root, which ends the upward walks in collectParents. Otherwise it
     * cuts the last '/' segment, e.g. /root/books/a/x.pdf gives /root/books/a. The path must
     * contain '/', or substring gets an end index of -1.
     */
    public final String parentPath(String path) {
        for (String deviceRoot : this.deviceRoots) {
            if (path.equals(deviceRoot)) {
                return "";
            }
        }
        return path.substring(0, path.lastIndexOf('/')); // reserved char '/' can safely be used as path separator
    }

    public final boolean hasBook(File path) {
        return Book.get(path.getAbsolutePath()) != null;
    }

    public List<Book> loadBooks() {
        // Stale records are cleared first so the returned list holds only books that still exist.
        Book.clearInvaildBooks(); // remove invalid books

        // get valid books
        return Book.getBox().getAll();
    }

    /**
     * Pairs one storage device with its books; folderPaths is filled by collectParents with every
     * folder that leads to a visible book.
     */
    public static class DeviceBooks {
        public BookStorageDevice device;
        public List<Book> books;
        public Set<String> folderPaths;

        public DeviceBooks(BookStorageDevice device, List<Book> books) {
            this.device = device;
            this.books = books;
            this.folderPaths = new HashSet<>();
        }
    }

    /**
     * Resets deviceRoots, then for each device sorts its books and collects their folders. Each
     * device gets a folder tree with its books attached, under a virtual root. A device appears
     * only if its node ends up with at least one child.
     */
    public final FileEntry buildDeviceTree() {
        Book.clearInvaildBooks(); // remove invalid books

        deviceRoots = new ArrayList<>();

        // group books by storage device
        List<BookStorageDevice> bookStorageDevices = BookStorageDevice.getAll();
        List<DeviceBooks> deviceBooksList = new ArrayList<>();
        for (BookStorageDevice bookStorageDevice : bookStorageDevices) {
            deviceRoots.add(bookStorageDevice.getBooksRootPath());
            List<Book> books = Book.getAllInDirectory(bookStorageDevice.getBooksRootPath());
            // sort books by path
            Collections.sort(books, new Comparator<Book>() {
                @Override
                public int compare(Book b1, Book b2) {
                    return b1.getPath().compareTo(b2.getPath());
                }
            });
            DeviceBooks deviceBooks = new DeviceBooks(bookStorageDevice, books);
            // collect all folders that should be displayed
            collectParents(deviceBooks);

            deviceBooksList.add(deviceBooks);
        }

        // build tree from books
        FileEntry parent = FileEntry.createFolder("虚拟根目录", "/x:"); // virtual parent of device roots
        for (DeviceBooks deviceBooks : deviceBooksList) {
            FileEntry dr = FileEntry.createFolder(deviceBooks.device.getVirtualPath(), deviceBooks.device.getBooksRootPath());
            // collectParents always adds the device root itself, so a size of 1 means every
            // visible book sits directly in the root and the folder tree can be skipped.
            if (deviceBooks.folderPaths.size() > 1) { // exclude device root
                buildChildren(dr, deviceBooks.folderPaths);
                // build an index to speed up insert
                HashMap<String, FileEntry> parents = new HashMap<>();
                indexNodes(dr, parents);
                // insert books
                for (Book book : deviceBooks.books) {
                    // A book's folder path is looked up in the index; a book whose folder was not
                    // indexed gets no entry.
                    FileEntry fe = parents.get(parentPath(book.getPath()));
                    if (fe != null) {
                        if (!book.isHideFromBookSelf()) {
                            fe.children.add(FileEntry.fromBook(book, fe));
                        }
                    }
                }
            } else {
                for (Book book : deviceBooks.books) {
                    if (!book.isHideFromBookSelf()) {
                        dr.children.add(FileEntry.fromBook(book, dr));
                    }
                }
            }
            // The parent link is set even for a device node that is then left out because it has
            // no children.
            dr.parent = parent;
            if (dr.children.size() > 0) {
                parent.children.add(dr);
            }
        }
        return parent;
    }

    /**
     * Puts every valid, unhidden book directly under one root with no device grouping, and leaves
     * deviceRoots unset.
     */
    public final FileEntry buildFlatTree() {
        List<Book> books = loadBooks();

        FileEntry root = FileEntry.createFolder("根目录", "/x:");
        for (Book book : books) {
            if (!book.isHideFromBookSelf()) {
                FileEntry fe = FileEntry.fromBook(book, root);
                root.children.add(fe);
            }
        }
        return root;
    }


    /**
     * From each visible book's folder, adds ancestors until one is already in the set, since its
     * ancestors were added too, or until parentPath returns "" above the device root. Example with
     * root /r: /r/a/b/x adds /r/a/b, /r/a and /r; then /r/a/c/y adds only /r/a/c and stops at
     * /r/a.
     */
    public final void collectParents(DeviceBooks deviceBooks) {
        for (Book book : deviceBooks.books) {
            if (!book.isHideFromBookSelf()) {
                String parentPath = parentPath(book.getPath());
                while (!TextUtils.isEmpty(parentPath)) {
                    if (deviceBooks.folderPaths.add(parentPath)) {
                        parentPath = parentPath(parentPath);
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Maps path to node for the whole subtree, including folderEntry itself. It runs before any
     * book is inserted, so only folders are indexed.
     */
    public final void indexNodes(FileEntry folderEntry, HashMap<String, FileEntry> nodeMap) {
        for (FileEntry fe : folderEntry.children) {
            nodeMap.put(fe.path, fe);
            indexNodes(fe, nodeMap);
        }
        nodeMap.put(folderEntry.path, folderEntry);
    }

    /**
     * Scans the whole set for folders whose parent is this node and recurses into each one. The
     * title is the part after the parent path and its '/', e.g. /r/a under /r becomes a. Sibling
     * order follows HashSet iteration, not name.
     */
    public final void buildChildren(FileEntry parent, Set<String> folderPaths) {
        for (String folderPath : folderPaths) {
            if (parentPath(folderPath).equals(parent.path)) {
                FileEntry child = FileEntry.createChildFolder(folderPath.substring(parent.path.length() + 1)
                        , folderPath, parent);
                parent.children.add(child);
                buildChildren(child, folderPaths);
            }
        }
    }
}
