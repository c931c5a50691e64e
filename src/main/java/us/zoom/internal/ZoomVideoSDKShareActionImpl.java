/*
 * Wraps a native share-action handle together with the user who owns the share, answering status,
 * type, size and annotation queries through IZoomVideoSDKShareAction. A handle of 0 marks the
 * action as absent or destroyed, and each query then returns a neutral default instead of calling
 * native code. One canvas proxy is cached and rebound to the current handle whenever the handle
 * changes, while each getSharePipe call builds a fresh pipe proxy. The source id is cached when a
 * non-zero handle is set, and the subscribe failure reason is simply stored when set from outside.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKShareType;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason;
import us.zoom.sdk.ZoomVideoSDKViewSize;

public class ZoomVideoSDKShareActionImpl implements ZoomVideoSDKShareAction {

    private final static String TAG = "ZoomVideoSDKShareAction";
    private long nativeHandle = 0;
    private VideoCanvasProxy shareCanvas;
    private int sourceId;
    private ZoomVideoSDKVideoSubscribeFailReason subscribeFailReason;
    private ZoomVideoSDKUser user;

    public ZoomVideoSDKShareActionImpl(long data, ZoomVideoSDKUser user) {
        setNativeHandle(data, user);
    }


    @Override
    public ZoomVideoSDKVideoCanvas getShareCanvas() {
        if (nativeHandle == 0)
            return null;
        // The canvas is created lazily once and then rebound on every call, so it always uses the
        // current handle and user.
        if (shareCanvas == null) {
            shareCanvas = new VideoCanvasProxy(true, 0, 0L, nativeHandle, user);
        }
        shareCanvas.setNativeShareAction(nativeHandle, user);
        return shareCanvas;
    }

    @Override
    public ZoomVideoSDKRawDataPipe getSharePipe() {
        if (nativeHandle == 0) {
            return null;
        }
        // Builds a new proxy on every call, with no multi-stream pipe and this handle as the share
        // source. The user must be a ZoomVideoSDKUserImpl, or the cast throws ClassCastException.
        return new ZoomVideoSDKSharePipeProxy((ZoomVideoSDKUserImpl) user, 0L, nativeHandle);
    }

    @Override
    public ZoomVideoSDKViewSize getShareSourceContentSize() {
        if (nativeHandle == 0) {
            return new ZoomVideoSDKViewSize(0, 0);
        }
        JNIOutPut jniOutPut = new JNIOutPut();
        // The native call writes the width and height into jniOutPut, which is read right after.
        IZoomVideoSDKShareAction.getShareSourceContentSize(nativeHandle, jniOutPut);
        ZoomVideoSDKViewSize zoomVideoSDKViewSize = new ZoomVideoSDKViewSize(jniOutPut.width, jniOutPut.height);
        return zoomVideoSDKViewSize;
    }

    @Override
    public int getShareSourceId() {
        // Returns the id cached by the last setNativeHandle call with a non-zero handle; onDestroy
        // does not reset it.
        return sourceId;
    }

    @Override
    public ZoomVideoSDKShareStatus getShareStatus() {
        if (nativeHandle == 0) {
            return ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_None;
        }
        return JNIMappingHelper.mappingShareStatus(IZoomVideoSDKShareAction.getShareStatus(nativeHandle));
    }

    @Override
    public ZoomVideoSDKShareType getShareType() {
        if (nativeHandle == 0)
            return ZoomVideoSDKShareType.ZoomVideoSDKShareType_None;
        int jniAction = IZoomVideoSDKShareAction.getShareType(nativeHandle);
        // Native codes 0 to 3 map to None, Normal, PureAudio and Camera. Any other code, for
        // example 7, falls through to None.
        switch (jniAction) {
            case 0:
                return ZoomVideoSDKShareType.ZoomVideoSDKShareType_None;
            case 1:
                return ZoomVideoSDKShareType.ZoomVideoSDKShareType_Normal;
            case 2:
                return ZoomVideoSDKShareType.ZoomVideoSDKShareType_PureAudio;
            case 3:
                return ZoomVideoSDKShareType.ZoomVideoSDKShareType_Camera;
        }
        return ZoomVideoSDKShareType.ZoomVideoSDKShareType_None;
    }

    @Override
    public ZoomVideoSDKVideoSubscribeFailReason getSubscribeFailReason() {
        return subscribeFailReason;
    }

    @Override
    public boolean isAnnotationPrivilegeEnabled() {
        if (nativeHandle == 0)
            return false;
        return IZoomVideoSDKShareAction.isAnnotationPrivilegeEnabled(nativeHandle);
    }

    public void onDestroy() {
        // The pipe registered for this handle is removed before the handle is zeroed, because the
        // handle is no longer known afterwards.
        JNIMappingHelper.removeRawDataPipe(nativeHandle);
        nativeHandle = 0;
        if (shareCanvas != null) {
            shareCanvas.onRemovePipe();
        }
    }

    public void setNativeHandle(long data, ZoomVideoSDKUser user) {
        nativeHandle = data;
        this.user = user;
        // A zero handle leaves sourceId unchanged, so the last known id survives a reset to 0.
        if (nativeHandle != 0)
            sourceId = IZoomVideoSDKShareAction.getShareSourceId(nativeHandle);
        if (shareCanvas != null)
            shareCanvas.setNativeShareAction(nativeHandle, user);
    }

    public void setSubscribeFailReason(ZoomVideoSDKVideoSubscribeFailReason subscribeFailReason) {
        this.subscribeFailReason = subscribeFailReason;
    }
}
