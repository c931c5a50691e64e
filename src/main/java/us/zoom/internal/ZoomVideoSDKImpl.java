/*
 * Central SDK object that hides most helpers behind an initialized flag, creates most of them
 * lazily on first request, and routes listeners through a replaceable delegate helper. initialize
 * adds a scheme to the domain and calls native initialize. On success it also prepares the camera,
 * whiteboard and share helper; cleanup undoes this and resets the cached state. Listeners that ask
 * for caching are also kept in a static set that outlives reset, and joinSession registers them
 * again before each join. Most getters return null, an empty string or false until initialize has
 * succeeded.
 */
package us.zoom.internal;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Set;

import org.webrtc.voiceengine.VoiceEngineCompat;

import us.zoom.internal.share.ShareServer;
import us.zoom.internal.video.VideoSessionMgr;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKAudioHelper;
import us.zoom.sdk.ZoomVideoSDKAudioSettingHelper;
import us.zoom.sdk.ZoomVideoSDKBroadcastStreamingController;
import us.zoom.sdk.ZoomVideoSDKBroadcastStreamingViewer;
import us.zoom.sdk.ZoomVideoSDKCRCHelper;
import us.zoom.sdk.ZoomVideoSDKChatHelper;
import us.zoom.sdk.ZoomVideoSDKCmdChannel;
import us.zoom.sdk.ZoomVideoSDKDelegate;
import us.zoom.sdk.ZoomVideoSDKExtendParams;
import us.zoom.sdk.ZoomVideoSDKIncomingLiveStreamHelper;
import us.zoom.sdk.ZoomVideoSDKInitParams;
import us.zoom.sdk.ZoomVideoSDKLiveStreamHelper;
import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;
import us.zoom.sdk.ZoomVideoSDKMaskHelper;
import us.zoom.sdk.ZoomVideoSDKPhoneHelper;
import us.zoom.sdk.ZoomVideoSDKRTMSHelper;
import us.zoom.sdk.ZoomVideoSDKRecordingHelper;
import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKSessionContext;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKSubSessionHelper;
import us.zoom.sdk.ZoomVideoSDKTestAudioDeviceHelper;
import us.zoom.sdk.ZoomVideoSDKUserHelper;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.sdk.ZoomVideoSDKVideoSettingHelper;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper;
import us.zoom.sdk.ZoomVideoSDKVoiceInterpretationHelper;
import us.zoom.video_sdk.AppContextHolder;
import us.zoom.video_sdk.Logger2;

public class ZoomVideoSDKImpl extends ZoomVideoSDK {
    /**
     * Static, so it survives reset() and cleanup(); it holds cache-enabled
     * SimpleZoomVideoSDKDelegate listeners, which joinSession adds again to the current delegate
     * helper.
     */
    private static Set<ZoomVideoSDKDelegate> cacheList = new HashSet<>();
    private static final String TAG = "ZoomVideoSDK";
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set true at the start of initialize and back to false when native initialize fails, in
     * cleanup and in reset; most getters return null, an empty string or false while it is false.
     */
    private boolean isInitialize = false;
    /** The web domain given to initialize, with its scheme. */
    private String domain;
    private ZoomVideoSDKSessionImpl session;
    private ZoomVideoSDKUserHelper userHelper;
    private ZoomVideoSDKAudioHelperImpl audioHelper;
    private ZoomVideoSDKAudioSettingHelperImpl audioSettingHelper;
    private ZoomVideoSDKVideoSettingHelperImpl videoSettingHelper;
    private ZoomVideoSDKVideoHelper videoHelper;
    private ZoomVideoSDKShareHelper shareHelper;
    private ZoomVideoSDKLiveStreamHelper liveStreamHelper;
    private ZoomVideoSDKChatHelper chatHelper;
    private ZoomVideoSDKPhoneHelper phoneHelper;
    private ZoomVideoSDKVirtualBackgroundHelper vbHelper;
    private ZoomVideoSDKMaskHelper maskHelper;
    private ZoomVideoSDKCmdChannelImpl cmdChannelHelper;
    private ZoomVideoSDKRecordingHelperImpl recordingHelper;
    private ZoomVideoSDKSubSessionHelperImpl subSessionHelper;
    private ZoomVideoSDKTestAudioDeviceHelper audioDeviceHelper;
    private ZoomVideoSDKCRCHelper crcHelper;
    private ZoomVideoSDKBroadcastStreamingController broadcastStreamingController;
    private ZoomVideoSDKBroadcastStreamingViewer broadcastStreamingViewer;
    /**
     * Replaced by a fresh instance in reset(), which drops every listener added to the old one;
     * cached listeners come back on the next joinSession.
     */
    private ZoomVideoSDKDelegateHelper delegateHelper = new ZoomVideoSDKDelegateHelper();

