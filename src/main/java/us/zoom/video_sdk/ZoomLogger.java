package us.zoom.video_sdk;

/**
 * A logger that LogHelper writes through (com.belrozo.cmmlib.Logger is one).
 */
public interface ZoomLogger {
    void TSLog(int level, String tag, String msg);

    void tsPiiLog(int level, String appTag, String appKey, String msg);

    boolean needLogThreadId();
}
