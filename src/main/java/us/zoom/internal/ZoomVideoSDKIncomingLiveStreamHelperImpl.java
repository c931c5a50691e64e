/*
 * Keeps one helper, created when the class is first loaded, and getInstance returns that same
 * object on every call.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKIncomingLiveStreamHelper;

/** The process's one IncomingLiveStreamHelper. */
public class ZoomVideoSDKIncomingLiveStreamHelperImpl implements ZoomVideoSDKIncomingLiveStreamHelper {
    /**
     * Built eagerly, so there is no lazy check or lock.
     */
    private static final ZoomVideoSDKIncomingLiveStreamHelperImpl instance = new ZoomVideoSDKIncomingLiveStreamHelperImpl();

    public static ZoomVideoSDKIncomingLiveStreamHelperImpl getInstance() {
        return instance;
    }
}
