/*
 * Maps the two statistics directions to the integers 0 and 1, and back again.
 */
package us.zoom.sdk;

/**
 * Define the statistics direction of send or receive.
 */
public enum ZoomVideoSDKStatisticsDirection {
    /** data is going to send */
    ZoomVideoSDKStatisticsDirection_Send(0),
    /** data is going to receive */
    ZoomVideoSDKStatisticsDirection_Receive(1);

    private final int value;

    private ZoomVideoSDKStatisticsDirection(int value) {
        this.value = value;
    }

    /**
     * Builds a new array on each call, so a caller may change it without affecting later calls.
     */
    public static ZoomVideoSDKStatisticsDirection[] getAll(){
        return new ZoomVideoSDKStatisticsDirection[]{
                ZoomVideoSDKStatisticsDirection_Send,
                ZoomVideoSDKStatisticsDirection_Receive
        };
    }

    /**
     * Scans every constant for a matching number. Any value other than 0 or 1, such as 5, falls
     * back to Send rather than returning null, so an unknown input cannot be told apart from a
     * real 0.
     */
    public static ZoomVideoSDKStatisticsDirection fromValue(int value) {
        for (ZoomVideoSDKStatisticsDirection dataType : ZoomVideoSDKStatisticsDirection.values()) {
            if (dataType.value == value) {
                return dataType;
            }
        }

        return ZoomVideoSDKStatisticsDirection_Send;
    }

    public int getValue() {
        return value;
    }
}
