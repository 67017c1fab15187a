/*
 * Wraps a pdfium bookmark and builds the whole subtree of nodes at construction, each node holding
 * its depth and an expanded flag that starts false.
 */
package app.data.book;

import com.shockwave.pdfium.PdfDocument;

import java.util.ArrayList;
import java.util.List;

public class BookmarkNode {

    public final PdfDocument.Bookmark bookmark;
    public boolean expanded;
    public List<BookmarkNode> children = new ArrayList<>();
    public final int level;

    public BookmarkNode(PdfDocument.Bookmark bookmark, BookmarkNode parent) {
        this.bookmark = bookmark;
        // A node with no parent gets level 0; a child of a level-1 node gets level 2.
        this.level = parent == null ? 0 : parent.level + 1;
        this.expanded = false;
        // Recurses once per nesting level; children is never null, only empty for a leaf.
        if (bookmark.hasChildren()) {
            for (PdfDocument.Bookmark child : bookmark.getChildren()) {
                children.add(new BookmarkNode(child, this));
            }
        }
    }

    public List<BookmarkNode> getChildren() {
        return children;
    }

    public int getLevel() {
        return level;
    }

    public long getPageIndex() {
        return bookmark.getPageIdx();
    }

    public String getTitle() {
        return bookmark.getTitle();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