    public ZoomVideoSDKImpl() {
    }

    /**
     * Clears most cached helpers and the flag, so getters called after a later initialize build
     * new ones; the delegate helper is replaced rather than cleared.
     */
    private void reset() {
        this.session = null;
        this.userHelper = null;
        this.audioHelper = null;
        this.audioSettingHelper = null;
        this.videoSettingHelper = null;
        this.videoHelper = null;
        this.shareHelper = null;
        this.liveStreamHelper = null;
        this.chatHelper = null;
        this.phoneHelper = null;
        this.vbHelper = null;
        this.cmdChannelHelper = null;
        this.recordingHelper = null;
        this.audioDeviceHelper = null;
        this.crcHelper = null;
        this.isInitialize = false;
        this.delegateHelper = new ZoomVideoSDKDelegateHelper();
    }

    public void addListener(ZoomVideoSDKDelegate listener) {
        if (listener != null) {
            delegateHelper.addListener(listener);
            // Only SimpleZoomVideoSDKDelegate objects whose enableCache() returns true go into the
            // static cache; removing before adding makes the set hold this exact object even when
            // an equal one was already there.
            if (listener instanceof SimpleZoomVideoSDKDelegate && ((SimpleZoomVideoSDKDelegate) listener).enableCache()) {
                cacheList.remove(listener);
                cacheList.add(listener);
            }
        }
    }

    public int cleanAllExportedLogs() {
        return IZoomVideoSDK.cleanAllExportedLogs();
    }

    /**
     * Returns 0 without doing anything when not initialized, and returns 7700 while in a session,
     * in which case nothing is torn down.
     */
    public int cleanup() {
        if (!isInitialize())
            return 0;
        if (isInSession()) {
            return 7700;
        }
        // Teardown runs in this order: mapping cleanup, message loop stop, screen share end,
        // native cleanup, then destruction of the virtual-background object; the native cleanup
        // result is what gets returned.
        JNIMappingHelper.onCleanUp();
        if (SDKApplication.getInstance() != null) {
            SDKApplication.getInstance().stopMessageLoop();
        }
        ShareServer.getInstance().endShare();
        int ret = IZoomVideoSDK.cleanup();
        RTCConfVBHelper.destroyZoomVideoSDKObj();
        isInitialize = false;
        delegateHelper.unInit();
        // reset() then clears the shared instance's cached helpers and replaces its delegate
        // helper, after unInit has run on the old one; getInstance() is called afterwards and its
        // result is discarded.
        ZoomVideoSDK.instance.reset();
        ZoomVideoSDK.getInstance();
        return ret;
    }

    public String exportLog() {
        if (!isInitialize())
            return "";
        return IZoomVideoSDK.exportLog();
    }

    public ZoomVideoSDKAudioHelper getAudioHelper() {
        if (!isInitialize())
            return null;
        if (audioHelper == null) {
            audioHelper = new ZoomVideoSDKAudioHelperImpl();
        }
        return audioHelper;
    }

    public ZoomVideoSDKAudioSettingHelper getAudioSettingHelper() {
        if (!isInitialize())
            return null;
        if (audioSettingHelper == null) {
            audioSettingHelper = new ZoomVideoSDKAudioSettingHelperImpl();
        }
        return audioSettingHelper;
    }

