package us.zoom.sdk;

/**
 * Adds encoder figures to the common statistics. The Input height, width and rate are separate
 * getters from getWidth, getHeight and getFps in the base interface.
 */
public interface ZoomVideoSDKQOSSendStatistics extends ZoomVideoSDKQOSStatistics {
    /**
     * Gets the total packet send delay.
     * @return the total delay
     */
    public int getTotalPacketSendDelay();
    /**
     * Gets the number of frames encoded.
     * @return the frames
     */
    public int getFramesEncoded();
    /**
     * Gets the total encode time.
     * @return total time
     */
    public int getTotalEncodeTime();

    /**
     * Gets the height of the input pictures encoded.
     * @return the height
     */
    public int getFrameHeightInput();

    /**
     * Gets the width of the input pictures encoded.
     * @return the width
     */
    public int getFrameWidthInput();

    /**
     * Gets the frame rate of the input pictures encoded.
     * @return the frame rate
     */
    public int getFrameRateInput();

}
