/*
 * Holds a fixed snapshot of receive-side quality statistics built from raw native values. The
 * constructor turns the direction, network level and data type ints into enums. It replaces a null
 * codec name with an empty string and an unmapped network level with ZoomVideoSDKNetwork_None.
 * Every other value is stored unchanged, and each getter returns its own final field.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKDataType;
import us.zoom.sdk.ZoomVideoSDKNetworkStatus;
import us.zoom.sdk.ZoomVideoSDKQOSRecvStatistics;
import us.zoom.sdk.ZoomVideoSDKStatisticsDirection;

public class ZoomVideoSDKQOSRecvStatisticsImpl implements ZoomVideoSDKQOSRecvStatistics {

    /**
     * Converted once with fromValue in the constructor; the raw int is not kept.
     */
    private final ZoomVideoSDKStatisticsDirection direction;
    private final int timestamp;
    private final String codecName;
    private final int rtt;
    private final int jitter;
    private final int width;
    private final int height;
    private final int fps;
    private final int bps;
    /**
     * Still stored and returned even though its getter is marked deprecated.
     */
    private final int bpf;
    private final long bytesTransferred;
    private final int packetsLost;
    private final long packetsTransferred;
    /**
     * Never null, thanks to the None fallback in the constructor.
     */
    private final ZoomVideoSDKNetworkStatus networkLevel;
    /**
     * Stored exactly as JNIMappingHelper returns it, with no fallback like the one used for
     * networkLevel.
     */
    private final ZoomVideoSDKDataType statisticsType;
    private final int avgLoss;
    private final int maxLoss;
    private final int bandwidth;
    private final long bytesReceived;
    private final long packetsReceived;
    private final int estimatedPlayoutTimestamp;
    private final int totalDecodeTime;
    private final int framesDecoded;
    private final int jitterBufferDelay;
    private final int jitterBufferEmittedCount;

    /**
     * All parameters are positional and most are int or long, so the caller's argument order must
     * match this list exactly. Swapping two of them, such as avgLoss and maxLoss, still compiles
     * and silently mixes up the values.
     */
    public ZoomVideoSDKQOSRecvStatisticsImpl(int direction,
                                        int timestamp,
                                        String codecName,
                                        int rtt,
                                        int jitter,
                                        int width,
                                        int height,
                                        int fps,
                                        int bps,
                                        int bpf,
                                        long bytesTransferred,
                                        int packetsLost,
                                        long packetsTransferred,
                                        int networkLevel,
                                        int statisticsType,
                                        int avgLoss,
                                        int maxLoss,
                                        int bandwidth,
                                        long bytesReceived,
                                        long packetsReceived,
                                        int estimatedPlayoutTimestamp,
                                        int totalDecodeTime,
                                        int framesDecoded,
                                        int jitterBufferDelay,
                                        int jitterBufferEmittedCount) {
        this.direction = ZoomVideoSDKStatisticsDirection.fromValue(direction);
        this.timestamp = timestamp;
        // An empty string stands in for null, so getCodecName never returns null.
        this.codecName = codecName == null ? "" : codecName;
        this.rtt = rtt;
        this.jitter = jitter;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bps = bps;
        this.bpf = bpf;
        this.bytesTransferred = bytesTransferred;
        this.packetsLost = packetsLost;
        this.packetsTransferred = packetsTransferred;
        ZoomVideoSDKNetworkStatus temp = JNIMappingHelper.mappingNetworkStatus(networkLevel);
        // An int with no mapping falls back to ZoomVideoSDKNetwork_None rather than storing null.
        this.networkLevel = temp == null ? ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_None : temp;
        // Unlike the network level, the mapped data type is kept without a default.
        this.statisticsType = JNIMappingHelper.mappingDataType(statisticsType);
        this.avgLoss = avgLoss;
        this.maxLoss = maxLoss;
        this.bandwidth = bandwidth;
        this.bytesReceived = bytesReceived;
        this.packetsReceived = packetsReceived;
        this.estimatedPlayoutTimestamp = estimatedPlayoutTimestamp;
        this.totalDecodeTime = totalDecodeTime;
        this.framesDecoded = framesDecoded;
        this.jitterBufferDelay = jitterBufferDelay;
        this.jitterBufferEmittedCount = jitterBufferEmittedCount;
    }

    @Override
    public int getAvgLoss() {
        return this.avgLoss;
    }

    @Override
    public int getBandwidth() {
        return this.bandwidth;
    }

    /**
     * Returns the stored value like the other getters; being deprecated does not change what it
     * returns.
     */
    @Override
    @Deprecated
    public int getBpf() {
        return this.bpf;
    }

    @Override
    public int getBps() {
        return this.bps;
    }

    @Override
    public long getBytesReceived() {
        return this.bytesReceived;
    }

    @Override
    public long getBytesTransferred() {
        return this.bytesTransferred;
    }
    @Override
    public String getCodecName() {
        // Never null; gives an empty string when the native side supplied no name.
        return this.codecName;
    }
    @Override
    public ZoomVideoSDKStatisticsDirection getDirection() {
        return this.direction;
    }
    @Override
    public int getEstimatedPlayoutTimestamp() {
        return this.estimatedPlayoutTimestamp;
    }
    @Override
    public int getFps() {
        return this.fps;
    }
    @Override
    public int getFramesDecoded() {
        return this.framesDecoded;
    }
    @Override
    public int getHeight() {
        return this.height;
    }
    @Override
    public int getJitter() {
        return this.jitter;
    }
    @Override
    public int getJitterBufferDelay() {
        return this.jitterBufferDelay;
    }
    @Override
    public int getJitterBufferEmittedCount() {
        return this.jitterBufferEmittedCount;
    }
    @Override
    public int getMaxLoss() {
        return this.maxLoss;
    }
    @Override
    public ZoomVideoSDKNetworkStatus getNetworkLevel() {
        // Always a real enum value, None when the native level had no mapping.
        return this.networkLevel;
    }
    @Override
    public int getPacketsLost() {
        return this.packetsLost;
    }
    @Override
    public long getPacketsReceived() {
        return this.packetsReceived;
    }
    @Override
    public long getPacketsTransferred() {
        // Returned as given; it is not derived from packetsReceived or packetsLost.
        return this.packetsTransferred;
    }
    @Override
    public int getRtt() {
        return this.rtt;
    }
    @Override
    public ZoomVideoSDKDataType getStatisticsType() {
        // Returns whatever the data type mapping produced, with no default.
        return this.statisticsType;
    }
    @Override
    public int getTimestamp() {
        return this.timestamp;
    }
    @Override
    public int getTotalDecodeTime() {
        return this.totalDecodeTime;
    }
    /**
     * Width and height are passed through as reported, with no check for zero or negative values.
     */
    @Override
    public int getWidth() {
        return this.width;
    }
}