    @Override
    public ZoomVideoSDKBroadcastStreamingController getBroadcastStreamingController() {
        if (!isInitialize()) {
            return null;
        }
        // The class is looked up by name through reflection, so a missing implementation is only
        // logged; the field then stays null and the lookup is tried again on the next call.
        if (this.broadcastStreamingController == null) {
            try
            {
                Class implCls = Class.forName("us.zoom.internal.ZoomVideoSDKBroadcastStreamingControllerImpl");
                Constructor<?> init = implCls.getDeclaredConstructor();
                Object obj = init.newInstance(new Object[] {});
                this.broadcastStreamingController = (ZoomVideoSDKBroadcastStreamingController) obj;
            } catch (Exception e)
            {
                Logger2.log(TAG, "Not found ZoomVideoSDKBroadcastStreamingController interface impl: " + e);
            }
        }
        return this.broadcastStreamingController;
    }

    @Override
    public ZoomVideoSDKBroadcastStreamingViewer getBroadcastStreamingViewer() {
        if (!isInitialize()) {
            return null;
        }
        // Same reflective lookup as the controller; reset() does not clear this field, so the
        // viewer, whose constructor registers an SDK listener, is built only once while the field
        // holds it.
        if (this.broadcastStreamingViewer == null) {
            try
            {
                Class implCls = Class.forName("us.zoom.internal.ZoomVideoSDKBroadcastStreamingViewerImpl");
                Constructor<?> init = implCls.getDeclaredConstructor();
                Object obj = init.newInstance(new Object[] {});
                this.broadcastStreamingViewer = (ZoomVideoSDKBroadcastStreamingViewer) obj;
            } catch (Exception e)
            {
                Logger2.log(TAG, "Not found ZoomVideoSDKBroadcastStreamingViewer interface impl: " + e);
            }
        }
        return this.broadcastStreamingViewer;
    }

    public ZoomVideoSDKCRCHelper getCRCHelper() {
        if (!isInitialize())
            return null;
        if (this.crcHelper == null) {
            this.crcHelper = new ZoomVideoSDKCRCHelperImpl();
        }
        return this.crcHelper;
    }


    public ZoomVideoSDKChatHelper getChatHelper() {
        if (!isInitialize())
            return null;
        if (chatHelper == null) {
            chatHelper = new ZoomVideoSDKChatHelperImpl();
        }
        return chatHelper;
    }


    public ZoomVideoSDKCmdChannel getCmdChannel() {
        if (!isInitialize())
            return null;
        if (cmdChannelHelper == null) {
            cmdChannelHelper = new ZoomVideoSDKCmdChannelImpl();
        }
        return cmdChannelHelper;
    }


    public ZoomVideoSDKDelegateHelper getDelegateHelper() {
        return delegateHelper;
    }


    public ZoomVideoSDKIncomingLiveStreamHelper getIncomingLiveStreamHelper() {
        if (!isInitialize())
            return null;
        // Not cached here: each call returns what the implementation's getInstance() gives, as the
        // live transcription, real-time media streams and voice interpretation getters also do.
        return ZoomVideoSDKIncomingLiveStreamHelperImpl.getInstance();
    }


    public ZoomVideoSDKLiveStreamHelper getLiveStreamHelper() {
        if (!isInitialize())
            return null;
        if (liveStreamHelper == null) {
            liveStreamHelper = new ZoomVideoSDKLiveStreamHelperImpl();
        }
        return liveStreamHelper;
    }


    public ZoomVideoSDKLiveTranscriptionHelper getLiveTranscriptionHelper() {
        if (!isInitialize())
            return null;
        return ZoomVideoSDKLiveTranscriptionHelperImpl.getInstance();
    }

