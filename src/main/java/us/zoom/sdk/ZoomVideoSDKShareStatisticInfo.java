package us.zoom.sdk;

/** Statistics of a user's share. */
public interface ZoomVideoSDKShareStatisticInfo {
}
