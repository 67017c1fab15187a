/*
 * Stand-in for the platform's android.graphics.pdf.PdfRenderer.Page under Robolectric: sizes and
 * rendering come from PDFBox. Registered in robolectric.properties.
 */
package shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Backs PdfRenderer.Page under Robolectric, taking page sizes from the crop box of the renderer's
 * PDFBox document and drawing pages with PDFBox.
 */
@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {
    ShadowPdfRenderer renderer;
    int index;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        this.renderer = Shadow.extract(renderer);
        this.index = index;
    }

    PDRectangle box() {
        return renderer.document.getPage(index).getCropBox();
    }

    /** Width in points. */
    @Implementation
    protected int getWidth() {
        return Math.round(box().getWidth());
    }

    /** Height in points. */
    @Implementation
    protected int getHeight() {
        return Math.round(box().getHeight());
    }

    /**
     * Draws the page scaled to the whole bitmap, over what the bitmap already holds (the app
     * erases it to white first). The app passes no clip and no transform.
     */
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        // destClip, transform and renderMode are ignored here and the page always fills the
        // bitmap, whereas the platform applies a given clip and matrix and checks the mode.
        int width = destination.getWidth();
        int height = destination.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setBackground(new Color(0, 0, 0, 0));
        try {
            new PDFRenderer(renderer.document).renderPageToGraphics(index, graphics,
                    width / box().getWidth(), height / box().getHeight());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            graphics.dispose();
        }
        int[] page = image.getRGB(0, 0, width, height, null, 0, width);
        int[] pixels = new int[width * height];
        destination.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int alpha = page[i] >>> 24;
            int blended = 0xff000000;
            for (int shift = 0; shift < 24; shift += 8) {
                int src = (page[i] >> shift) & 0xff;
                int dst = (pixels[i] >> shift) & 0xff;
                blended |= ((src * alpha + dst * (255 - alpha)) / 255) << shift;
            }
            pixels[i] = blended;
        }
        destination.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Implementation
    protected void close() {
        // A second close does not throw here, unlike the platform.
        renderer.currentPage = null;
    }

    @Implementation
    protected void finalize() {
    }
}
