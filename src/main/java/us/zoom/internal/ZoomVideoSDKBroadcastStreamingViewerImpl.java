/*
 * Wraps the native broadcast-streaming viewer and keeps one JNI callback wrapper for each
 * subscribed Java callback, so every native handle can be found and released later. subscribeAudio
 * and subscribeVideo create a wrapper, store it, and then pass its native handle to the native
 * viewer. The unsubscribe methods call the native side first and release the wrappers afterwards.
 * A listener registered in the constructor releases all wrappers when the streaming join status
 * becomes reconnecting, disconnecting or left. Null or unknown arguments return 7, repeat
 * subscriptions and an audio unsubscribe with nothing subscribed return 1, and native results are
 * passed through otherwise.
 */
package us.zoom.internal;

import java.util.HashMap;

import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKBroadcastStreamingAudioCallback;
import us.zoom.sdk.ZoomVideoSDKBroadcastStreamingVideoCallback;
import us.zoom.sdk.ZoomVideoSDKBroadcastStreamingViewer;
import us.zoom.sdk.ZoomVideoSDKSteamingJoinContext;
import us.zoom.sdk.ZoomVideoSDKStreamingJoinStatus;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;

public class ZoomVideoSDKBroadcastStreamingViewerImpl implements ZoomVideoSDKBroadcastStreamingViewer {
    /**
     * Keyed by the application's callback, so subscribing the same callback twice finds the
     * existing wrapper instead of creating a second native handle.
     */
    private final HashMap<ZoomVideoSDKBroadcastStreamingVideoCallback, ZoomVideoSDKBroadcastStreamingVideoCallbackJNI> videoCallbackJNIMap;
    private final HashMap<ZoomVideoSDKBroadcastStreamingAudioCallback, ZoomVideoSDKBroadcastStreamingAudioCallbackJNI> audioCallbackJNIMap;
    private SimpleZoomVideoSDKDelegate delegate;

    public ZoomVideoSDKBroadcastStreamingViewerImpl() {
        videoCallbackJNIMap = new HashMap<>();
        audioCallbackJNIMap = new HashMap<>();
        delegate = new SimpleZoomVideoSDKDelegate() {

            @Override
            public void onStreamingJoinStatusChanged(ZoomVideoSDKStreamingJoinStatus status) {
                // Any of these three states releases every wrapper and empties both maps; other
                // states leave the subscriptions in place.
                if (status == ZoomVideoSDKStreamingJoinStatus.ZoomVideoSDKStreamingJoinStatus_Reconnecting
                    || status == ZoomVideoSDKStreamingJoinStatus.ZoomVideoSDKStreamingJoinStatus_Disconnecting
                    || status == ZoomVideoSDKStreamingJoinStatus.ZoomVideoSDKStreamingJoinStatus_Left) {
                    ZoomVideoSDKBroadcastStreamingViewerImpl.this.clear();
                }
            }
        };
        ZoomVideoSDK.getInstance().addListener(delegate);
    }

    /**
     * Releases each wrapper's native handle and then empties the maps; the native viewer is not
     * asked to unsubscribe here.
     */
    public void clear() {
        for (ZoomVideoSDKBroadcastStreamingVideoCallbackJNI callback : videoCallbackJNIMap.values()) {
            callback.release();
        }
        for (ZoomVideoSDKBroadcastStreamingAudioCallbackJNI callback : audioCallbackJNIMap.values()) {
            callback.release();
        }
        videoCallbackJNIMap.clear();
        audioCallbackJNIMap.clear();
    }

    @Override
    public ZoomVideoSDKStreamingJoinStatus getStreamingJoinStatus() {
        return JNIMappingHelper.mappingStreamingJoinStatus(IZoomVideoSDKBroadcastStreamingViewer.getStreamingJoinStatus(IZoomVideoSDK.getBroadcastStreamingViewer()));
    }

