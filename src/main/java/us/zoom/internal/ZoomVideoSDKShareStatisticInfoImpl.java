/*
 * A snapshot of one share's statistics: the constructor stores width, height, fps, bpf and network
 * status in final fields, so a later report needs a new object.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKNetworkStatus;
import us.zoom.sdk.ZoomVideoSDKShareStatisticInfo;

/** Statistics of a user's share as the core reported them. */
public class ZoomVideoSDKShareStatisticInfoImpl implements ZoomVideoSDKShareStatisticInfo {
    private final int width;
    private final int height;
    private final int fps;
    private final int bpf;
    private final ZoomVideoSDKNetworkStatus networkStatus;

    /**
     * The arguments follow the field order: width, height, fps, bpf, then status.
     */
    public ZoomVideoSDKShareStatisticInfoImpl(int width, int height, int fps, int bpf, ZoomVideoSDKNetworkStatus networkStatus) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bpf = bpf;
        this.networkStatus = networkStatus;
    }
}
