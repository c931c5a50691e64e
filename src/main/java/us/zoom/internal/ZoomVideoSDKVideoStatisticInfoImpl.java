/*
 * Immutable holder for one video statistics sample. Every field is final and assigned once in the
 * full constructor, which converts the int direction through fromValue and replaces a null codec
 * name, network level or statistics type with "", None or Video. The short constructor builds a
 * send-direction video sample from size, frame rate, bit rate and network level, zeroing
 * everything else. Getters return fields unchanged, and the deprecated getVideoNetworkStatus
 * returns the same networkLevel as getNetworkLevel.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKDataType;
import us.zoom.sdk.ZoomVideoSDKNetworkStatus;
import us.zoom.sdk.ZoomVideoSDKStatisticsDirection;
import us.zoom.sdk.ZoomVideoSDKVideoStatisticInfo;

public class ZoomVideoSDKVideoStatisticInfoImpl implements ZoomVideoSDKVideoStatisticInfo {
    private final ZoomVideoSDKStatisticsDirection direction;
    private final int timestamp;
    private final String codecName;
    private final int rtt;
    private final int jitter;
    private final int width;
    private final int height;
    private final int fps;
    private final int bps;
    private final int bpf;
    private final long bytesTransferred;
    private final int packetsLost;
    private final long packetsTransferred;
    private final ZoomVideoSDKNetworkStatus networkLevel;
    private final ZoomVideoSDKDataType statisticsType;
    private final int avgLoss;
    private final int maxLoss;
    private final int bandwidth;

    public ZoomVideoSDKVideoStatisticInfoImpl(int width, int height, int fps, int bps, ZoomVideoSDKNetworkStatus networkLevel) {
        // bps is passed twice, so bpf equals bps here (bps 500000 gives bpf 500000). Timestamp,
        // rtt, jitter, byte and packet counts, both losses and bandwidth are 0, and the codec name
        // is "". The send direction goes in as its int value and is converted back to the enum by
        // the full constructor.
        this(
                ZoomVideoSDKStatisticsDirection.ZoomVideoSDKStatisticsDirection_Send.getValue(),
                0, "",
                0,
                0,
                width,
                height,
                fps,
                bps,
                bps,
                0l,
                0,
                0l,
                networkLevel,
                ZoomVideoSDKDataType.ZoomVideoSDKDataType_Video,
                0,
                0,
                0);
    }

    @Override
    public int getAvgLoss() {
        return avgLoss;
    }

    @Override
    public int getBandwidth() {
        return bandwidth;
    }

    @Override
    @Deprecated
    public int getBpf() {
        // Still returns the stored value; for objects built with the short constructor this equals
        // getBps.
        return bpf;
    }

    @Override
    public int getBps() {
        return bps;
    }

    @Override
    public long getBytesTransferred() {
        return bytesTransferred;
    }

    @Override
    public String getCodecName() {
        return codecName;
    }

    @Override
    public ZoomVideoSDKStatisticsDirection getDirection() {
        return direction;
    }

    @Override
    public int getFps() {
        return fps;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getJitter() {
        return jitter;
    }

    @Override
    public int getMaxLoss() {
        return maxLoss;
    }

    @Override
    public ZoomVideoSDKNetworkStatus getNetworkLevel() {
        return networkLevel;
    }

    @Override
    public int getPacketsLost() {
        return packetsLost;
    }

    @Override
    public long getPacketsTransferred() {
        return packetsTransferred;
    }

    @Override
    public int getRtt() {
        return rtt;
    }

    @Override
    public ZoomVideoSDKDataType getStatisticsType() {
        return statisticsType;
    }

    @Override
    public int getTimestamp() {
        return timestamp;
    }

    @Override
    @Deprecated
    public ZoomVideoSDKNetworkStatus getVideoNetworkStatus() {
        return networkLevel;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public ZoomVideoSDKVideoStatisticInfoImpl(int direction, int timestamp, String codecName, int rtt, int jitter, int width, int height,
                                              int fps, int bps, int bpf, long bytesTransferred, int packetsLost, long packetsTransferred,
                                              ZoomVideoSDKNetworkStatus networkLevel, ZoomVideoSDKDataType statisticsType, int avgLoss, int maxLoss,
                                              int bandwidth){
        // Direction arrives as a raw int and is stored as the enum returned by fromValue.
        this.direction = ZoomVideoSDKStatisticsDirection.fromValue(direction);
        this.timestamp = timestamp;
        // These three defaults mean getCodecName, getNetworkLevel and getStatisticsType return a
        // value even when the caller passes null.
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
        this.networkLevel = networkLevel == null ? ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_None : networkLevel;
        this.statisticsType = statisticsType == null ? ZoomVideoSDKDataType.ZoomVideoSDKDataType_Video : statisticsType;
        this.avgLoss = avgLoss;
        this.maxLoss = maxLoss;
        this.bandwidth = bandwidth;
    }
}