    @Override
    public int joinStreaming(ZoomVideoSDKSteamingJoinContext broadcastingJoinContext) {
        if (broadcastingJoinContext == null) {
            return 7;
        }
        return IZoomVideoSDKBroadcastStreamingViewer.joinStreaming(IZoomVideoSDK.getBroadcastStreamingViewer(), broadcastingJoinContext.token, broadcastingJoinContext.channelID);
    }

    @Override
    public int leaveStreaming() {
        return IZoomVideoSDKBroadcastStreamingViewer.leaveStreaming(IZoomVideoSDK.getBroadcastStreamingViewer());
    }

    @Override
    public int subscribeAudio(ZoomVideoSDKBroadcastStreamingAudioCallback audioCallback) {
        if (audioCallback == null) {
            return 7;
        }
        ZoomVideoSDKBroadcastStreamingAudioCallbackJNI callbackJNI = audioCallbackJNIMap.get(audioCallback);
        if (callbackJNI != null) {
            return 1;
        }
        // The wrapper is stored before the native subscribe call and stays stored whatever that
        // call returns, so clear() or unSubscribeAudio() still releases it later.
        callbackJNI = new ZoomVideoSDKBroadcastStreamingAudioCallbackJNI(audioCallback);
        audioCallbackJNIMap.put(audioCallback, callbackJNI);
        return IZoomVideoSDKBroadcastStreamingViewer.subscribeAudio(IZoomVideoSDK.getBroadcastStreamingViewer(), callbackJNI.getNativeHandle());
    }

    @Override
    public int subscribeVideo(ZoomVideoSDKVideoResolution resolution, ZoomVideoSDKBroadcastStreamingVideoCallback videoCallback) {
        if (videoCallback == null) {
            return 7;
        }
        ZoomVideoSDKBroadcastStreamingVideoCallbackJNI callbackJNI = videoCallbackJNIMap.get(videoCallback);
        if (callbackJNI != null) {
            return 1;
        }
        callbackJNI = new ZoomVideoSDKBroadcastStreamingVideoCallbackJNI(videoCallback);
        videoCallbackJNIMap.put(videoCallback, callbackJNI);
        // resolution.getValue() supplies the value passed to the native side, and the handle is
        // the one the wrapper got from initImpl.
        return IZoomVideoSDKBroadcastStreamingViewer.subscribeVideo(IZoomVideoSDK.getBroadcastStreamingViewer(), resolution.getValue(), callbackJNI.getNativeHandle());
    }

    @Override
    public int unSubscribeAudio() {
        // Audio unsubscribe takes no callback: it unsubscribes natively once and then releases
        // every stored audio wrapper, even when the native call returned a nonzero result.
        if (audioCallbackJNIMap.isEmpty()) {
            return 1;
        }
        int result = IZoomVideoSDKBroadcastStreamingViewer.unSubscribeAudio(IZoomVideoSDK.getBroadcastStreamingViewer());
        for (ZoomVideoSDKBroadcastStreamingAudioCallbackJNI callback : audioCallbackJNIMap.values()) {
            callback.release();
        }
        audioCallbackJNIMap.clear();
        return result;
    }

    @Override
    public int unSubscribeVideo(ZoomVideoSDKBroadcastStreamingVideoCallback videoCallback) {
        // A null or never-subscribed callback is not in the map, so the method returns 7.
        ZoomVideoSDKBroadcastStreamingVideoCallbackJNI callbackJNI = videoCallbackJNIMap.get(videoCallback);
        if (callbackJNI == null) {
            return 7;
        }
        // The native unsubscribe receives the handle before release() frees it and sets it to 0;
        // swapping these steps would pass 0 to the native call.
        int result = IZoomVideoSDKBroadcastStreamingViewer.unSubscribeVideo(IZoomVideoSDK.getBroadcastStreamingViewer(), callbackJNI.getNativeHandle());
        videoCallbackJNIMap.remove(videoCallback);
        callbackJNI.release();
        return result;
    }
}
