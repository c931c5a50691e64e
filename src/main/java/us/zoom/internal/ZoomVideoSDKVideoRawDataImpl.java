/*
 * Wraps one raw frame handed over by the core: the constructor keeps the four plane buffers, the
 * format flag, size, stride and rotation, and packs six time stamps into one array.
 */
package us.zoom.internal;

import java.nio.ByteBuffer;

/** A raw video frame from the core: its planes (Y, U, V and alpha), size and time stamps. */
public class ZoomVideoSDKVideoRawDataImpl {
    /**
     * The buffers are stored by reference, not copied.
     */
    private final ByteBuffer y;
    private final ByteBuffer u;
    private final ByteBuffer v;
    private final ByteBuffer alpha;
    private final boolean isI420;
    private final int width;
    private final int height;
    private final int strideY;
    private final int rotation;
    /**
     * The indices follow the constructor's argument order: 0 Y, 1 U, 2 V, 3 alpha, 4 NTP
     * milliseconds, 5 raw nanoseconds.
     */
    private final long[] timeStamps;

    public ZoomVideoSDKVideoRawDataImpl(ByteBuffer y, ByteBuffer u, ByteBuffer v, ByteBuffer alpha, boolean isI420, int width, int height,
                                        int strideY, int rotation, long yTimeStamp, long uTimeStamp, long vTimeStamp, long alphaTimeStamp,
                                        long ntpTimeStampMS, long rawTimeStampNS) {
        this.y = y;
        this.u = u;
        this.v = v;
        this.alpha = alpha;
        this.isI420 = isI420;
        this.width = width;
        this.height = height;
        this.strideY = strideY;
        this.rotation = rotation;
        this.timeStamps = new long[]{yTimeStamp, uTimeStamp, vTimeStamp, alphaTimeStamp, ntpTimeStampMS, rawTimeStampNS};
    }
}
