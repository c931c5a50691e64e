package us.zoom.sdk;

/** Who deleted a chat message (in the core's order). */
public enum ZoomVideoSDKChatMessageDeleteType {
    ZoomVideoSDKChatDelete_By_None,
    ZoomVideoSDKChatDelete_By_Self,
    ZoomVideoSDKChatDelete_By_Host,
    ZoomVideoSDKChatDelete_By_DLP
}
