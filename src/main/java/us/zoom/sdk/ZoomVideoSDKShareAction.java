package us.zoom.sdk;

/** One share of a user: its source, status, type, canvas and pipe. */
public interface ZoomVideoSDKShareAction {
    int getShareSourceId();

    ZoomVideoSDKShareStatus getShareStatus();

    ZoomVideoSDKShareType getShareType();

    ZoomVideoSDKViewSize getShareSourceContentSize();

    ZoomVideoSDKVideoCanvas getShareCanvas();

    ZoomVideoSDKRawDataPipe getSharePipe();

    ZoomVideoSDKVideoSubscribeFailReason getSubscribeFailReason();

    boolean isAnnotationPrivilegeEnabled();
}
