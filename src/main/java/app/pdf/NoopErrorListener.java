/*
 * Error listener whose onError ignores the Throwable it is given.
 */
package app.pdf;

public class NoopErrorListener implements ErrorListener {
    @Override
    public void onError(Throwable t) {
        // 什么也不做
    }
}
