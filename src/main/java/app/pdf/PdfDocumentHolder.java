package app.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.List;

/**
 * The file is opened twice. Pdfium reads the bookmarks and closes its document, then PdfRenderer
 * keeps its own descriptor open until close().
 */
public class PdfDocumentHolder {

    public Context context;
    public PdfiumCore pdfiumCore;
    public String path;
    public PdfDocument pdfDocument;
    public boolean opened = false;

    public ParcelFileDescriptor descriptor;
    public PdfRenderer pdfRenderer;
    public int pageCount;
    
    /**
     * open() runs inside the constructor, so a listener assigned after construction never sees
     * errors from that first open.
     */
    public ErrorListener errorListener = new NoopErrorListener();

    public PdfDocumentHolder(Context context, String path) {
        this.context = context;
        this.path = path;
        // If opening fails, the error goes to errorListener, opened stays false and pdfRenderer
        // stays null.
        open();
    }

    /**
     * 计算缩放比例使页面适应内容区域
     *
     * @param pageWidth 页面宽度
     * @param pageHeight 页面高度
     * @param contentWidth 内容宽度
     * @param contentHeight 内容高度
     * @return 缩放比例
     */
    public final float computeScale(int pageWidth, int pageHeight, int contentWidth, int contentHeight) {
        // 取宽、高两个比例中较小的一个，使页面完整放入内容区域
        return Math.min(contentWidth / (float)pageWidth, contentHeight / (float)pageHeight);
    }

    /**
     * 关闭当前文档实例
     */
    public void close() {
        try {
            // The renderer is closed before its descriptor. If open() failed, there is no renderer
            // and only the descriptor is closed.
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            descriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文档中的书签列表
     *
     * @return 书签列表
     */
    public List<PdfDocument.Bookmark> getBookmarks() {
        // This stays null until open() reaches the table-of-contents step.
        return bookmarks;
    }

    /**
     * 打开文档文件的文件描述符
     *
     * @param fileName PDF文档路径
     * @return 文件描述符
     * @throws FileNotFoundException 文件不存在或无法打开
     */
    public ParcelFileDescriptor openDescriptor(String fileName) throws FileNotFoundException {
        String file = fileName;
        ParcelFileDescriptor descriptor;
        // A path that exists as given is opened read-only first.
        if(new File(file).exists()){
            descriptor = ParcelFileDescriptor.open(new File(file), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        else{
            // For example, a missing "doc.pdf" is tried as <cacheDir>/doc.pdf, also read-only.
            if(isRelativePath(file)){
                descriptor = ParcelFileDescriptor.open(new File(context.getCacheDir() ,file), ParcelFileDescriptor.MODE_READ_ONLY);
            }
            else {
                // A reader only reads: a missing file is reported, not created.
                URI uri= new File(file).toURI();
                descriptor = context.getContentResolver().openFileDescriptor(Uri.parse(uri.toString()), "r");
            }
        }
        return descriptor;
    }

    public List<PdfDocument.Bookmark> bookmarks;

    /**
     * 获取文档的总页数
     *
     * @return 页数
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * 打开并初始化文档
     */
    public void open() {
        try {
            descriptor = openDescriptor(path);
            //提取书签
            pdfiumCore = new PdfiumCore(context);
            pdfDocument = pdfiumCore.newDocument(descriptor);
            bookmarks = pdfiumCore.getTableOfContents(pdfDocument);
            pdfiumCore.closeDocument(pdfDocument);
            //处理文档内容
            descriptor = openDescriptor(path);
            pdfRenderer = new PdfRenderer(descriptor);
            // The page count is cached here. getPageCount returns 0 if opening failed.
            pageCount = pdfRenderer.getPageCount();
            // This is set only after every step above has succeeded.
            opened = true;
        } catch (IOException e) { errorListener.onError(e); }
    }

    /**
     * 如果给定的路径是相对路径则返回true
     *
     * @param path 路径
     * @return boolean如果它是相对路径
     */
    public boolean isRelativePath(String path) {
        // Any path that does not start with "/" counts as relative, including "" and "./x".
        return !path.startsWith("/");
    }

    /**
     * 如果文档已被打开则返回true
     *
     * @return 布尔值如果已被打开
     */
    public boolean isOpened() {
        return opened;
    }

    /**
     * 根据给定的宽度和高度渲染页面，并调整大小以适应区域
     */
    public synchronized Bitmap renderPage(int pageNumber, int width, int height) {
        // PdfRenderer allows only one open page at a time, which is why this method is
        // synchronized. pageNumber must be in [0, pageCount).
        PdfRenderer.Page page = pdfRenderer.openPage(pageNumber);
        // The page fits inside the content. For a 600x800 page in 1080x1920, the scale is
        // min(1080/600, 1920/800) = 1.8, giving a 1080x1440 bitmap.
        float scale = computeScale(page.getWidth(), page.getHeight(), width, height);
        Bitmap bitmap = Bitmap.createBitmap((int)(page.getWidth() * scale),
                (int)(page.getHeight() * scale), Bitmap.Config.ARGB_8888);
        // The bitmap starts transparent, so areas the page leaves transparent would otherwise not
        // show as white.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY); page.close();
        return bitmap;
    }
}
