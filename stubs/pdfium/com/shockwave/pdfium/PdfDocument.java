/*
 * Stand-in for com.shockwave.pdfium.PdfDocument of the pdfium Android library, whose native code
 * loads only on a device. It holds a PDFBox document; only the members the app calls are here.
 */
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
    final PDDocument document;

    PdfDocument(PDDocument document) {
        this.document = document;
    }

    /**
     * One outline entry: its title, the index of the page it points at, and its own entries.
     */
    public static class Bookmark {
        final List<Bookmark> children = new ArrayList<>();
        String title;
        long pageIdx;

        public List<Bookmark> getChildren() {
            return children;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }
    }
}
