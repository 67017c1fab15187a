/*
 * Stand-in for com.shockwave.pdfium.PdfiumCore of the pdfium Android library, whose native code
 * loads only on a device. It hands the work on to PDFBox: it opens the document and reads its
 * outline. Only the members the app calls are here.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {

    /**
     * The context is ignored here; pdfium's own constructor reads the display density from it.
     */
    public PdfiumCore(Context context) {
    }

    /**
     * Reads the whole file behind fd. The descriptor stays open: it belongs to the caller.
     */
    public static byte[] readAll(ParcelFileDescriptor fd) throws IOException {
        FileChannel channel = new FileInputStream(fd.getFileDescriptor()).getChannel();
        ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
        while (buffer.hasRemaining() && channel.read(buffer, buffer.position()) >= 0) {
        }
        return buffer.array();
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return new PdfDocument(Loader.loadPDF(readAll(fd)));
    }

    /**
     * The outline's top entries, each with its nested entries. A document without an outline gives
     * an empty list.
     */
    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument pdfDocument) {
        List<PdfDocument.Bookmark> bookmarks = new ArrayList<>();
        PDOutlineNode outline = pdfDocument.document.getDocumentCatalog().getDocumentOutline();
        if (outline != null) {
            addChildren(pdfDocument.document, outline, bookmarks);
        }
        return bookmarks;
    }

    private static void addChildren(PDDocument document, PDOutlineNode node, List<PdfDocument.Bookmark> bookmarks) {
        for (PDOutlineItem item : node.children()) {
            PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark();
            bookmark.title = item.getTitle();
            try {
                PDPage page = item.findDestinationPage(document);
                bookmark.pageIdx = page == null ? -1 : document.getPages().indexOf(page);
            } catch (IOException e) {
                bookmark.pageIdx = -1;
            }
            addChildren(document, item, bookmark.children);
            bookmarks.add(bookmark);
        }
    }

    /**
     * Closes only the PDFBox document; pdfium's closeDocument also closes the descriptor the
     * document was opened from.
     */
    public void closeDocument(PdfDocument pdfDocument) {
        try {
            pdfDocument.document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
