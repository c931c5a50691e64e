package us.zoom.sdk;

/** Why a canvas could not be subscribed (in the core's order). */
public enum ZoomVideoSDKVideoSubscribeFailReason {
    ZoomVideoSDKSubscribeFailReason_None,
    ZoomVideoSDKSubscribeFailReason_HasSubscribe1080POr720P,
    ZoomVideoSDKSubscribeFailReason_HasSubscribeTwo720P,
    ZoomVideoSDKSubscribeFailReason_HasSubscribeExceededLimit,
    ZoomVideoSDKSubscribeFailReason_HasSubscribeTwoShare,
    ZoomVideoSDKSubscribeFailReason_HasSubscribeVideo1080POr720PAndOneShare,
    ZoomVideoSDKSubscribeFailReason_TooFrequentCall
}