    public ZoomVideoSDKMaskHelper getMaskHelper() {
        if (!isInitialize())
            return null;
        // Prefers the helper from RTCConfVBHelper and falls back to the default implementation
        // when that returns null, so this never returns null once initialized.
        if (this.maskHelper == null) {
            this.maskHelper = RTCConfVBHelper.createMaskHelperImpl();
            if (this.maskHelper == null) {
                this.maskHelper = new DefaultZoomVideoSDKMaskHelperImpl();
            }
        }
        return this.maskHelper;
    }


    public ZoomVideoSDKPhoneHelper getPhoneHelper() {
        if (!isInitialize())
            return null;
        if (phoneHelper == null) {
            phoneHelper = new ZoomVideoSDKPhoneHelperImpl();
        }
        return phoneHelper;
    }


    public ZoomVideoSDKRTMSHelper getRealTimeMediaStreamsHelper() {
        if (!isInitialize())
            return null;
        return ZoomVideoSDKRTMSHelperImpl.getInstance();
    }


    public ZoomVideoSDKRecordingHelper getRecordingHelper() {
        if (!isInitialize())
            return null;
        if (recordingHelper == null) {
            recordingHelper = new ZoomVideoSDKRecordingHelperImpl();
        }
        return recordingHelper;
    }


    public String getSDKVersion() {
        if (!isInitialize())
            return "";
        return IZoomVideoSDK.getSDKVersion();
    }


    public ZoomVideoSDKSession getSession() {
        if (!isInitialize())
            return null;
        if (session == null) {
            session = new ZoomVideoSDKSessionImpl();
        }
        return session;
    }


    public ZoomVideoSDKShareHelper getShareHelper() {
        if (!isInitialize())
            return null;
        if (shareHelper == null) {
            shareHelper = new ZoomVideoSDKShareHelperImpl();
        }

        return shareHelper;
    }

    public ZoomVideoSDKSubSessionHelper getSubSessionHelper() {
        if (!isInitialize())
            return null;
        // Returns null whenever the native sub-session helper pointer is 0, even if a Java wrapper
        // was cached on an earlier call.
        long longPtr = IZoomVideoSDK.getSubSessionHelper();
        if (longPtr == 0)
            return null;
        if (subSessionHelper == null) {
            subSessionHelper = new ZoomVideoSDKSubSessionHelperImpl();
        }

        return subSessionHelper;
    }


    public ZoomVideoSDKTestAudioDeviceHelper getTestAudioDeviceHelper() {
        if (!isInitialize())
            return null;
        if (audioDeviceHelper == null) {
            audioDeviceHelper = new ZoomVideoSDKTestAudioDeviceHelperImpl();
        }
        return audioDeviceHelper;
    }

    public ZoomVideoSDKUserHelper getUserHelper() {
        if (!isInitialize())
            return null;
        if (userHelper == null) {
            userHelper = new ZoomVideoSDKUserHelperImpl();
        }

        return userHelper;
    }


    public ZoomVideoSDKVideoHelper getVideoHelper() {
        if (!isInitialize())
            return null;
        if (videoHelper == null) {
            videoHelper = new ZoomVideoSDKVideoHelperImpl();
        }
        return videoHelper;
    }


    public ZoomVideoSDKVideoSettingHelper getVideoSettingHelper() {
        if (!isInitialize())
            return null;
        if (videoSettingHelper == null) {
            videoSettingHelper = new ZoomVideoSDKVideoSettingHelperImpl();
        }
        return videoSettingHelper;
    }


    public ZoomVideoSDKVirtualBackgroundHelper getVirtualBackgroundHelper() {
        if (!isInitialize())
            return null;
        // Same fallback as getMaskHelper: the RTCConfVBHelper implementation if it returns one,
        // otherwise the default.
        if (vbHelper == null) {
            vbHelper = RTCConfVBHelper.createHelperImpl();
            if (vbHelper == null) {
                vbHelper = new DefaultZoomVideoSDKVirtualBackgroundHelperImpl();
            }
        }
        return vbHelper;
    }


    public ZoomVideoSDKVoiceInterpretationHelper getVoiceInterpretationHelper() {
        if (!isInitialize())
            return null;
        return ZoomVideoSDKVoiceInterpretationHelperImpl.getInstance();
    }


