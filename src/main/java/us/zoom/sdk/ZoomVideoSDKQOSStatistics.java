package us.zoom.sdk;

/**
 * Common figures extended by the send, receive and video statistic interfaces. Transferred packet
 * and byte counts are long, but lost packets, rates, rtt and the timestamp are int. Loss values
 * are whole-number percentages, so a fraction of a percent cannot be expressed.
 */
public interface ZoomVideoSDKQOSStatistics {

    /**
     * Gets the type of statistics.
     * @return data type
     */
    public ZoomVideoSDKDataType getStatisticsType();

    /**
     * Gets the statistics direction of send or receive.
     * @return "ZoomVideoSDKStatisticsDirection_Send" or "ZoomVideoSDKStatisticsDirection_Receive"
     */
    public ZoomVideoSDKStatisticsDirection getDirection();

    /**
     * Gets the number of packets transferred.
     * @return the packets number
     */
    public long getPacketsTransferred();

    /**
     * Gets the number of bytes transferred.
     * @return the bytes number
     */
    public long getBytesTransferred();

    /**
     * Gets the number of packets lost.
     * @return the packets number
     */
    public int getPacketsLost();

    /**
     * Gets the bandwidth.
     * @return the bandwidth
     */
    public int getBandwidth();

    /**
     * Gets the maximal loss in percentage.
     * @return the percentage number
     */
    public int getMaxLoss();

    /**
     * Gets the round-trip time.
     * @return the time
     */
    public int getRtt();

    /**
     * Gets the average loss in percentage.
     * @return the percentage number
     */
    public int getAvgLoss();

    /**
     * Gets the network status.
     * @return the status
     */
    public ZoomVideoSDKNetworkStatus getNetworkLevel();

    /**
     * Gets the number of bits per frame.
     * @return the bits per frame
     */
    @Deprecated
    public int getBpf();

    /**
     * Gets the codec name.
     * @return the codec name
     */
    public String getCodecName();

    /**
     * Gets the width of the dimension.
     * @return the width
     */
    public int getWidth();

    /**
     * Gets the height of the dimension.
     * @return the height
     */
    public int getHeight();

    /**
     * Gets the timestamp when the statistics was retrieved.
     * @return the timestamp
     */
    public int getTimestamp();

    /**
     * Gets the number of bits per second.
     * @return the bits per second
     */
    public int getBps();

    /**
     * Gets the number of frames per second.
     * @return the frames number
     */
    public int getFps();

    /**
     * Gets the jitter.
     * @return the jitter
     */
    public int getJitter();

}
