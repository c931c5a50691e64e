/*
 * Carries native SDK callbacks to the app's registered delegates and runs tasks tied to the
 * session. init() hands one shared delegate object to both JNI bridge objects. Each callback that
 * delegate receives is sent to a copy-on-write list of listeners, either posted to the main-thread
 * Handler or called directly on the invoking thread. Joining a session starts a USB camera monitor
 * and a repeating Wi-Fi sampler that pushes signal and link data to native code every ten seconds;
 * leaving stops the sampler, releases native mappings and destroys the monitor. USB attach, detach
 * and cancel events become camera-status callbacks posted to the listeners, and unInit() releases
 * the bridges on the main thread and drops every listener.
 */
package us.zoom.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.belrozo.nydus.UVCDevice;
import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.uvc.USBMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.voiceengine.VoiceEngineCompat;

import us.zoom.sdk.IncomingLiveStreamStatus;
import us.zoom.sdk.RealTimeMediaStreamsFailReason;
import us.zoom.sdk.RealTimeMediaStreamsStatus;
import us.zoom.sdk.SubSessionKit;
import us.zoom.sdk.SubSessionUserHelpRequestHandler;
import us.zoom.sdk.UVCCameraStatus;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKAnnotationToolType;
import us.zoom.sdk.ZoomVideoSDKAudioHelper;
import us.zoom.sdk.ZoomVideoSDKAudioRawData;
import us.zoom.sdk.ZoomVideoSDKBroadcastControlStatus;
import us.zoom.sdk.ZoomVideoSDKCRCCallStatus;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestHandler;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestType;
import us.zoom.sdk.ZoomVideoSDKCameraDevice;
import us.zoom.sdk.ZoomVideoSDKChatHelper;
import us.zoom.sdk.ZoomVideoSDKChatMessage;
import us.zoom.sdk.ZoomVideoSDKChatMessageDeleteType;
import us.zoom.sdk.ZoomVideoSDKChatPrivilegeType;
import us.zoom.sdk.ZoomVideoSDKDataType;
import us.zoom.sdk.ZoomVideoSDKDelegate;
import us.zoom.sdk.ZoomVideoSDKExportFormat;
import us.zoom.sdk.ZoomVideoSDKFileTransferStatus;
import us.zoom.sdk.ZoomVideoSDKLiveStreamHelper;
import us.zoom.sdk.ZoomVideoSDKLiveStreamStatus;
import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;
import us.zoom.sdk.ZoomVideoSDKMultiCameraStreamStatus;
import us.zoom.sdk.ZoomVideoSDKNetworkStatus;
import us.zoom.sdk.ZoomVideoSDKPasswordHandler;
import us.zoom.sdk.ZoomVideoSDKPhoneFailedReason;
import us.zoom.sdk.ZoomVideoSDKPhoneStatus;
import us.zoom.sdk.ZoomVideoSDKProxySettingHandler;
import us.zoom.sdk.ZoomVideoSDKQOSStatistics;
import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKReceiveFile;
import us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler;
import us.zoom.sdk.ZoomVideoSDKRecordingStatus;
import us.zoom.sdk.ZoomVideoSDKSSLCertificateInfo;
import us.zoom.sdk.ZoomVideoSDKSendFile;
import us.zoom.sdk.ZoomVideoSDKSessionLeaveReason;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKShareSetting;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKStreamingJoinStatus;
import us.zoom.sdk.ZoomVideoSDKSubSessionManager;
import us.zoom.sdk.ZoomVideoSDKSubSessionParticipant;
import us.zoom.sdk.ZoomVideoSDKSubSessionStatus;
import us.zoom.sdk.ZoomVideoSDKTestMicStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKUserHelpRequestResult;
import us.zoom.sdk.ZoomVideoSDKUserHelper;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.sdk.ZoomVideoSDKWhiteboardHelper;
import us.zoom.video_sdk.NetworkUtil;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;

/**
 * Per-instance state is the listener list, the two bridge objects and the Wi-Fi task. The USB
 * monitor it drives is a process-wide singleton reached through USBMonitor.getInstance(), so its
 * lifetime is not tied to this object.
 */
public class ZoomVideoSDKDelegateHelper {
    private static final String TAG = "ZoomVideoSDKDelegateHelper";
    /**
     * Bound to the main looper, so every posted listener loop, each Wi-Fi sample and each
     * camera-status post runs on the main thread, in the order they were posted.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by init() around the shared delegate and released on the main thread by
     * unInit(); init() registers its native handle as an SDK listener.
     */
    private ZoomVideoSDKDelegateJNI sdkDelegateJNI;
    /**
     * Same lifecycle as sdkDelegateJNI and wraps the same delegate, but init() installs its native
     * handle as the internal event sink rather than as a listener.
     */
    private IZoomInternalEventJNI internalEventJNI;
    /**
     * Copy-on-write, so each dispatch loop walks a snapshot. A listener added or removed during a
     * callback, or from another thread, neither throws ConcurrentModificationException nor changes
     * a loop that is already running. addListener keeps each listener in the list at most once.
     */
    private List<ZoomVideoSDKDelegate> sdkDelegates = new CopyOnWriteArrayList<>();
    /**
     * Non-null exactly while the sampler chain is scheduled; startWifiNotifyTask() checks it to
     * avoid starting a second chain, and stopWifiNotifyTask() uses it to cancel the pending run.
     */
    private Runnable wifiNotifyTask = null;
    /**
     * Delay in milliseconds between Wi-Fi samples, because postDelayed takes milliseconds: 10000
     * gives one sample every 10 seconds.
     */
    private static final long TIMEOUT_NOTIFY_WIFI_SIGNAL  = 10000;

