/*
 * Stand-in for the platform's android.graphics.pdf.PdfRenderer, which does not run under
 * Robolectric: a shadow that hands the work on to PDFBox. Registered in robolectric.properties.
 */
package shadows;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfiumCore;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    PdfRenderer realRenderer;
    ParcelFileDescriptor input;
    PDDocument document;
    PdfRenderer.Page currentPage;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        this.document = Loader.loadPDF(PdfiumCore.readAll(input));
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    /**
     * As on a device, only one page may be open at a time.
     */
    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (currentPage != null) {
            throw new IllegalStateException("Current page not closed");
        }
        if (index < 0 || index >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        currentPage = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
        return currentPage;
    }

    /**
     * Closes the document and, as on a device, the file descriptor it was opened with.
     */
    @Implementation
    protected void close() throws IOException {
        // Unlike the platform's close, this one does not throw while a page is still open.
        document.close();
        input.close();
    }

    /**
     * Does nothing here; the platform's finalize closes a renderer left open.
     */
    @Implementation
    protected void finalize() {
    }
}