    public int initialize(Context context, ZoomVideoSDKInitParams params) {
        // The flag is set before the rest of setup and is cleared again only if native initialize
        // returns nonzero.
        this.isInitialize = true;
        try {
            // A failed lookup or cast is ignored and leaves AppContextHolder.appContext as it
            // was.
            AppContextHolder.appContext = (Application) context.getApplicationContext();
        } catch (Exception e) {

        }
        SDKApplication.initializeForSDK(context);
        us.zoom.whiteboard.AppContextHolder.context = SDKApplication.getInstance();
        if (!(params.domain.startsWith("https://") || params.domain.startsWith("http://"))) {
            params.domain = "https://" + params.domain;
        }
        domain = params.domain;
        int ret = IZoomVideoSDK.initialize(params);
        if (ret != 0) {
            this.isInitialize = false;
        }
        // delegateHelper.init() runs whether native initialize succeeded or not.
        delegateHelper.init();

        // Post-init steps run only on success; getShareHelper works here because the flag is still
        // true, and getWhiteboardHelper is requested once with its result discarded.
        if (ret == 0) {
            VideoSessionMgr.getInstance().setDefaultFrontCamera();
            RTCConfVBHelper.checkWhiteboardSupport();
            ZoomVideoSDKShareHelper shareHelper = getShareHelper();
            if (shareHelper != null) {
                shareHelper.getWhiteboardHelper();
            }
            // The annotation-control option is applied only when the share helper is this
            // package's implementation and extendParam is set.
            if (shareHelper instanceof ZoomVideoSDKShareHelperImpl) {
                ZoomVideoSDKExtendParams extendParams = params.extendParam;
                if (extendParams != null) {
                    ((ZoomVideoSDKShareHelperImpl) shareHelper).setManualScreenShareAnnotationControl(extendParams.manualHandleScreenShareAnnotation);
                }
            }
        }
        return ret;
    }


    public boolean isInSession() {
        // Returns false without a native query when not initialized.
        if (!isInitialize())
            return false;
        return IZoomVideoSDK.isInSession();
    }

    public String getDomain() {
        return domain;
    }

    public boolean isInitialize() {
        return isInitialize;
    }


    public ZoomVideoSDKSession joinSession(ZoomVideoSDKSessionContext params) {
        // Iterates over a copy because addListener removes and re-adds each cached listener in
        // cacheList, which would throw ConcurrentModificationException on the live set.
        Set<ZoomVideoSDKDelegate> temp = new HashSet<>(cacheList);
        for (ZoomVideoSDKDelegate delegate : temp) {
            addListener(delegate);
        }
        VideoSessionMgr.getInstance().setDefaultFrontCamera();
        ZoomVideoSDKSessionContextWrap ctx = new ZoomVideoSDKSessionContextWrap(params);
        // A native return of 0 is treated as failure here and yields null, skipping the in-meeting
        // flag and the whiteboard setup below.
        if (IZoomVideoSDK.joinSession(ctx) == 0) {
            return null;
        }
        VoiceEngineCompat.setIsInMeeting(true);
        ZoomVideoSDKShareCameraHelper.clearInstance();
        // The whiteboard sink is torn down and set up again on every successful join.
        RTCConfVBHelper.unInitWhiteboardSink();
        RTCConfVBHelper.initWhiteboardSink();
        // Returns the lazily created session object, the same one across joins until reset().
        return getSession();
    }


    public int leaveSession(boolean end) {
        // Not checked against the initialized flag; the native result is returned as it is.
        return IZoomVideoSDK.leaveSession(end);
    }


    public void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper helper) {
        if (delegateHelper != null) {
            delegateHelper.onAnnotationHelperCleanUp(helper);
        }
    }


    public void removeListener(ZoomVideoSDKDelegate listener) {
        // Null is ignored; the listener is removed only from the current delegate helper and not
        // from the static cache, so joinSession adds a cached listener back.
        if (listener == null)
            return;
        delegateHelper.removeListener(listener);
    }
}