    /**
     * The single receiver that both bridges call. Each override forwards to every listener in
     * sdkDelegates, either by posting a loop to the main-thread handler or by looping directly on
     * whichever thread invoked it; some overrides also do cleanup after the listeners have run. In
     * the posted overrides the listener snapshot is taken when the runnable runs, not when it is
     * posted. A listener removed in between is therefore not called, and the captured arguments
     * are read later on the main thread.
     */
    private SimpleZoomVideoSDKDelegate delegate = new SimpleZoomVideoSDKDelegate() {
        @Override
        public void onSessionJoin() {
            // Set synchronously, before the listener loop is even queued, so the voice engine sees
            // the in-meeting state before any listener runs. Within this class it is cleared only
            // in the no-argument onSessionLeave override at the end of this delegate.
            VoiceEngineCompat.setIsInMeeting(true);
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onSessionJoin();
                }
                // Both starts run on the main thread after the listeners have been told. Each
                // guards against duplicates (remove-then-add for the USB listener, a null check
                // for the Wi-Fi task), so a repeated join does not register or schedule twice.
                startUSBMonitor();
                startWifiNotifyTask();
            });
        }

        // The same request handler instance is passed unchanged to every listener, on the main
        // thread.
        @Override
        public void onCameraControlRequestReceived(ZoomVideoSDKUser pUser, ZoomVideoSDKCameraControlRequestType zoomVideoSDKCameraControlRequestType, ZoomVideoSDKCameraControlRequestHandler zoomVideoSDKCameraControlRequestHandler) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onCameraControlRequestReceived(pUser,zoomVideoSDKCameraControlRequestType,zoomVideoSDKCameraControlRequestHandler);
                }
            });
        }

        @Override
        public void onCameraControlRequestResult(ZoomVideoSDKUser pUser, boolean isApproved) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onCameraControlRequestResult(pUser,isApproved);
                }
            });
        }

        @Override
        public void onSessionLeave(ZoomVideoSDKSessionLeaveReason reason) {
            handler.post(() -> {
                // The sampler is stopped first, so no further Wi-Fi reports are sent to native
                // code while the rest of the teardown runs.
                stopWifiNotifyTask();
                // Each listener receives the reason variant and then the no-argument variant, in
                // that order, before the next listener is called.
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onSessionLeave(reason);
                    temp.onSessionLeave();
                }
                // Native mappings are dropped only after every listener has handled the leave, so
                // listeners can still use session objects inside their callbacks.
                JNIMappingHelper.onSessionLeave();
                // Destroying the monitor ends the USB attach and detach callbacks for this
                // session; the next onSessionJoin registers the listener again and restarts the
                // monitor.
                USBMonitor.getInstance().destroy(SDKApplication.getInstance());
            });
        }

        @Override
        public void notifyWebWBStateChanged(int iStatus, String openUrl, long time) {

            // Not posted, so it runs on the calling thread. Only listeners that extend
            // SimpleZoomVideoSDKDelegate receive it, because the cast is needed to reach the
            // method; any other listener is skipped. The annotation callbacks further down follow
            // the same rule.
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                if (temp instanceof SimpleZoomVideoSDKDelegate) {
                    ((SimpleZoomVideoSDKDelegate) temp).notifyWebWBStateChanged(iStatus, openUrl, time);
                }
            }
        }

        @Override
        public void onError(int errorCode) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onError(errorCode);
                }
            });
        }

        @Override
        public void onUserJoin(ZoomVideoSDKUserHelper userHelper, List<ZoomVideoSDKUser> userList) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onUserJoin(userHelper, userList);
                }
            });
        }
        @Override
        public void onUserLeave(ZoomVideoSDKUserHelper userHelper, List<ZoomVideoSDKUser> userList) {
            // Synchronous, and listeners come first: they still see the leaving user objects
            // before those users' native mappings are released below.
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onUserLeave(userHelper, userList);
            }
            // Release the native mappings of the users who left.
            ArrayList<Long> nativeHandleList = new ArrayList<>();
            // A null user list gives an empty handle list, which is still passed to
            // JNIMappingHelper.onUserLeave.
            if (userList != null) {
                for (ZoomVideoSDKUser user : userList) {
                    // Each user is cast to ZoomVideoSDKUserImpl to read its native handle, so a
                    // user of any other type throws ClassCastException here. For two leaving users
                    // the list holds their two handles, in the same order as userList.
                    nativeHandleList.add(((ZoomVideoSDKUserImpl) user).getNativeHandle());
                }
            }
            JNIMappingHelper.onUserLeave(nativeHandleList);
        }

        @Override
        public void onMixedAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData) {
            // Raw audio callbacks are not posted: listeners run on the same thread that delivered
            // the data, before this method returns.
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onMixedAudioRawDataReceived(rawData);
            }
        }

        @Override
        public void onOneWayAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData, ZoomVideoSDKUser user) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onOneWayAudioRawDataReceived(rawData, user);
            }
        }

        @Override
        public void onShareAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onShareAudioRawDataReceived(rawData);
            }
        }

        @Override
        public void onMicSpeakerVolumeChanged(int micVolume, int speakerVolume) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onMicSpeakerVolumeChanged(micVolume, speakerVolume);
                }
            });
        }

        @Override
        public void onAudioLevelChanged(int level, boolean bAudioSharing,ZoomVideoSDKUser user) {

            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onAudioLevelChanged(level, bAudioSharing,user);
            }
        }

        @Override
        public void onUserVideoStatusChanged(ZoomVideoSDKVideoHelper videoHelper, List<ZoomVideoSDKUser> userList) {
            // Video status, spotlight and network-level callbacks in this delegate are also
            // delivered directly on the invoking thread rather than through the main-thread
            // handler.
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onUserVideoStatusChanged(videoHelper, userList);
            }
        }

        @Override
        public void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKVideoCanvas canvas) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onMultiCameraStreamStatusChanged(status, user, canvas);
            }
        }

        @Override
        public void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKRawDataPipe videoPipe) {
            // Listeners are told first, while the pipe is still registered, before the Status_Left
            // cleanup below.
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onMultiCameraStreamStatusChanged(status, user, videoPipe);
            }
            // Cleanup runs only when the camera stream has left and a pipe was supplied; any other
            // status leaves the pipe registered.
            if (status == ZoomVideoSDKMultiCameraStreamStatus.Status_Left && videoPipe != null) {
                ZoomVideoSDKRawDataPipeProxy zoomVideoSDKRawDataPipeProxy = (ZoomVideoSDKRawDataPipeProxy) videoPipe;
                // The pipe is cast to ZoomVideoSDKRawDataPipeProxy. Its wrapped pipe is removed
                // from the JNI mapping before the proxy itself is told that it was removed.
                JNIMappingHelper.removeRawDataPipe(zoomVideoSDKRawDataPipeProxy.getPipe());
                zoomVideoSDKRawDataPipeProxy.onRemovePipe();
            }
        }

        @Override
        public void onSubSessionStatusChanged(ZoomVideoSDKSubSessionStatus status, List<SubSessionKit> subSessionKits) {
            // The sub-session callbacks in this group are all forwarded synchronously on the
            // invoking thread.
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onSubSessionStatusChanged(status, subSessionKits);
            }
        }

        @Override
        public void onSubSessionParticipantHandle(ZoomVideoSDKSubSessionParticipant subSessionParticipant) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onSubSessionParticipantHandle(subSessionParticipant);
            }
        }

        @Override
        public void onSubSessionManagerHandle(ZoomVideoSDKSubSessionManager subSessionManager) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onSubSessionManagerHandle(subSessionManager);
            }
        }

        @Override
        public void onSubSessionUserHelpRequest(SubSessionUserHelpRequestHandler subSessionUserHelpRequestHandler) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onSubSessionUserHelpRequest(subSessionUserHelpRequestHandler);
            }
        }

        @Override
        public void onSubSessionUserHelpRequestResult(ZoomVideoSDKUserHelpRequestResult result) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onSubSessionUserHelpRequestResult(result);
            }
        }

        @Override
        public void onBroadcastMessageFromMainSession(String message, String senderName) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onBroadcastMessageFromMainSession(message,senderName);
            }
        }

        @Override
        public void onSubSessionUsersUpdate(SubSessionKit subSessionKit) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onSubSessionUsersUpdate(subSessionKit);
            }
        }

        @Override
        public void onUserActiveAudioChanged(ZoomVideoSDKAudioHelper audioHelper, List<ZoomVideoSDKUser> list) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onUserActiveAudioChanged(audioHelper, list);
                }
            });
        }

        @Override
        public void onUserAudioStatusChanged(ZoomVideoSDKAudioHelper audioHelper, List<ZoomVideoSDKUser> userList) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onUserAudioStatusChanged(audioHelper, userList);
                }
            });
        }

        @Override
        public void onUserManagerChanged(ZoomVideoSDKUser user) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onUserManagerChanged(user);
                }
            });
        }

        @Override
        public void onUserNameChanged(ZoomVideoSDKUser user) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onUserNameChanged(user);
                }
            });
        }

        @Override
        public void onUserHostChanged(ZoomVideoSDKUserHelper userHelper, ZoomVideoSDKUser userInfo) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onUserHostChanged(userHelper, userInfo);
                }
            });
        }

        @Override
        public void onShareContentChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser userInfo, ZoomVideoSDKShareAction shareAction) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onShareContentChanged(shareHelper, userInfo, shareAction);
                }
            });
        }

        @Override
        public void onAnnotateShutDown(long nRenderView) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                if (temp instanceof SimpleZoomVideoSDKDelegate) {
                    ((SimpleZoomVideoSDKDelegate) temp).onAnnotateShutDown(nRenderView);
                }
            }
        }

        @Override
        public void annotateStartedUp(boolean annotatePermission, long nRenderView) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                if (temp instanceof SimpleZoomVideoSDKDelegate) {
                    ((SimpleZoomVideoSDKDelegate) temp).annotateStartedUp(annotatePermission, nRenderView);
                }
            }
        }

        @Override
        public void onAnnotationPrivilegeChange(ZoomVideoSDKUser shareOwner, ZoomVideoSDKShareAction shareAction) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onAnnotationPrivilegeChange(shareOwner, shareAction);
                }
            });
        }

        @Override
        public void onUserShareStatusChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser userInfo, ZoomVideoSDKShareAction shareAction) {
            // Both passes and the cleanup run synchronously on the calling thread, so the share
            // action is still alive for every listener. All listeners receive the action variant
            // before any of them receives the status variant.
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onUserShareStatusChanged(shareHelper, userInfo, shareAction);
            }

            // The status is read once from the action and fed to the second, status-only overload,
            // so listeners that implement only that overload are still informed.
            ZoomVideoSDKShareStatus shareStatus = shareAction.getShareStatus();
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onUserShareStatusChanged(shareHelper, userInfo, shareStatus);
            }

            // Only after both passes is a stopped share's action cast to
            // ZoomVideoSDKShareActionImpl and destroyed, so a listener cannot count on using that
            // action after its callback returns.
            if (shareAction.getShareStatus() == ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Stop) {
                ((ZoomVideoSDKShareActionImpl) shareAction).onDestroy();
            }
        }

        @Override
        public void onShareContentSizeChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser user, ZoomVideoSDKShareAction shareAction) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onShareContentSizeChanged(shareHelper, user, shareAction);
                }
            });
        }

        @Override
        public void onShareDataSizeChanged(int shareSourceId) {
            // Unlike the other callbacks reserved for SimpleZoomVideoSDKDelegate listeners, this
            // one is posted, so those listeners receive it on the main thread.
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    if (temp instanceof SimpleZoomVideoSDKDelegate) {
                        ((SimpleZoomVideoSDKDelegate) temp).onShareDataSizeChanged(shareSourceId);
                    }
                }
            });
        }

        @Override
        public void onShareNetworkStatusChanged(ZoomVideoSDKNetworkStatus shareNetworkStatus, boolean isSendingShare) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onShareNetworkStatusChanged(shareNetworkStatus, isSendingShare);
                }
            });
        }

        @Override
        public void onAnnotateAttendeeStartDraw() {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                if (temp instanceof SimpleZoomVideoSDKDelegate) {
                    ((SimpleZoomVideoSDKDelegate) temp).onAnnotateAttendeeStartDraw();
                }
            }
        }

        @Override
        public void onShareCanvasSubscribeFail(ZoomVideoSDKUser pUser, ZoomVideoSDKVideoView view, ZoomVideoSDKShareAction shareAction) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onShareCanvasSubscribeFail(pUser, view, shareAction);
                }
            });
        }

        @Override
        public void onShareCanvasSubscribeFail(ZoomVideoSDKVideoSubscribeFailReason fail_reason, ZoomVideoSDKUser pUser, ZoomVideoSDKVideoView view) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onShareCanvasSubscribeFail(fail_reason, pUser, view);
                }
            });
        }

        @Override
        public void onSpotlightVideoChanged(ZoomVideoSDKVideoHelper videoHelper, List<ZoomVideoSDKUser> userList) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onSpotlightVideoChanged(videoHelper, userList);
            }
        }

        @Override
        public void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper helper) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onAnnotationHelperCleanUp(helper);
            }

        }

        @Override
        public void onProxySettingNotification(ZoomVideoSDKProxySettingHandler handler) {
            // The parameter named handler shadows the Handler field, so the field is reached
            // through the outer-class qualifier. Inside the lambda, handler is the proxy-setting
            // object that is passed on to the listeners.
            ZoomVideoSDKDelegateHelper.this.handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onProxySettingNotification(handler);
                }
            });
        }

        @Override
        public void onSSLCertVerifiedFailNotification(ZoomVideoSDKSSLCertificateInfo info) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onSSLCertVerifiedFailNotification(info);
                }
            });
        }

        @Override
        public void onUserNetworkStatusChanged(ZoomVideoSDKDataType type, ZoomVideoSDKNetworkStatus level, ZoomVideoSDKUser user) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onUserNetworkStatusChanged(type, level, user);
            }
        }

        @Override
        public void onUserRecordingConsent(ZoomVideoSDKUser pWhoAskForConsent) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onUserRecordingConsent(pWhoAskForConsent);
                }
            });
        }

        @Override
        public void onCloudRecordingStatus(ZoomVideoSDKRecordingStatus status, ZoomVideoSDKRecordingConsentHandler hand) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onCloudRecordingStatus(status, hand);
                }
            });
        }

        @Override
        public void onHostAskUnmute() {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onHostAskUnmute();
                }
            });
        }

        @Override
        public void onInviteByPhoneStatus(ZoomVideoSDKPhoneStatus status, ZoomVideoSDKPhoneFailedReason reason) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onInviteByPhoneStatus(status, reason);
                }
            });
        }

        @Override
        public void onMyAudioSourceTypeChanged(ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioDevice type) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onMyAudioSourceTypeChanged(type);
            }
        }

        @Override
        public void onCalloutJoinSuccess(ZoomVideoSDKUser user, String phoneNumber) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onCalloutJoinSuccess(user, phoneNumber);
                }
            });
        }

        @Override
        public void onCallCRCDeviceStatusChanged(ZoomVideoSDKCRCCallStatus status) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onCallCRCDeviceStatusChanged(status);
                }
            });
        }

        @Override
        public void onUserVideoNetworkStatusChanged(ZoomVideoSDKNetworkStatus level, ZoomVideoSDKUser user) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onUserVideoNetworkStatusChanged(level, user);
                }
            });
        }

        @Override
        public void onUserOverallNetworkStatusChanged(ZoomVideoSDKNetworkStatus level, ZoomVideoSDKUser user) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onUserOverallNetworkStatusChanged(level, user);
            }
        }

        @Override
        public void onVideoCanvasSubscribeFail(ZoomVideoSDKVideoSubscribeFailReason fail_reason, ZoomVideoSDKUser pUser, ZoomVideoSDKVideoView view) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onVideoCanvasSubscribeFail(fail_reason, pUser, view);
                }
            });
        }

        @Override
        public void onVideoAlphaChannelStatusChanged(boolean isAlphaModeOn) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onVideoAlphaChannelStatusChanged(isAlphaModeOn);
                }
            });
        }

        @Override
        public void onTestMicStatusChanged(ZoomVideoSDKTestMicStatus status) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onTestMicStatusChanged(status);
                }
            });
        }

        @Override
        public void onSessionPasswordWrong(ZoomVideoSDKPasswordHandler handler) {
            // Same shadowing as in the proxy callback: the qualified field posts the loop, and the
            // password handler parameter is what each listener receives.
            ZoomVideoSDKDelegateHelper.this.handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onSessionPasswordWrong(handler);
                }
            });
        }

        @Override
        public void onSessionNeedPassword(ZoomVideoSDKPasswordHandler handler) {
            ZoomVideoSDKDelegateHelper.this.handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onSessionNeedPassword(handler);
                }
            });
        }

        @Override
        public void onAnnotationToolTypeChanged(ZoomVideoSDKAnnotationHelper annotationHelper, ZoomVideoSDKVideoView view, ZoomVideoSDKAnnotationToolType currToolType) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onAnnotationToolTypeChanged(annotationHelper, view, currToolType);
                }
            });
        }

        @Override
        public void onChatNewMessageNotify(ZoomVideoSDKChatHelper chatHelper, ZoomVideoSDKChatMessage messageItem) {
            // Qualified in the same way even though no parameter shadows the field here; it is the
            // same main-thread Handler.
            ZoomVideoSDKDelegateHelper.this.handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onChatNewMessageNotify(chatHelper, messageItem);
                }
            });
        }

        @Override
        public void onChatDeleteMessageNotify(ZoomVideoSDKChatHelper chatHelper, String msgID, ZoomVideoSDKChatMessageDeleteType deleteBy) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onChatDeleteMessageNotify(chatHelper, msgID, deleteBy);
                }
            });
        }

        @Override
        public void onChatPrivilegeChanged(ZoomVideoSDKChatHelper chatHelper, ZoomVideoSDKChatPrivilegeType currentPrivilege) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onChatPrivilegeChanged(chatHelper, currentPrivilege);
                }
            });
        }

        @Override
        public void onUserWhiteboardShareStatusChanged(ZoomVideoSDKUser pUser, ZoomVideoSDKWhiteboardHelper whiteboardHelper) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onUserWhiteboardShareStatusChanged(pUser, whiteboardHelper);
                }
            });

        }

        @Override
        public void onWhiteboardExported(ZoomVideoSDKExportFormat format, byte[] data) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onWhiteboardExported(format, data);
                }
            });
        }

        @Override
        public void onLiveTranscriptionStatus(ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus status) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onLiveTranscriptionStatus(status);
                }
            });
        }

        @Override
        public void onLiveTranscriptionMsgInfoReceived(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo messageInfo) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onLiveTranscriptionMsgInfoReceived(messageInfo);
                }
            });
        }

        @Override
        public void onOriginalLanguageMsgReceived(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo messageInfo) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onOriginalLanguageMsgReceived(messageInfo);
                }
            });
        }

        @Override
        public void onLiveTranscriptionMsgError(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage spokenLanguage, ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage transcriptLanguage) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onLiveTranscriptionMsgError(spokenLanguage, transcriptLanguage);
                }
            });
        }

        @Override
        public void onSpokenLanguageChanged(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage spokenLanguage) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onSpokenLanguageChanged(spokenLanguage);
                }
            });
        }

        // Broadcast responses, streaming join status and share setting changes are dispatched
        // directly on the calling thread rather than posted.
        @Override
        public void onStartBroadcastResponse(boolean bSuccess, String redirectedURL) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onStartBroadcastResponse(bSuccess, redirectedURL);
            }
        }

        @Override
        public void onStopBroadcastResponse(boolean bSuccess) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onStopBroadcastResponse(bSuccess);
            }
        }

        @Override
        public void onGetBroadcastControlStatus(boolean bSuccess, ZoomVideoSDKBroadcastControlStatus status) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onGetBroadcastControlStatus(bSuccess, status);
            }
        }

        @Override
        public void onVoiceInterpretationReady() {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onVoiceInterpretationReady();
                }
            });
        }


        @Override
        public void onStreamingJoinStatusChanged(ZoomVideoSDKStreamingJoinStatus status) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onStreamingJoinStatusChanged(status);
            }
        }

        @Override
        public void onLiveStreamStatusChanged(ZoomVideoSDKLiveStreamHelper liveStreamHelper, ZoomVideoSDKLiveStreamStatus status) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onLiveStreamStatusChanged(liveStreamHelper, status);
                }
            });
        }

        @Override
        public void onShareSettingChanged(ZoomVideoSDKShareSetting setting) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onShareSettingChanged(setting);
            }
        }

        @Override
        public void onCanvasSnapshotTaken(ZoomVideoSDKUser userInfo, boolean isShare) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onCanvasSnapshotTaken(userInfo, isShare);
                }
            });
        }

        @Override
        public void onCanvasSnapshotIncompatible(ZoomVideoSDKUser userInfo) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onCanvasSnapshotIncompatible(userInfo);
                }
            });
        }

        @Override
        public void onCommandReceived(ZoomVideoSDKUser sender, String strCmd) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onCommandReceived(sender, strCmd);
                }
            });
        }

        @Override
        public void onCommandChannelConnectResult(boolean isSuccess) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onCommandChannelConnectResult(isSuccess);
                }
            });
        }

        @Override
        public void onSendFileStatus(ZoomVideoSDKSendFile sendFile, ZoomVideoSDKFileTransferStatus status) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onSendFileStatus(sendFile, status);
                }
            });
        }

        @Override
        public void onReceiveFileStatus(ZoomVideoSDKReceiveFile receiveFile, ZoomVideoSDKFileTransferStatus status) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onReceiveFileStatus(receiveFile, status);
                }
            });
        }

        // Does nothing in this object. Listeners receive the status variant from the action-based
        // onUserShareStatusChanged above, which derives the status from the action itself.
        @Override
        public void onUserShareStatusChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser user, ZoomVideoSDKShareStatus status) {
        }

        @Override
        public void onQOSStatisticsReceived(ZoomVideoSDKQOSStatistics statistic, ZoomVideoSDKUser user) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onQOSStatisticsReceived(statistic, user);
                }
            });
        }

        @Override
        public void onRealTimeMediaStreamsStatus(RealTimeMediaStreamsStatus status) {
            // Real-time media stream status and failure are forwarded synchronously, with no hop
            // to the main thread.
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onRealTimeMediaStreamsStatus(status);
            }
        }

        @Override
        public void onRealTimeMediaStreamsFail(RealTimeMediaStreamsFailReason reason) {
            for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                temp.onRealTimeMediaStreamsFail(reason);
            }
        }

        @Override
        public void onIncomingLiveStreamStatusResponse(boolean isSuccess, List<IncomingLiveStreamStatus> list) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onIncomingLiveStreamStatusResponse(isSuccess, list);
                }
            });
        }

        @Override
        public void onBindIncomingLiveStreamResponse(boolean isSuccess, String channel) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onBindIncomingLiveStreamResponse(isSuccess, channel);
                }
            });
        }

        @Override
        public void onUnbindIncomingLiveStreamResponse(boolean isSuccess, String key) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onUnbindIncomingLiveStreamResponse(isSuccess, key);
                }
            });
        }

        @Override
        public void onStartIncomingLiveStreamResponse(boolean isSuccess, String strStreamKeyID) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onStartIncomingLiveStreamResponse(isSuccess, strStreamKeyID);
                }
            });
        }

        @Override
        public void onStopIncomingLiveStreamResponse(boolean isSuccess, String strStreamKeyID) {
            handler.post(() -> {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onStopIncomingLiveStreamResponse(isSuccess, strStreamKeyID);
                }
            });
        }

        @Override
        public void onSessionLeave() {
            // Runs the base implementation and then clears the in-meeting flag set in
            // onSessionJoin. The reason-based leave handler and onClean call only the listeners'
            // no-argument variant, never this override.
            super.onSessionLeave();
            VoiceEngineCompat.setIsInMeeting(false);
        }
    };

    /**
     * Creates each bridge once around the shared delegate, then registers both native handles. A
     * second call reuses the existing bridges but registers their handles with native code again.
     */
    public void init() {
        if (sdkDelegateJNI == null) {
            sdkDelegateJNI = new ZoomVideoSDKDelegateJNI(delegate);
        }
        if (internalEventJNI == null) {
            internalEventJNI = new IZoomInternalEventJNI(delegate);
        }
        // Registration has to come after construction, because it passes the bridges' native
        // handles.
        IZoomVideoSDK.addListener(sdkDelegateJNI.getNativeHandle());
        IZoomVideoSDK.setInternalEvent(internalEventJNI.getNativeHandle());
    }

    /**
     * Posts the releases to the main thread, so they run after any callbacks already queued there.
     * The listener list is cleared at once, so those queued loops find no listeners.
     */
    public void unInit() {
        if (sdkDelegateJNI != null) {
            handler.post(() -> {
                // Checked again because the field is read when the runnable runs, not when it was
                // posted.
                if (sdkDelegateJNI != null) {
                    sdkDelegateJNI.release();
                }
                sdkDelegateJNI = null;
            });
        }

        if (internalEventJNI != null) {
            handler.post(() -> {
                if (internalEventJNI != null) {
                    internalEventJNI.release();
                }
                internalEventJNI = null;
            });
        }
        // Cleared on the caller's thread right away, before either posted release has run.
        sdkDelegates.clear();
    }

    /**
     * Remove-then-add keeps a listener at most once and moves a re-added one to the end. With [A,
     * B], addListener(A) gives [B, A], so A is then called last in every loop. Null is ignored.
     */
    public void addListener(ZoomVideoSDKDelegate listener) {
        if (listener == null) {
            return;
        }
        sdkDelegates.remove(listener);
        sdkDelegates.add(listener);
    }

    /**
     * Null is ignored; removing a listener that is not registered leaves the list unchanged.
     */
    public void removeListener(ZoomVideoSDKDelegate listener) {
        if (listener == null) {
            return;
        }
        sdkDelegates.remove(listener);
    }

    /**
     * Lets code outside the bridges raise an error through the same route: the delegate posts the
     * listener loop to the main thread.
     */
    public void onError(int errorCode) {
        if (delegate != null) {
            delegate.onError(errorCode);
        }
    }

    /**
     * Forwards to the delegate, whose override calls the listeners synchronously on this caller's
     * thread.
     */
    public void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper helper){
        if (delegate != null) {
            delegate.onAnnotationHelperCleanUp(helper);
        }
    }

    /**
     * Also synchronous: the delegate's override loops over the listeners on the caller's thread.
     */
    public void onMyAudioSourceTypeChanged(ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioDevice device) {
        if (delegate != null) {
            delegate.onMyAudioSourceTypeChanged(device);
        }
    }

    /**
     * Stops the Wi-Fi sampler and gives each listener only the no-argument onSessionLeave,
     * synchronously. Unlike the reason-based leave handler, it does not release JNI mappings,
     * destroy the USB monitor or clear the in-meeting flag.
     */
    public void onClean() {
        stopWifiNotifyTask();
        for (ZoomVideoSDKDelegate temp : sdkDelegates) {
            temp.onSessionLeave();
        }
    }

    /**
     * Removing before adding keeps the status listener registered only once, even when sessions
     * are joined repeatedly. The start call receives a check that returns true when ZMCameraMgr
     * reports a non-empty external camera id.
     */
    private void startUSBMonitor() {
        USBMonitor.getInstance().removeListener(mOnDeviceStatusListener);
        USBMonitor.getInstance().addListener(mOnDeviceStatusListener);
        USBMonitor.getInstance().start(SDKApplication.getInstance(), () -> !StringUtil.isEmptyOrNull(ZMCameraMgr.getExternalCameraId()));
    }

    /**
     * Creates the repeating runnable only when none is scheduled. The first sample runs as soon as
     * the main looper reaches it, then every TIMEOUT_NOTIFY_WIFI_SIGNAL milliseconds: joining at
     * time 0 gives samples at about 0, 10 and 20 seconds until the task is stopped.
     */
    private void startWifiNotifyTask() {
        if (wifiNotifyTask == null) {
            // Re-posts itself until stopWifiNotifyTask() removes it.
            wifiNotifyTask = new Runnable() {
                @Override
                public void run() {
                    notifyWifiSignal();
                    // Rescheduling comes after the sample. Because notifyWifiSignal catches every
                    // Throwable, a failed sample still lets the chain continue.
                    handler.postDelayed(this, TIMEOUT_NOTIFY_WIFI_SIGNAL);
                }
            };
            handler.post(wifiNotifyTask);
        }
    }

    /**
     * removeCallbacks drops the pending delayed run, and clearing the field lets the next join
     * start a fresh chain. This runs on whichever thread calls it: the main thread from the leave
     * handler, or the caller's thread from onClean.
     */
    private void stopWifiNotifyTask() {
        if (wifiNotifyTask != null) {
            handler.removeCallbacks(wifiNotifyTask);
            wifiNotifyTask = null;
        }
    }

    /**
     * Reads the current Wi-Fi connection and pushes a quality level and link details to native
     * code. It returns without reporting when there is no context, no ACCESS_WIFI_STATE
     * permission, no WifiManager, no connection info, or a zero value from getInternalHelper.
     */
    private void notifyWifiSignal() {
        int sdkVersion = Build.VERSION.SDK_INT;
        Context context = SDKApplication.getInstance();
        if (context == null) {
            return;
        }
        // Without the permission nothing is read or reported for this tick; the chain keeps
        // running and checks again 10 seconds later.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null)
                return;

            // calculateSignalLevel maps the RSSI onto numLevels buckets numbered 0 to numLevels -
            // 1, so 101 levels gives a quality from 0 to 100, higher for a stronger signal.
            int signalLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 101);
            long veHelper = IZoomVideoSDK.getInternalHelper();
            // When getInternalHelper returns 0, neither the quality nor the parameter info is sent
            // for this tick.
            if (veHelper != 0L) {
                IZoomVideoSDKInternalHelper.setWifiSignalQuality(veHelper, signalLevel);

                // True when Wi-Fi is not enabled, or when it is enabled but
                // NetworkUtil.isWifiConnected reports no connection; it is sent below as 1 or 0.
                boolean mIsConnected = !(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) ||
                        (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED && !NetworkUtil.isWifiConnected(context));
                // Each value is read only from the Android release that added its API: channel
                // from S (API 31), transmit link speed from Q (API 29) and Wi-Fi standard from R
                // (API 30); older devices send 0. On API 30, for example, the channel is 0 while
                // the link speed and standard are read.
                int channelID = sdkVersion >= Build.VERSION_CODES.S ? ScanResult.convertFrequencyMhzToChannelIfSupported(wifiInfo.getFrequency()) : 0;
                int linkSpeed = sdkVersion >= Build.VERSION_CODES.Q ? wifiInfo.getTxLinkSpeedMbps() : 0;
                int standard = sdkVersion >= Build.VERSION_CODES.R ? wifiInfo.getWifiStandard() : 0;
                String wifiStandard = NetworkUtil.getWifiStandardName(standard);
                // Arguments in order: the flag as 1 or 0, the current time in milliseconds, the
                // transmit link speed in Mbps, a constant 0, the raw RSSI, the channel and the
                // standard's name.
                IZoomVideoSDKInternalHelper.setWifiParameterInfo(veHelper, mIsConnected ? 1 : 0, System.currentTimeMillis(), linkSpeed, 0, wifiInfo.getRssi(), channelID, wifiStandard);
            }

        } catch (Throwable e) {
            // Any failure, including a SecurityException or an API method missing on the device,
            // is logged and swallowed, so the repeating sampler keeps running.
            Logger2.f(TAG, e, "notifyWifiSignal failure");
        }
    }

    /**
     * Handles USB camera events from the process-wide monitor. Every handled event ends with a
     * status posted to the listeners on the main thread. The UVCDevice notification and any
     * stopVideo call run on the thread the monitor calls back on.
     */
    private USBMonitor.StatusListener mOnDeviceStatusListener = new USBMonitor.StatusListener() {
        @Override
        public void onAttach(USBMonitor.UsbDeviceController controller) {
            if (controller != null) {
                Logger2.e(TAG, "onConnect deviceInfo: " + controller.deviceInfo);
                USBMonitor.DeviceInfo deviceInfo = controller.deviceInfo;
                if (deviceInfo != null) {
                    // UVCDevice is told first; then the listeners get ATTACHED with the same
                    // unique id.
                    UVCDevice.getInstance().notifyDeviceAttach(deviceInfo.uniqueId, true);
                    sinkUVCCameraStatusChanged(UVCCameraStatus.ATTACHED, deviceInfo.uniqueId);
                }
            }
        }

        @Override
        public void onDetach(USBMonitor.UsbDeviceController controller) {
            if (controller != null) {
                Logger2.e(TAG, "onDetach deviceInfo: " + controller.deviceInfo);
                USBMonitor.DeviceInfo deviceInfo = controller.deviceInfo;
                if (deviceInfo != null) {
                    // If the detached device is the camera currently selected for video, video is
                    // stopped before UVCDevice marks the device as detached.
                    ZoomVideoSDKVideoHelper videoHelper = ZoomVideoSDK.getInstance().getVideoHelper();
                    if (videoHelper != null) {
                        // The selected camera's id is compared with the detached device's id; a
                        // null id from the monitor never matches, so video is left running in that
                        // case.
                        ZoomVideoSDKCameraDevice device = ((ZoomVideoSDKVideoHelperImpl) videoHelper).getSelectDevice();
                        String selectDeviceId = device != null ? device.getDeviceId() : "";
                        String deviceId = deviceInfo.uniqueId;
                        if (deviceId != null && deviceId.equals(selectDeviceId)) {
                            videoHelper.stopVideo();
                        }
                    }
                    UVCDevice.getInstance().notifyDeviceAttach(deviceInfo.uniqueId, false);
                    sinkUVCCameraStatusChanged(UVCCameraStatus.DETACHED, deviceInfo.uniqueId);
                }
            }
        }

        @Override
        public void onCancel(USBMonitor.UsbDeviceController controller) {
            if (controller != null) {
                // Only the listeners are told. UVCDevice's attach state is not changed for a
                // cancelled device.
                Logger2.e(TAG, "onCancel deviceInfo: " + controller.deviceInfo);
                USBMonitor.DeviceInfo deviceInfo = controller.deviceInfo;
                if (deviceInfo!= null) {
                    sinkUVCCameraStatusChanged(UVCCameraStatus.CANCELED, deviceInfo.uniqueId);
                }
            }
        }
    };


    /**
     * Always posts, whatever thread the monitor reports on, so listeners receive camera status on
     * the main thread, with the listener snapshot taken when the runnable runs.
     */
    private void sinkUVCCameraStatusChanged(UVCCameraStatus status, String cameraId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ZoomVideoSDKDelegate temp : sdkDelegates) {
                    temp.onUVCCameraStatusChange(cameraId, status);
                }
            }
        });
    }
}
