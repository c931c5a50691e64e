/*
 * Holds one snapshot of send-side QoS statistics that arrives as primitive values and is exposed
 * through the ZoomVideoSDKQOSSendStatistics getters. The constructor converts the raw direction,
 * network level and statistics type codes into SDK enums, replaces a null codec name, and copies
 * every other value unchanged. All fields are final, so each getter returns exactly what was fixed
 * at construction and an instance never changes afterwards.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKDataType;
import us.zoom.sdk.ZoomVideoSDKNetworkStatus;
import us.zoom.sdk.ZoomVideoSDKQOSSendStatistics;
import us.zoom.sdk.ZoomVideoSDKStatisticsDirection;

public class ZoomVideoSDKQOSSendStatisticsImpl implements ZoomVideoSDKQOSSendStatistics {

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
    /**
     * Byte and packet totals are held as long while the other counters are int, matching the
     * constructor's parameter types.
     */
    private final long bytesTransferred;
    private final int packetsLost;
    private final long packetsTransferred;
    private final ZoomVideoSDKNetworkStatus networkLevel;
    private final ZoomVideoSDKDataType statisticsType;

    /**
     * The loss and bandwidth values are copied as given, with no range check or scaling.
     */
    private final int avgLoss;
    private final int maxLoss;
    private final int bandwidth;

    /**
     * The input frame size, input frame rate and encoder timing values are stored unchanged from
     * the constructor arguments.
     */
    private final int frameWidthInput;
    private final int frameHeightInput;
    private final int frameRateInput;
    private final int totalPacketSendDelay;
    private final int totalEncodeTime;
    private final int framesEncoded;

    /**
     * Takes every value as a raw primitive. Only direction, networkLevel and statisticsType are
     * translated into enums; a null codecName becomes an empty string.
     */
    public ZoomVideoSDKQOSSendStatisticsImpl(
            int direction,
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
            int frameWidthInput,
            int frameHeightInput,
            int frameRateInput,
            int totalPacketSendDelay,
            int totalEncodeTime,
            int framesEncoded) {
        // The direction code is resolved by the enum's own fromValue rather than by
        // JNIMappingHelper.
        this.direction = ZoomVideoSDKStatisticsDirection.fromValue(direction);
        this.timestamp = timestamp;
        // Normalising null to "" means getCodecName never returns null.
        this.codecName = (codecName == null) ? "" : codecName;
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
        // An unmapped level code yields null here, which the next line turns into
        // ZoomVideoSDKNetwork_None, so getNetworkLevel never returns null.
        ZoomVideoSDKNetworkStatus status = JNIMappingHelper.mappingNetworkStatus(networkLevel);
        this.networkLevel = (status == null) ? ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_None : status;
        // Unlike networkLevel, no fallback is applied, so the mapped value is stored exactly as
        // the helper returns it.
        this.statisticsType = JNIMappingHelper.mappingDataType(statisticsType);
        this.avgLoss = avgLoss;
        this.maxLoss = maxLoss;
        this.bandwidth = bandwidth;
        this.frameWidthInput = frameWidthInput;
        this.frameHeightInput = frameHeightInput;
        this.frameRateInput = frameRateInput;
        this.totalPacketSendDelay = totalPacketSendDelay;
        this.totalEncodeTime = totalEncodeTime;
        this.framesEncoded = framesEncoded;
    }

    @Override
    public int getAvgLoss() {
        return avgLoss;
    }

    @Override
    public int getBandwidth() {
        return bandwidth;
    }

    /**
     * Still returns the stored bpf value even though the method is marked deprecated.
     */
    @Override
    @Deprecated
    public int getBpf() {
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
    public int getFrameHeightInput() {
        return frameHeightInput;
    }

    @Override
    public int getFrameRateInput() {
        return frameRateInput;
    }

    @Override
    public int getFrameWidthInput() {
        return frameWidthInput;
    }

    @Override
    public int getFramesEncoded() {
        return framesEncoded;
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
    public int getTotalEncodeTime() {
        return totalEncodeTime;
    }

    @Override
    public int getTotalPacketSendDelay() {
        return totalPacketSendDelay;
    }

    @Override
    public int getWidth() {
        return width;
    }
}
