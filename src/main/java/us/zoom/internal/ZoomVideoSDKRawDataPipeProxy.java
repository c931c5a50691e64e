/*
 * Presents one native raw-data pipe to SDK callers, choosing its handle from an explicit
 * multi-stream pipe, the owning user's video pipe, or a share action. isValid treats the proxy as
 * usable while any one of those three sources is set, and getPipe resolves them in that order of
 * priority. subscribe first removes any earlier registration of the same delegate, then registers
 * a native listener through JNIMappingHelper. unSubscribe later finds that listener and its pipe
 * again through the same helper. onRemovePipe detaches the user and the multi-stream pipe, after
 * which most calls return empty or error results.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate;
import us.zoom.sdk.ZoomVideoSDKRawDataType;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoStatus;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundItem;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.VideoCapabilityUtils;

public class ZoomVideoSDKRawDataPipeProxy implements ZoomVideoSDKRawDataPipe {

    private static final String TAG = "ZoomVideoSDKRawDataPipe";

    /**
     * These fields are protected so that subclasses can read them; onRemovePipe clears the first
     * two.
     */
    protected ZoomVideoSDKUserImpl zoomVideoSDKUser;
    protected long multiStreamPipe = 0;
    protected long nativeShareAction;

    public ZoomVideoSDKRawDataPipeProxy(ZoomVideoSDKUserImpl zoomVideoSDKUser) {
        this.zoomVideoSDKUser = zoomVideoSDKUser;
    }

    /**
     * Re-applies the currently selected virtual background after a successful subscribe; when
     * nothing is selected, nothing happens.
     */
    private void enableVB() {
        ZoomVideoSDKVirtualBackgroundItem item = ZoomVideoSDK.getInstance().getVirtualBackgroundHelper().getSelectedVirtualBackgroundItem();
        if (item != null) {
            ZoomVideoSDK.getInstance().getVirtualBackgroundHelper().setVirtualBackgroundItem(item);
        }
    }

    private boolean isValid() {
        return (zoomVideoSDKUser != null) || (multiStreamPipe != 0) || (nativeShareAction != 0);
    }

    /**
     * Returns 0 when no pipe can be found. In this class getRawdataType always returns VIDEO, so
     * the share branch runs only when an overriding getRawdataType reports another type.
     */
    public long getPipe() {
        if (multiStreamPipe != 0) {
            return multiStreamPipe;
        }
        if (getRawdataType() == ZoomVideoSDKRawDataType.RAW_DATA_TYPE_VIDEO) {
            ZoomVideoSDKUserImpl user = zoomVideoSDKUser;
            if (user == null) {
                return 0;
            }
            return IZoomVideoSDKUser.getVideoPipe(user.getNativeHandle());
        } else {
            return IZoomVideoSDKShareAction.getSharePipe(nativeShareAction);
        }
    }

    @Override
    public ZoomVideoSDKRawDataType getRawdataType() {
        return ZoomVideoSDKRawDataType.RAW_DATA_TYPE_VIDEO;
    }

    @Override
    public ZoomVideoSDKShareStatus getShareStatus() {
        ZoomVideoSDKShareStatus status = null;
        if (!isValid()) {
            return null;
        }
        // Without a share action the status stays null even when the proxy is otherwise valid.
        if (nativeShareAction != 0) {
            status = JNIMappingHelper.mappingShareStatus(IZoomVideoSDKShareAction.getShareStatus(nativeShareAction));
        }
        return status;
    }

    @Override
    public String getVideoDeviceName() {
        if (!isValid()) {
            return "";
        }
        long pipe = getPipe();
        if (pipe == 0) {
            return "";
        }
        return IZoomVideoSDKRawDataPipe.getVideoDeviceName(pipe);
    }

    @Override
    public ZoomVideoSDKVideoStatus getVideoStatus() {
        // Outside a session a fixed status with device present and video on is returned, without
        // touching any pipe.
        if (!ZoomVideoSDK.getInstance().isInSession()) {
            return new ZoomVideoSDKVideoStatusImpl(true, true);
        }
        if (!isValid()) {
            return null;
        }
        if (zoomVideoSDKUser == null) {
            return null;
        }
        // The user's video pipe is read directly here, so a multi-stream pipe set on this proxy is
        // ignored for status.
        long videoPipe = IZoomVideoSDKUser.getVideoPipe(zoomVideoSDKUser.getNativeHandle());
        if (videoPipe == 0) {
            return null;
        }
        JNIOutPut jniOutPut = IZoomVideoSDKRawDataPipe.getVideoStatus(videoPipe);
        return new ZoomVideoSDKVideoStatusImpl(jniOutPut.isHasVideoDevice, jniOutPut.isOn);
    }

    /**
     * nativeShareAction is left as it is, so a proxy that has a share action still passes isValid
     * afterwards.
     */
    public void onRemovePipe() {
        zoomVideoSDKUser = null;
        multiStreamPipe = 0;
    }

    @Override
    public int subscribe(ZoomVideoSDKVideoResolution resolution, ZoomVideoSDKRawDataPipeDelegate delegate) {
        // Returns 1 when the proxy is invalid or no pipe is found, and otherwise whatever the
        // native subscribe returns, with 0 meaning success.
        int nRet = 1;
        if (!isValid()) {
            return 1;
        }
        // Removing any earlier registration first means the same delegate never holds two native
        // listeners.
        unSubscribe(delegate);
        // Fall back to 720P when 1080P is not supported
        if (resolution == ZoomVideoSDKVideoResolution.VideoResolution_1080P
                && !VideoCapabilityUtils.isSupport1080P()) {
            resolution = ZoomVideoSDKVideoResolution.VideoResolution_720P;
        }
        long videoPipe = getPipe();
        if (videoPipe == 0) {
            return nRet;
        }
        ZoomVideoSDKUserImpl zoomVideoSDKUser = this.zoomVideoSDKUser;
        // The user's native handle is passed as 0 when the proxy has no user, as with a share-only
        // pipe.
        long listener = JNIMappingHelper.createRawDataPipeDelegate(delegate, videoPipe, zoomVideoSDKUser != null ? zoomVideoSDKUser.getNativeHandle() : 0L);
        nRet = IZoomVideoSDKRawDataPipe.subscribe(videoPipe, resolution.getValue(), listener);
        if (nRet == 0) {
            enableVB();
        }
        return nRet;
    }

    @Override
    public int unSubscribe(ZoomVideoSDKRawDataPipeDelegate delegate) {
        // Returns 7 for a null delegate and 1 for an invalid proxy or a missing pipe. A delegate
        // that was never registered returns 0, because there is nothing to remove.
        int nRet = 0;
        if (delegate == null) {
            return 7;
        }
        if (!isValid()) {
            return 1;
        }
        JNIMappingHelper.PipeDelegateWrap wrap = JNIMappingHelper.getRawDataPipeDelegate(delegate);
        if (wrap == null) {
            return nRet;
        }

        long rawDataPipeDelegate = wrap.jniListener;
        // Uses the pipe recorded when the delegate was subscribed, not the current getPipe, so
        // unsubscribing still reaches the original pipe.
        long videoPipe = wrap.videoPipe;
        if (videoPipe == 0) {
            return 1;
        }
        nRet = IZoomVideoSDKRawDataPipe.unSubscribe(videoPipe, rawDataPipeDelegate);
        Logger2.e("JNIMappingHelper", "unSubscribe:" + videoPipe + " ret:" + nRet);
        if (nRet == 0) {
            // The mapping is dropped only on success, so a failed unsubscribe keeps the delegate
            // registered and can be retried.
            JNIMappingHelper.removeRawDataPipeDelegate(delegate);
        }
        return nRet;
    }

    public ZoomVideoSDKRawDataPipeProxy(ZoomVideoSDKUserImpl zoomVideoSDKUser, long multiStreamPipe) {
        this.zoomVideoSDKUser = zoomVideoSDKUser;
        this.multiStreamPipe = multiStreamPipe;
    }

    public ZoomVideoSDKRawDataPipeProxy(ZoomVideoSDKUserImpl zoomVideoSDKUser, long multiStreamPipe, long sharePipe) {
        this.zoomVideoSDKUser = zoomVideoSDKUser;
        this.multiStreamPipe = multiStreamPipe;
        this.nativeShareAction = sharePipe;
    }
}
