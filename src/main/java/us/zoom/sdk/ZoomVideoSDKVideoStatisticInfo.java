/*
 * Video statistics, which add one deprecated network-status getter to the shared QoS getters.
 */
package us.zoom.sdk;

public interface ZoomVideoSDKVideoStatisticInfo extends ZoomVideoSDKQOSStatistics {
    @Deprecated
    public ZoomVideoSDKNetworkStatus getVideoNetworkStatus();
}
