/*
 * Holds a single helper made at class load; getInstance hands back that one object each time it is
 * called.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;

/** The process's one LiveTranscriptionHelper. */
public class ZoomVideoSDKLiveTranscriptionHelperImpl implements ZoomVideoSDKLiveTranscriptionHelper {
    /**
     * Created once, before any call to getInstance.
     */
    private static final ZoomVideoSDKLiveTranscriptionHelperImpl instance = new ZoomVideoSDKLiveTranscriptionHelperImpl();

    public static ZoomVideoSDKLiveTranscriptionHelperImpl getInstance() {
        return instance;
    }
}
