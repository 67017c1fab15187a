/*
 * Carries one phase, fixed at construction in a final field and read back by getType.
 */
package app.data.book;

/**
 * 扫描事件，用于通知扫描开始/结束
 */
public class ScanEvent
{
    public enum ScanPhase{
        SCAN_START,
        SCAN_FINISH
    }

    public final ScanPhase type;

    public ScanEvent(ScanPhase type) {
        this.type = type;
    }

    public ScanPhase getType() {
        return type;
    }
}
