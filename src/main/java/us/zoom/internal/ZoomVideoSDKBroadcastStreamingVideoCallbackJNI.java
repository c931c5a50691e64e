/*
 * Bridges native broadcast-streaming video to a Java callback: the constructor gets a native
 * handle from initImpl, native code then calls onVideoFrameReceived with each frame's planes, and
 * release frees that handle.
 */
package us.zoom.internal;

import java.nio.ByteBuffer;

import us.zoom.sdk.ZoomVideoSDKBroadcastStreamingVideoCallback;

public class ZoomVideoSDKBroadcastStreamingVideoCallbackJNI {
    private ZoomVideoSDKBroadcastStreamingVideoCallback videoCallback;
    private long pCallback;

    public ZoomVideoSDKBroadcastStreamingVideoCallbackJNI(ZoomVideoSDKBroadcastStreamingVideoCallback callback) {
        videoCallback = callback;
        pCallback = initImpl();
    }

    private native long initImpl();

    private native void unitImpl(long pNativeHandler);

    public long getNativeHandle() {
        return pCallback;
    }

    public void onVideoFrameReceived(ByteBuffer y, ByteBuffer u, ByteBuffer v, ByteBuffer alpha, boolean isI420, int width, int height, int strideY, long yTimeStamp, long uTimeStamp, long vTimeStamp, long alphaTimeStamp, long ntpTimeStampMS, long rawTimeStampNS) {
        // Frames that arrive after release() are dropped, because release sets the callback to
        // null.
        if (this.videoCallback != null) {
            ZoomVideoSDKVideoRawDataImpl rawData = new ZoomVideoSDKVideoRawDataImpl(y, u, v, alpha, isI420, width, height, strideY, 0, yTimeStamp, uTimeStamp, vTimeStamp, alphaTimeStamp, ntpTimeStampMS, rawTimeStampNS);
            this.videoCallback.onVideoFrameReceived(rawData);
        }
    }

    public void release() {
        unitImpl(pCallback);
        // Setting the handle to 0 after unitImpl makes getNativeHandle return 0 from then on.
        pCallback = 0;
        videoCallback = null;
    }
}
