/*
 * Callback that receives a Throwable reported by code such as PdfDocumentHolder.
 */
package app.pdf;

public interface ErrorListener {
    void onError(Throwable t);
}
