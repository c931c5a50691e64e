/*
 * Wraps one native user handle and answers user queries by passing that handle to
 * IZoomVideoSDKUser's native functions, turning raw results into SDK types through
 * JNIMappingHelper. Most native-backed methods first check for a zero handle and return a neutral
 * value (false, 0, "", null, an empty list or a "none"/"stopped" status). The id and name are read
 * once at construction, so they can still be returned after the handle is zero. Canvas, pipe and
 * camera-control objects are created on first request and then reused. Multi-camera lists are read
 * from maps in ZoomVideoSDKDelegateJNI keyed by this object.
 */
package us.zoom.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import us.zoom.sdk.ZoomVideoSDKAudioStatus;
import us.zoom.sdk.ZoomVideoSDKDataType;
import us.zoom.sdk.ZoomVideoSDKNetworkStatus;
import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKRemoteCameraControlHelper;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareStatisticInfo;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoStatisticInfo;
import us.zoom.sdk.ZoomVideoSDKWhiteboardStatus;

public class ZoomVideoSDKUserImpl implements ZoomVideoSDKUser {

    public long getNativeHandle() {
        return nativeHandle;
    }

    public void setNativeHandle(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    /**
     * A value of 0 means no native user. Most methods check for this before any native call.
     */
    private long nativeHandle;
    private ZoomVideoSDKVideoCanvas videoCanvas;
    private ZoomVideoSDKRemoteCameraControlHelper cameraControlHelper;
    private ZoomVideoSDKRawDataPipe videoPipe;
    private ZoomVideoSDKVideoCanvas shareCanvas;
    private ZoomVideoSDKRawDataPipe sharePipe;
    /**
     * These start as empty strings and are filled only when the constructor gets a non-zero
     * handle.
     */
    private String userId = "";
    private String userName = "";

    private static final String TAG = "ZoomVideoSDKUserImpl";

    /**
     * The id and name are cached here so that getUserID and getUserName can still answer after the
     * handle becomes 0.
     */
    public ZoomVideoSDKUserImpl(long handle) {
        nativeHandle = handle;
        if (handle != 0) {
            userId = IZoomVideoSDKUser.getUserID(handle);
            userName = IZoomVideoSDKUser.getUserName(handle);
        }
    }

    @Override
    public boolean canSetUserPlaybackVolume(boolean isShareAudio) {
        if (nativeHandle == 0) {
            return false;
        }
        return IZoomVideoSDKUser.canSetUserPlaybackVolume(nativeHandle, isShareAudio);
    }

    @Deprecated
    @Override
    public boolean canSetUserVolume(boolean isShareAudio) {
        if (nativeHandle == 0) {
            return false;
        }
        return IZoomVideoSDKUser.canSetUserVolume(nativeHandle, isShareAudio);
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the native handle. Two wrappers of the same handle are equal,
        // and hashCode hashes the same field, so they are interchangeable as keys in hashed
        // collections.
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        ZoomVideoSDKUserImpl user = (ZoomVideoSDKUserImpl) o;
        return nativeHandle == user.getNativeHandle();
    }

    @Override
    public int getAudioLevel() {
        if (nativeHandle == 0) {
            return 0;
        }
        return IZoomVideoSDKUser.getAudioLevel(nativeHandle);
    }

    @Override
    public ZoomVideoSDKAudioStatus getAudioStatus() {
        if (nativeHandle == 0) {
            return null;
        }
        JNIOutPut output = IZoomVideoSDKUser.getAudioStatus(nativeHandle);
        // The native audio type is mapped to the SDK enum, while the muted and talking flags are
        // copied as they are.
        return new ZoomVideoSDKAudioStatusImpl(JNIMappingHelper.mappingAudioType(output.audioType), output.isMuted, output.isTalking);
    }

    @Override
    public String getCustomIdentity() {
        if (nativeHandle == 0) {
            return "";
        }
        return IZoomVideoSDKUser.getCustomIdentity(nativeHandle);
    }

    @Override
    public List<ZoomVideoSDKVideoCanvas> getMultiCameraCanvasList() {
        if (nativeHandle == 0) {
            return null;
        }
        // A fresh list is returned on each call, so callers can change it without touching the
        // delegate's stored list. It is empty when no entry exists for this user.
        List<ZoomVideoSDKVideoCanvas> result = new ArrayList<>();
        List<VideoCanvasProxy> list = ZoomVideoSDKDelegateJNI.userMultiStreamCanvas.get(this);
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }

    @Override
    public List<ZoomVideoSDKRawDataPipe> getMultiCameraStreamList() {
        if (nativeHandle == 0) {
            return null;
        }
        List<ZoomVideoSDKRawDataPipe> result = new ArrayList<>();
        List<ZoomVideoSDKMultiSteamPipeProxy> list = ZoomVideoSDKDelegateJNI.userMultiStreamPipes.get(this);
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }

    @Override
    public ZoomVideoSDKNetworkStatus getNetworkLevel(ZoomVideoSDKDataType dataType) {
        if (nativeHandle == 0) {
            return ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_None;
        }
        int status = IZoomVideoSDKUser.getNetworkLevel(nativeHandle, JNIMappingHelper.mappingDataTypeToInt(dataType));
        return JNIMappingHelper.mappingNetworkStatus(status);
    }

    @Override
    public ZoomVideoSDKNetworkStatus getOverallNetworkLevel() {
        if (nativeHandle == 0) {
            return ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_None;
        }
        int status = IZoomVideoSDKUser.getOverallNetworkLevel(nativeHandle);
        return JNIMappingHelper.mappingNetworkStatus(status);
    }

    @Override
    public ZoomVideoSDKRemoteCameraControlHelper getRemoteCameraControlHelper() {
        if (nativeHandle == 0) {
            return null;
        }
        // The native helper handle is fetched once. A zero handle returns null without caching, so
        // a later call tries again.
        if (cameraControlHelper == null) {
            long handle = IZoomVideoSDKUser.getRemoteCameraControlHelper(nativeHandle);
            if (handle == 0) {
                return null;
            }
            cameraControlHelper = new ZoomVideoSDKRemoteCameraControlHelperImpl(handle);
        }
        return cameraControlHelper;
    }

    @Override
    public List<ZoomVideoSDKShareAction> getShareActionList() {
        if (nativeHandle == 0) {
            return Collections.emptyList();
        }
        List<Long> list = IZoomVideoSDKUser.getShareActionList(nativeHandle);
        // A null native list becomes an empty list. Otherwise each share-action handle is wrapped
        // by ZoomVideoSDKShareActionProxy together with this user.
        if (list == null) {
            return Collections.emptyList();
        }
        return ZoomVideoSDKShareActionProxy.getShareAction(list, this);
    }

    /**
     * The share canvas is built with true and the video canvas with false on the same
     * VideoCanvasProxy class. Neither checks the handle, so both can exist before a native user
     * does.
     */
    public ZoomVideoSDKVideoCanvas getShareCanvas() {
        if (shareCanvas == null) {
            shareCanvas = new VideoCanvasProxy(true, this);
        }
        return shareCanvas;
    }

    public ZoomVideoSDKRawDataPipe getSharePipe() {
        if (sharePipe == null) {
            sharePipe = new ZoomVideoSDKSharePipeProxy(this);
        }
        return sharePipe;
    }

    @Override
    public ZoomVideoSDKShareStatisticInfo getShareStatisticInfo() {
        if (nativeHandle == 0) {
            return null;
        }
        JNIOutPut output = IZoomVideoSDKUser.getShareStatisticInfo(nativeHandle);
        if (output == null) {
            return null;
        }
        ZoomVideoSDKNetworkStatus networkStatus = JNIMappingHelper.mappingNetworkStatus(output.videoNetworkStatus);
        // An unmapped network status falls back to ZoomVideoSDKNetwork_None, so the info object
        // always gets a status.
        if (networkStatus == null) {
            networkStatus = ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_None;
        }
        ZoomVideoSDKShareStatisticInfo info = new ZoomVideoSDKShareStatisticInfoImpl(output.width, output.height, output.fps, output.bpf, networkStatus);

        return info;
    }

    @Override
    public String getUserGUID() {
        if (nativeHandle == 0) {
            return "";
        }
        return IZoomVideoSDKUser.getUserReference(nativeHandle);
    }

    @Override
    public String getUserID() {
        // With a zero handle this returns the id cached at construction, or "" if the handle was 0
        // then too.
        if (nativeHandle == 0) {
            return userId;
        }
        return IZoomVideoSDKUser.getUserID(nativeHandle);
    }

    @Override
    public String getUserKey() {
        if (nativeHandle == 0) {
            return "";
        }
        return IZoomVideoSDKUser.getUserKey(nativeHandle);
    }

    @Override
    public String getUserName() {
        if (nativeHandle == 0) {
            return userName;
        }
        return IZoomVideoSDKUser.getUserName(nativeHandle);
    }


    @Override
    public float getUserPlaybackVolume(boolean isShareAudio) {
        if (nativeHandle == 0) {
            return 0.0f;
        }
        // The result stays 0.0f unless the native call reports success, so a failed read looks the
        // same as zero volume.
        float array[] = {0.0f};
        JNIOutPut output = new JNIOutPut();
        boolean ret = IZoomVideoSDKUser.getUserPlaybackVolume(nativeHandle, output, isShareAudio);
        if (ret) {
            array[0] = output.volume;
        }
        return array[0];
    }

    @Deprecated
    @Override
    public float getUserVolume(boolean isShareAudio) {
        if (nativeHandle == 0) {
            return 0.0f;
        }
        JNIOutPut output = new JNIOutPut();
        // Unlike getUserPlaybackVolume, this ignores the native call's result and returns whatever
        // volume the output holds afterwards.
        IZoomVideoSDKUser.getUserVolume(nativeHandle, output, isShareAudio);
        return output.volume;
    }

    @Override
    public ZoomVideoSDKVideoCanvas getVideoCanvas() {
        if (videoCanvas == null) {
            videoCanvas = new VideoCanvasProxy(false, this);
        }
        return videoCanvas;
    }

    @Override
    public ZoomVideoSDKRawDataPipe getVideoPipe() {
        if (videoPipe == null) {
            videoPipe = new ZoomVideoSDKRawDataPipeProxy(this);
        }
        return videoPipe;
    }

    @Override
    public ZoomVideoSDKVideoStatisticInfo getVideoStatisticInfo() {
        if (nativeHandle == 0) {
            return null;
        }
        JNIOutPut output = IZoomVideoSDKUser.getVideoStatisticInfo(nativeHandle);
        if (output == null) {
            return null;
        }
        int width = output.width;
        int height = output.height;
        // Only for the local user, a rotate action of 1 or 3 swaps the reported size, so 640x360
        // from native is returned as width 360, height 640.
        if (JNIMappingHelper.isMyself(this)) {
            int rotateDegree = JNIMappingHelper.getRotateMyVideoAction();
            if (rotateDegree == 1 || rotateDegree == 3) {
                width = output.height;
                height = output.width;
            }
        }
        ZoomVideoSDKNetworkStatus networkStatus = JNIMappingHelper.mappingNetworkStatus(output.videoNetworkStatus);
        if (networkStatus == null) {
            networkStatus = ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_None;
        }
        ZoomVideoSDKVideoStatisticInfo info = new ZoomVideoSDKVideoStatisticInfoImpl(width, height, output.fps, output.bpf, networkStatus);
        return info;
    }

    @Override
    public ZoomVideoSDKWhiteboardStatus getWhiteboardStatus() {
        if (nativeHandle == 0) {
            return ZoomVideoSDKWhiteboardStatus.WhiteboardStatus_Stopped;
        }
        return JNIMappingHelper.mappingWhiteboardStatus(IZoomVideoSDKUser.getWhiteboardStatus(nativeHandle));
    }

    @Override
    public boolean hasIndividualRecordingConsent() {
        if (nativeHandle == 0) {
            return false;
        }
        return IZoomVideoSDKUser.hasIndividualRecordingConsent(nativeHandle);
    }

    @Override
    public int hashCode() {
        // This hashes the same single field that equals compares, keeping the two methods
        // consistent.
        return Objects.hash(nativeHandle);
    }

    @Override
    public boolean isHost() {
        if (nativeHandle == 0) {
            return false;
        }
        return IZoomVideoSDKUser.isHost(nativeHandle);
    }

    @Override
    public boolean isInSubSession() {
        // This method has no zero-handle check, so the handle is passed to native code as it is.
        // The same holds for isIncomingLiveStreamUser and isVideoSpotLighted.
        return IZoomVideoSDKUser.isInSubSession(nativeHandle);
    }

    @Override
    public boolean isIncomingLiveStreamUser() {
        return IZoomVideoSDKUser.isIncomingLiveStreamUser(nativeHandle);
    }

    @Override
    public boolean isManager() {
        if (nativeHandle == 0) {
            return false;
        }
        return IZoomVideoSDKUser.isManager(nativeHandle);
    }

    @Override
    public boolean isVideoSpotLighted() {
        return IZoomVideoSDKUser.isVideoSpotLighted(nativeHandle);
    }

    @Override
    public boolean setUserPlaybackVolume(float volume, boolean isShareAudio) {
        if (nativeHandle == 0) {
            return false;
        }
        return IZoomVideoSDKUser.setUserPlaybackVolume(nativeHandle, volume, isShareAudio);
    }

    @Deprecated
    @Override
    public boolean setUserVolume(float volume, boolean isShareAudio) {
        if (nativeHandle == 0) {
            return false;
        }
        return IZoomVideoSDKUser.setUserVolume(nativeHandle, volume, isShareAudio);
    }

    @Override
    public int transferFile(String path) {
        if (nativeHandle == 0) {
            // A zero handle returns 11 without passing the path to native code. Otherwise the
            // native result code is returned as it is.
            return 11;
        }
        return IZoomVideoSDKUser.transferFile(nativeHandle, path);
    }

}
