/*
 * Renders PDF pages to bitmaps, keeping a window of at most five pages around the current page in
 * a concurrent map. getPageBitmap renders the requested page on the calling thread if it is
 * missing. Once no background load is running, it evicts pages outside the window and hands the
 * missing neighbours to a fresh single-thread executor that renders them with each page's crop
 * parameters. The loading flag links the two threads: the worker sets it while rendering and
 * getPageBitmap polls it before queueing more. release stops the executor and empties the map.
 */
package app.scan;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.pdf.CropParams;
import app.pdf.PdfDocumentHolder;

import com.pelrora.zhreader.model.Book;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PageCache {
    public final PdfDocumentHolder source;
    // Shared with the background thread that renders the neighbours.
    public final Map<Integer, Bitmap> bitmaps;
    public final int pageCount;
    public final int width;
    public final int height;
    public ExecutorService executor;
    /**
     * True while the background task is rendering neighbours; getPageBitmap waits on it before
     * starting another load.
     */
    public boolean loading;

    // only process one task at a time
    public static class SerialExecutor implements Executor {

        public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        public Runnable active;


        /**
         * Wraps each command so that finishing it, even by throwing, schedules the next one, so
         * queued tasks run one at a time on AsyncTask.THREAD_POOL_EXECUTOR.
         */
        @Override
        public synchronized void execute(final Runnable command) {
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Starts work only when nothing is running; otherwise the running task's finally block
            // picks this one up.
            if (active == null) {
                scheduleNext();
            }
        }

        public synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    static {
        new SerialExecutor();
    }


    public PageCache(PdfDocumentHolder source, int width, int height) {
        this.source = source;
        this.pageCount = source.getPageCount();
        // Initial capacity matches the five-page window.
        this.bitmaps = new ConcurrentHashMap<>(5);
        this.width = width;
        this.height = height;
        this.loading = false;
        executor = Executors.newSingleThreadExecutor();
    }

    public void clear() {
        bitmaps.clear();
    }

    public Bitmap getPage(int pageNo) {
        return renderSource(pageNo);
    }

    /**
     * Evicts first, so the map never holds more than the window plus pages being rendered. The
     * result is the window pages not yet cached.
     */
    public final List<Integer> pagesToLoad(int curPageNo) {
        List<Integer> pages = pageWindow(curPageNo);
        List<Integer> pagesToLoad = new ArrayList<>();

        evictExcept(pages);

        for (int p : pages) {
            if (!bitmaps.containsKey(p)) {
                pagesToLoad.add(p);
            }
        }

        return pagesToLoad;
    }

    /**
     * The window starts two pages before the center, or at 0, and is cut at the last page rather
     * than shifted. Example with 100 pages: center 0 gives 0 to 4, center 10 gives 8 to 12, and
     * center 98 gives 96 to 99, only four pages.
     */
    public final List<Integer> pageWindow(int centerPage) {
        List<Integer> pageNums = new ArrayList<>();
        int windowSize = 5;

        int start = centerPage >= 2 ? centerPage - 2 : 0;
        int end = start + windowSize;

        if (end > this.pageCount) {
            end = this.pageCount;
        }

        for (int i = start; i < end; i++) {
            pageNums.add(i);
        }

        return pageNums;
    }

    // should be called on worker thread
    public Bitmap getPageBitmap(int centerPage, final Book book) {
        // The center page always lies in its own window when it is a valid page, so the eviction
        // in pagesToLoad keeps it and the final get returns it.
        if (!bitmaps.containsKey(centerPage)) {
            CropParams p = book.getCropParams(centerPage);
            Bitmap bitmap = renderCropped(centerPage, p);
            bitmaps.put(centerPage, bitmap);
        }

        try {
            // Polls up to 151 times at 10 ms, about 1.5 s, for an earlier load to end. If it is
            // still loading after that, no neighbours are queued on this call.
            for (int i = 0; i <= 150; i++) {
                if (!loading) {
                    loadPages(pagesToLoad(centerPage), book);
                    break;
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmaps.get(centerPage);
    }

    /**
     * Waits up to 5 s for the previous executor to stop before starting a new one. Calling
     * shutdown right after queueing lets the worker thread end once its single task is done.
     */
    public void loadPages(final List<Integer> pageNums, final Book book) {
        // terminate previous executor
        shutdownExecutor();

        executor = Executors.newSingleThreadExecutor();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                loading = true;
                for (int pageNum : pageNums) {
                    if (!loading) {
                        break;
                    }
                    CropParams cropParams = book.getCropParams(pageNum);
                    bitmaps.put(pageNum, renderCropped(pageNum, cropParams));
                }
                loading = false;
            }
        });

        executor.shutdown();
    }

    public final Bitmap renderSource(int pageNum) {
        return this.source.renderPage(pageNum, this.width, this.height);
    }

    /**
     * Renders the page enlarged by 1 plus the larger of the horizontal and vertical crop sums,
     * capped at 1.25, then cuts the cropped fractions off each edge. Example: left and right 0.1,
     * top and bottom 0.05 give scale 1.2, so a 1000 px width renders at 1200. dx1 is then 120 and
     * dx2 1080, a crop 960 px wide.
     */
    public final Bitmap renderCropped(int pageNum, CropParams cropParams) {
        float scale = Math.max(cropParams.left + cropParams.right, cropParams.top + cropParams.bottom) + 1;

        scale = scale > 1.25f ? 1.25f : scale;

        int rw = Math.round(this.width * scale);
        int rh = Math.round(this.height * scale);
        Bitmap bitmap = this.source.renderPage(pageNum, rw, rh);

        int dx1 = Math.round(bitmap.getWidth() * cropParams.left);
        int dy1 = Math.round(bitmap.getHeight() * cropParams.top);
        int dx2 = Math.round(bitmap.getWidth() - bitmap.getWidth() * cropParams.right);
        int dy2 = Math.round(bitmap.getHeight() - bitmap.getHeight() * cropParams.bottom);
        int cropWidth = dx2 - dx1;
        int cropHeight = dy2 - dy1;
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, dx1, dy1, cropWidth, cropHeight);
        // The full-size render is recycled once the cropped copy exists.
        bitmap.recycle();
        return bitmap2;
    }

    public void release() {
        shutdownExecutor();
        bitmaps.clear();
    }

    public final void evictExcept(List<Integer> retainedPages) {
        // Keys are copied first so removals do not act on the key view being iterated.
        Set<Integer> iKeys = new HashSet<>(bitmaps.keySet());
        for (int pageNum : iKeys) {
            if (!retainedPages.contains(pageNum)) {
                bitmaps.remove(pageNum);
            }
        }
    }

    /**
     * Waits up to 5 s for a running render to finish, then interrupts it with shutdownNow.
     */
    public final void shutdownExecutor() {
        try {
            if (executor != null) {
                executor.shutdown();
                if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
