/*
 * Walks folders on a single background thread, picks out files whose extension belongs to any type
 * in DocumentTypes.extensionsByType, renders the first page of each through Android's PdfRenderer
 * and stores it as a JPEG cover on a new Book. Work enters through scanPaths, which queues one
 * task per call; a listener set through setOnScanStateListener hears when each task starts and
 * ends. stopScan shuts the executor down and clears the singleton.
 */
package app.scan;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import c.d.a.filetype.DocumentTypes;

import app.util.DeviceUtils;

import com.pelrora.zhreader.model.Book;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class BookScanner {
    public static BookScanner instance;
    /**
     * With a single thread, queued scans run one after another in submission order. stopScan shuts
     * it down and lets the singleton go, so the next getInstance hands out a fresh scanner.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public ScanListener listener;

    public static synchronized BookScanner getInstance() {
        if (instance == null) {
            instance = new BookScanner();
        }
        return instance;
    }


    /**
     * Files for which BookShelfManager reports isBook are skipped. When rendering yields null, as
     * for a file PdfRenderer cannot open, no Book is created. The JPEG uses quality 50, and the
     * bitmap is recycled only after its bytes are copied out.
     */
    public final void saveCover(File src) {
        if (BookShelfManager.getInstance().isBook(src)) {
            return;
        }

        Bitmap titleImage = renderFirstPage(src);
        if (titleImage != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            titleImage.compress(Bitmap.CompressFormat.JPEG, 50, os);
            byte[] data = os.toByteArray();
            Book book = Book.create(src);
            book.setCover(data);
            Book.put(book);
            titleImage.recycle();
        }
    }

    public final Bitmap renderFirstPage(File src) {
        Bitmap r = null;
        PdfRenderer renderer = null;
        PdfRenderer.Page firstPage = null;
        ParcelFileDescriptor pfd = null;
        try {
            pfd = ParcelFileDescriptor.open(src, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(pfd);
            firstPage = renderer.openPage(0);
            // The cover's longer side is sized to the larger of 20% of screen width and 20% of
            // full height. Example: a 1080 by 1920 screen gives 216 and 384, so 384 is used; a
            // page of 1200 by 1600 px scales by min(384/1600, 384/1200) = 0.24 to 288 by 384.
            float maxDw = DeviceUtils.getScreenWidthPx() * 0.2f;
            float maxDh = DeviceUtils.getFullScreenHeight() * 0.2f;
            float tw = DeviceUtils.ptToPx(firstPage.getWidth());
            float th = DeviceUtils.ptToPx(firstPage.getHeight());
            float scaleRate;
            if (maxDw > maxDh) {
                scaleRate = Math.min(maxDw / th, maxDw / tw);
            } else {
                scaleRate = Math.min(maxDh / th, maxDh / tw);
            }
            int scaledRenderWidth = (int) (tw * scaleRate);
            int scaledRenderHeight = (int) (th * scaleRate);


            Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
            r = Bitmap.createBitmap(scaledRenderWidth, scaledRenderHeight, bitmapConfig);
            // A new bitmap is transparent, which the JPEG cover would turn black.
            r.eraseColor(Color.WHITE);
            firstPage.render(r, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            firstPage.close();
            // the renderer also closes the file descriptor
            renderer.close();
        } catch (IOException | RuntimeException e) {
            // A file that cannot be opened, is locked by a password or has no pages fails before r
            // is assigned, so the result is null. What was opened is closed, and the scan goes on.
            e.printStackTrace();
            try {
                if (firstPage != null) {
                    firstPage.close();
                }
                if (renderer != null) {
                    renderer.close();
                } else if (pfd != null) {
                    pfd.close();
                }
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }
        return r;
    }

    /**
     * Depth-first walk. listFiles returns null for a path that is not a readable directory, so a
     * file path passed here does nothing.
     */
    public final void scanFolder(File folder) {
        // skip hidden entries
        File[] files = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !name.startsWith(".");
            }
        });
        if (files == null) {
            return;
        }
        Map<String, Set<String>> type2Ext = DocumentTypes.extensionsByType;
        for (File f : files) {
            if (f.isDirectory()) {
                DeviceUtils.sleep(2);
                scanFolder(f);
            } else {
                for (Map.Entry<String, Set<String>> e : type2Ext.entrySet()) {
                    // Takes the text after the last dot, lowercased: "Notes.PDF" gives "pdf", and
                    // a name with no dot gives the whole name. The break saves a file once even if
                    // several types list its extension.
                    String ext = f.getName().substring(f.getName().lastIndexOf(".") + 1).toLowerCase();
                    if (e.getValue().contains(ext)) {
                        DeviceUtils.sleep(2);
                        saveCover(f);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns true once the task is queued, not when the scan ends. The listener is read when the
     * task runs, so whichever one is set at that moment is notified; errors inside the walk are
     * caught so onScanFinished still fires.
     */
    public boolean scanPaths(final List<String> paths) {
        try {
            executor.execute(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onScanStarted();
                    }

                    try {
                        for (String path : paths) {
                            File f = new File(path);
                            scanFolder(f);
                        }
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }

                    if (listener != null) {
                        listener.onScanFinished();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // execute rejected the task, for example after stopScan.
            return false;
        }
        return true;
    }


    public void setOnScanStateListener(ScanListener l) {
        this.listener = l;
    }

    /**
     * Blocks the caller up to five seconds while a running scan finishes, then interrupts it with
     * shutdownNow. onScanFinished is called in finally even when no scan was running.
     */
    public void stopScan() {
        instance = null;
        try {
            executor.shutdown();
            if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
            executor.shutdownNow();
        } finally {
            if (listener != null) {
                listener.onScanFinished();
            }
        }
    }

    public interface ScanListener {
        void onScanStarted();

        void onScanFinished();
    }
}
