package us.zoom.sdk;

/** What a viewer joins a broadcast stream with: its token and channel. */
public class ZoomVideoSDKSteamingJoinContext {
    public String token;
    public String channelID;
}
