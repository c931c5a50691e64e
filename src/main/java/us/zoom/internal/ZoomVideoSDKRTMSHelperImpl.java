/*
 * Holds one helper built at class load; getInstance returns that same object every time.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKRTMSHelper;

/** The process's one RTMSHelper. */
public class ZoomVideoSDKRTMSHelperImpl implements ZoomVideoSDKRTMSHelper {
    private static final ZoomVideoSDKRTMSHelperImpl instance = new ZoomVideoSDKRTMSHelperImpl();

    public static ZoomVideoSDKRTMSHelperImpl getInstance() {
        return instance;
    }
}
