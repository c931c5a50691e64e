/*
 * Relays callbacks from the native SDK layer to an application-supplied ZoomVideoSDKDelegate.
 * Native code calls these public methods with raw handles and integer codes. Each method turns
 * handles into Java objects through JNIMappingHelper and the I* accessor classes, maps integer
 * codes to SDK enums, and forwards the result to the delegate, often together with the matching
 * helper from ZoomVideoSDK.getInstance(). The constructor creates a native peer and release()
 * tears it down; after release no delegate callbacks are made. Multi-camera streams are tracked in
 * static maps keyed by pipe handle and by user, and a join for a stream that is not yet subscribed
 * is reported 200 ms later on the main thread, with statuses that arrive in the meantime queued
 * and replayed after it.
 */
package us.zoom.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.internal.video.SDKVideoRender;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.internal.video.VideoSessionMgr;
import us.zoom.sdk.IncomingLiveStreamStatus;
import us.zoom.sdk.SubSessionKit;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKAnnotationToolType;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestType;
import us.zoom.sdk.ZoomVideoSDKChatMessage;
import us.zoom.sdk.ZoomVideoSDKDelegate;
import us.zoom.sdk.ZoomVideoSDKExportFormat;
import us.zoom.sdk.ZoomVideoSDKFileTransferStatus;
import us.zoom.sdk.ZoomVideoSDKMultiCameraStreamStatus;
import us.zoom.sdk.ZoomVideoSDKQOSStatistics;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKSubSessionStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.video_sdk.VideoRotationUtil;
import us.zoom.video_sdk.StringFormatUtil;
import us.zoom.video_sdk.TextFormatUtil;
import us.zoom.video_sdk.Logger2;

/**
 * Each instance owns one native peer through nativeHandle, while the multi-stream bookkeeping maps
 * are static and therefore shared by every instance and survive release().
 */
public class ZoomVideoSDKDelegateJNI {
    private static final String TAG = "ZoomVideoSDKDelegateJNI";
    /**
     * Value returned by initImpl for this object's native peer; release() passes it to unitImpl
     * and then resets it to 0.
     */
    private long nativeHandle;
    /**
     * Receives every forwarded callback; nulled by release(), which is why almost every method
     * checks it before doing any work.
     */
    private ZoomVideoSDKDelegate delegate;

    /**
     * Pipe proxy per native video pipe handle. An entry is added when that pipe reports
     * Status_Joined, removed on Status_Left, and the whole map is cleared in onSessionLeave(int).
     * Public so other classes can look up a pipe's proxy.
     */
    public static final Map<Long, ZoomVideoSDKMultiSteamPipeProxy> multiStreamPipes = new HashMap<>();
    /**
     * Canvas proxy per native video pipe handle, with the same lifecycle as multiStreamPipes; the
     * two maps are always updated together.
     */
    private static final Map<Long, VideoCanvasProxy> multiStreamCanvas = new HashMap<>();
    /**
     * A key present here marks a pipe whose Joined report is still waiting in the delayed task,
     * and its list collects later statuses for replay. Every access is synchronized on the map,
     * because the delayed task runs on the main looper and may run on a different thread than the
     * native callbacks.
     */
    private static final Map<Long, List<ZoomVideoSDKMultiCameraStreamStatus> > multiStreamStatusBeforeJoin = new HashMap<>();

    /**
     * Per-user lists of the pipe proxies in multiStreamPipes. A list is created on that user's
     * first joined stream and the key is dropped when the list becomes empty after a Left. Lookups
     * depend on the user object's equals and hashCode.
     */
    public static Map<ZoomVideoSDKUser, List<ZoomVideoSDKMultiSteamPipeProxy>> userMultiStreamPipes = new HashMap<>();
    /**
     * Per-user lists of canvas proxies, kept in step with userMultiStreamPipes.
     */
    public static Map<ZoomVideoSDKUser, List<VideoCanvasProxy>> userMultiStreamCanvas = new HashMap<>();
    /**
     * Bound to the main looper; used only to post the deferred multi-camera join report.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Stores the delegate first, then creates the native peer right away, so getNativeHandle() is
     * valid as soon as the constructor returns.
     */
    public ZoomVideoSDKDelegateJNI(ZoomVideoSDKDelegate delegate) {
        this.delegate = delegate;
        nativeHandle = initImpl();
    }

    /**
     * Returns 0 once release() has run.
     */
    public long getNativeHandle() {
        return nativeHandle;
    }

    private native long initImpl();
    private native void unitImpl(long handle);

    /**
     * Order matters: unitImpl needs the live handle, so the handle is zeroed only afterwards, and
     * clearing the delegate turns later callbacks into no-ops for the delegate. A second call
     * would pass 0 to unitImpl.
     */
    public void release(){
        unitImpl(nativeHandle);
        nativeHandle = 0;
        delegate = null;
    }

    /******************************* for ZoomVideoSDKDelegate native *********************************/

    public void onError(int errorType, int detailErrorCode) {
        // Only errorType is passed on to the delegate.
        if (null != delegate) {
            delegate.onError(errorType);
        }
    }

    /**
     * A null pUserList produces no callback at all, unlike onUserLeave, which still reports an
     * empty list. Otherwise the list keeps the order and length of pUserList, with one entry per
     * handle as returned by getUserByHandle.
     */
    public void onUserJoin( List<Long> pUserList) {
        if (null != delegate && null != pUserList) {
            List<ZoomVideoSDKUser> userList = new ArrayList<>();
            for (Long user : pUserList) {
                ZoomVideoSDKUser sdkUser =  JNIMappingHelper.getUserByHandle(user);
                userList.add(sdkUser);
            }

            if (null != delegate && null != userList) {
                delegate.onUserJoin(ZoomVideoSDK.getInstance().getUserHelper(), userList);
            }
        }
    }

    /**
     * Always notifies the delegate when one is set. A null pUserList becomes an empty list, so the
     * delegate sees every leave event even without user data.
     */
    public void onUserLeave( List<Long> pUserList) {
        List<ZoomVideoSDKUser> userList = new ArrayList<>();

        if (null != pUserList) {
            for (Long user : pUserList) {
                ZoomVideoSDKUser sdkUser =  JNIMappingHelper.getUserByHandle(user);
                userList.add(sdkUser);
            }
        }

        if (null != delegate) {
            delegate.onUserLeave(ZoomVideoSDK.getInstance().getUserHelper(), userList);
        }
    }

    /**
     * Same conversion as onUserJoin, but paired with the video helper. A missing delegate or list
     * ends the call before any handle is resolved.
     */
    public void onUserVideoStatusChanged( List<Long> pUserList) {
        if (null == delegate || null == pUserList) {
            return;
        }

        List<ZoomVideoSDKUser> userList = new ArrayList<>();
        for (Long user : pUserList) {
            ZoomVideoSDKUserImpl sdkUser =  JNIMappingHelper.getUserByHandle(user);
            userList.add(sdkUser);
        }

        if (null != delegate) {
            delegate.onUserVideoStatusChanged(ZoomVideoSDK.getInstance().getVideoHelper(), userList);
        }
    }

    /**
     * Same handle-to-user conversion as the video variant, paired with the audio helper.
     */
    public void onUserAudioStatusChanged( List<Long> pUserList) {
        if (null == delegate || null == pUserList) {
            return;
        }

        List<ZoomVideoSDKUser> userList = new ArrayList<>();
        for (Long user : pUserList) {
            ZoomVideoSDKUserImpl sdkUser =  JNIMappingHelper.getUserByHandle(user);
            userList.add(sdkUser);
        }

        if (null != delegate) {
            delegate.onUserAudioStatusChanged(ZoomVideoSDK.getInstance().getAudioHelper(), userList);
        }
    }

    /**
     * Overload taking an integer share status code; native code chooses between the two overloads
     * by the type of the second argument.
     */
    public void onUserShareStatusChanged(long pUser, int status) {
        if (null == delegate) {
            return;
        }

        ZoomVideoSDKUser sdkUser =  JNIMappingHelper.getUserByHandle(pUser);
        if (null != delegate) {
            // The integer code is turned into the SDK share-status enum before it is forwarded.
            delegate.onUserShareStatusChanged(ZoomVideoSDK.getInstance().getShareHelper(), sdkUser, JNIMappingHelper.mappingShareStatus(status));
        }
    }

    /**
     * Overload taking a native share-action handle. The action proxy is built from that handle
     * plus the resolved sender, so it is tied to the same user object the delegate receives.
     */
    public void onUserShareStatusChanged(long pUser, long pShareAction) {
        if (null != delegate) {
            ZoomVideoSDKUserImpl sdkUser =  JNIMappingHelper.getUserByHandle(pUser);
            delegate.onUserShareStatusChanged(ZoomVideoSDK.getInstance().getShareHelper(), sdkUser,
                    ZoomVideoSDKShareActionProxy.getShareAction(pShareAction, sdkUser));
        }
    }

    /**
     * Maps the integer status to the SDK live-stream enum and pairs it with the live-stream
     * helper.
     */
    public void onLiveStreamStatusChanged(int status) {
        if (null != delegate) {
            delegate.onLiveStreamStatusChanged(ZoomVideoSDK.getInstance().getLiveStreamHelper(), JNIMappingHelper.mappingLiveStreamStatus(status));
        }
    }

    /**
     * Builds a Java chat message by reading each field from the native message handle through the
     * IZoomVideoSDKChatMessage accessors. The sender and receiver handles are resolved to user
     * objects through the same mapping used by the other callbacks.
     */
    public void onChatNewMessageNotify(long pChatMessage) {
        if (null == delegate) {
            return;
        }

        ZoomVideoSDKChatMessage sdkChatMessage = null;
        if (null != delegate) {
            sdkChatMessage = new ZoomVideoSDKChatMessage(IZoomVideoSDKChatMessage.getMessageID(pChatMessage),
                    JNIMappingHelper.getUserByHandle(IZoomVideoSDKChatMessage.getSendUser(pChatMessage)),
                    JNIMappingHelper.getUserByHandle(IZoomVideoSDKChatMessage.getReceiveUser(pChatMessage)),
                    IZoomVideoSDKChatMessage.getContent(pChatMessage),
                    IZoomVideoSDKChatMessage.getTimeStamp(pChatMessage),
                    IZoomVideoSDKChatMessage.isChatToAll(pChatMessage),
                    IZoomVideoSDKChatMessage.isSelfSend(pChatMessage)
            );
        }

        if (null != delegate) {
            delegate.onChatNewMessageNotify(ZoomVideoSDK.getInstance().getChatHelper(), sdkChatMessage);
        }
    }

    /**
     * The message ID string is passed through unchanged; only the integer deleteBy code is mapped
     * to the SDK delete-type enum.
     */
    public void onChatDeleteMessageNotify(String msgID, int deleteBy) {
        if (null == delegate) {
            return;
        }

        if (null != delegate) {
            delegate.onChatDeleteMessageNotify(ZoomVideoSDK.getInstance().getChatHelper(), msgID,
                    JNIMappingHelper.mappingChatMessageDeleteType(deleteBy));
        }
    }

    /**
     * Maps the integer privilege code through JNIMappingHelper before forwarding.
     */
    public void onChatPrivilegeChanged(int currentPrivilege) {

        if (null != delegate) {
            delegate.onChatPrivilegeChanged(ZoomVideoSDK.getInstance().getChatHelper(), JNIMappingHelper.mappingChatPrivilegeType(currentPrivilege));
        }
    }

    /**
     * The new host's handle is resolved to a user object and paired with the user helper.
     */
    public void onUserHostChanged(long hostUserHandler) {
        if (null != delegate) {
            delegate.onUserHostChanged(
                    ZoomVideoSDK.getInstance().getUserHelper(),
                    JNIMappingHelper.getUserByHandle(hostUserHandler)
            );
        }
    }

    public void onUserManagerChanged(long pUser) {
        if (null != delegate) {
            delegate.onUserManagerChanged(JNIMappingHelper.getUserByHandle(pUser));
        }
    }

    public void onUserNameChanged(long pUser) {
        if (null != delegate) {
            delegate.onUserNameChanged(JNIMappingHelper.getUserByHandle(pUser));
        }
    }

    /**
     * isApproved is forwarded as received; only the user handle needs conversion.
     */
    public void onCameraControlRequestResult(long pUser, boolean isApproved) {
        if (null != delegate) {
            delegate.onCameraControlRequestResult(JNIMappingHelper.getUserByHandle(pUser), isApproved);
        }
    }

    /**
     * A response handler wrapping pHandler is created only when requestType equals the ordinal of
     * RequestControl; other request types reach the delegate with a null handler. The ordinal
     * comparison assumes the native integer follows the Java enum's declaration order.
     */
    public void onCameraControlRequestReceived(long pUser, int requestType, long pHandler) {
        if (null != delegate) {
            ZoomVideoSDKCameraControlRequestHandlerImpl requestHandler =
                    requestType == ZoomVideoSDKCameraControlRequestType.ZoomVideoSDKCameraControlRequestType_RequestControl.ordinal()?
                            new ZoomVideoSDKCameraControlRequestHandlerImpl(pHandler) : null;
            delegate.onCameraControlRequestReceived(JNIMappingHelper.getUserByHandle(pUser),
                    JNIMappingHelper.mappingCameraControlRequestType(requestType), requestHandler);
        }
    }

    /**
     * strCmd is passed through unchanged; only the sender handle is resolved.
     */
    public void onCommandReceived(long sender, String strCmd) {
        if (null != delegate) {
            delegate.onCommandReceived(JNIMappingHelper.getUserByHandle(sender), strCmd);
        }
    }

    public void onCommandChannelConnectResult(boolean isSuccess)
    {
        if (null != delegate) {
            delegate.onCommandChannelConnectResult(isSuccess);
        }
    }

    /**
     * Session-level cleanup. The front camera is restored as the default whether or not a delegate
     * is set. Each tracked annotation helper is removed from the map and reported before the map
     * is cleared, and only then is the session-leave reason forwarded. The static stream state
     * below is then cleared unconditionally, so the next session starts empty.
     */
    public void onSessionLeave(int eReason) {
        VideoSessionMgr.getInstance().setDefaultFrontCamera();
        if (null != delegate) {
            for (Long annotationHelperHandle : JNIMappingHelper.annotationHelperMap.keySet())  {
                    if (null != annotationHelperHandle) {
                        // removeAnnotationHelp takes the helper out of the map as well as
                        // returning it, so a later onAnnotationHelperCleanUp for the same handle
                        // finds nothing and does not report it twice.
                        delegate.onAnnotationHelperCleanUp(JNIMappingHelper.removeAnnotationHelp(annotationHelperHandle));
                    }
            }

            // Empties whatever remains in the annotation map after the per-helper reports.
            JNIMappingHelper.clearAnnotationMap();
            delegate.onSessionLeave(JNIMappingHelper.mappingZoomVideoSDKSessionLeaveReason(eReason));
        }

        // File-transfer state and all four multi-stream maps are cleared even without a delegate.
        // This happens after the leave callback, so the delegate can still see them during that
        // callback.
        ZoomVideoSDKSendFileImpl.onClean();
        ZoomVideoSDKReceiveFileImpl.onClean();
        multiStreamPipes.clear();
        multiStreamCanvas.clear();
        // Locked because a deferred join task from the ending session may still be pending on the
        // main looper and reads this map.
        synchronized (multiStreamStatusBeforeJoin) {
            multiStreamStatusBeforeJoin.clear();
        }
        userMultiStreamCanvas.clear();
        userMultiStreamPipes.clear();
    }

    public void onSessionJoin() {
        if (null != delegate) {
            delegate.onSessionJoin();
        }
    }

    /**
     * Wraps one native audio frame. The buffer, length, sample rate and channel count are read
     * through the AudioRawData accessors, and the native handle itself is also handed to the
     * wrapper.
     */
    public void onMixedAudioRawDataReceived(long audioRawData){
        if(null != delegate){
            ZoomVideoSDKAudioRawDataImpl audioData = new ZoomVideoSDKAudioRawDataImpl(
                    AudioRawData.getBuffer(audioRawData),
                    AudioRawData.getBufferLen(audioRawData),
                    AudioRawData.getSampleRate(audioRawData),
                    AudioRawData.getChannelNum(audioRawData),
                    audioRawData
            );
            delegate.onMixedAudioRawDataReceived(audioData);
        }
    }

    /**
     * Same wrapping as the mixed-audio callback, plus the source user resolved from its handle.
     */
    public void onOneWayAudioRawDataReceived(long audioRawData, long user){
        if(null != delegate){
            ZoomVideoSDKAudioRawDataImpl audioData = new ZoomVideoSDKAudioRawDataImpl(
                    AudioRawData.getBuffer(audioRawData),
                    AudioRawData.getBufferLen(audioRawData),
                    AudioRawData.getSampleRate(audioRawData),
                    AudioRawData.getChannelNum(audioRawData),
                    audioRawData
            );
            delegate.onOneWayAudioRawDataReceived(audioData, JNIMappingHelper.getUserByHandle(user));
        }
    }

    /**
     * Same frame wrapping; forwarded to the delegate's share-audio callback.
     */
    public void onSharedAudioRawDataReceived(long audioRawData){
        if(null != delegate){
            ZoomVideoSDKAudioRawDataImpl audioData = new ZoomVideoSDKAudioRawDataImpl(
                    AudioRawData.getBuffer(audioRawData),
                    AudioRawData.getBufferLen(audioRawData),
                    AudioRawData.getSampleRate(audioRawData),
                    AudioRawData.getChannelNum(audioRawData),
                    audioRawData
            );
            delegate.onShareAudioRawDataReceived(audioData);
        }
    }

    /**
     * Reported only when the user handle resolves to a known user; otherwise the level change is
     * silently dropped.
     */
    public void onAudioLevelChanged(int level, boolean isSharingAudio, long user){
        if(null != delegate){
            ZoomVideoSDKUserImpl sdkUser = JNIMappingHelper.getUserByHandle(user);
            if(null != sdkUser){
                delegate.onAudioLevelChanged(level, isSharingAudio, sdkUser);
            }
        }
    }

    /**
     * Overload without a reason code. It only forwards and does none of the camera, annotation,
     * file or multi-stream cleanup done by onSessionLeave(int).
     */
    public void onSessionLeave() {
        if (null != delegate) {
            delegate.onSessionLeave();
        }
    }

    /**
     * Each callback wraps pHandler in a new password handler; the delegate uses it to answer the
     * wrong-password prompt.
     */
    public void onSessionPasswordWrong(long pHandler) {
        if (null != delegate) {
            delegate.onSessionPasswordWrong(new ZoomVideoSDKPasswordHandlerImpl(pHandler));
        }
    }

    /**
     * Same handler wrapping as onSessionPasswordWrong, used when a password is needed in the first
     * place.
     */
    public void onSessionNeedPassword(long pHandler) {
        if (null != delegate) {
            delegate.onSessionNeedPassword(new ZoomVideoSDKPasswordHandlerImpl(pHandler));
        }
    }

    /**
     * Both volume values are forwarded as received, without mapping.
     */
    public void onMicSpeakerVolumeChanged(int micVolume, int speakerVolume) {
        if (null != delegate) {
            delegate.onMicSpeakerVolumeChanged(micVolume, speakerVolume);
        }
    }

    /**
     * Same conversion pattern as the status callbacks above, paired with the audio helper.
     */
    public void onUserActiveAudioChanged( List<Long> pUserList) {
        if (null == delegate || null == pUserList) {
            return;
        }

        List<ZoomVideoSDKUser> userList = new ArrayList<>();
        for (Long user : pUserList) {
            ZoomVideoSDKUserImpl sdkUser =  JNIMappingHelper.getUserByHandle(user);
            userList.add(sdkUser);
        }

        if (null != delegate) {
            delegate.onUserActiveAudioChanged(ZoomVideoSDK.getInstance().getAudioHelper(), userList);
        }
    }

    public void onVoiceInterpretationReady() {
        if (null != delegate) {
            delegate.onVoiceInterpretationReady();
        }
    }

    public void onShareSettingChanged(int setting) {
        // Logs the raw setting code before it is mapped, so the native value can be matched
        // against the enum delivered to the delegate.
        Logger2.error(TAG, TextFormatUtil.concat("onShareSettingChanged setting: ", setting));
        if (null != delegate) {
            delegate.onShareSettingChanged(JNIMappingHelper.mappingSDKShareSetting(setting));
        }
    }

    /**
     * The overall status code and the user handle are each converted through JNIMappingHelper.
     */
    public void onUserOverallNetworkStatusChanged(int status, long user){
        if (null != delegate) {
            delegate.onUserOverallNetworkStatusChanged(JNIMappingHelper.mappingNetworkStatus(status), JNIMappingHelper.getUserByHandle(user));
        }
    }

    /**
     * Maps the data type and status codes separately before resolving the user.
     */
    public void onUserNetworkStatusChanged(int dataType, int status, long user){
        if (null != delegate) {
            delegate.onUserNetworkStatusChanged(JNIMappingHelper.mappingDataType(dataType), JNIMappingHelper.mappingNetworkStatus(status), JNIMappingHelper.getUserByHandle(user));
        }
    }

    /**
     * Only the status is mapped; isSending tells the delegate which direction of the share is
     * affected.
     */
    public void onShareNetworkStatusChanged(int status, boolean isSending){
        if (null != delegate) {
            delegate.onShareNetworkStatusChanged(JNIMappingHelper.mappingNetworkStatus(status), isSending);
        }
    }


    /**
     * The status list already arrives as Java objects, so it is passed straight through.
     */
    public void onIncomingLiveStreamStatusResponse(boolean success, List<IncomingLiveStreamStatus> streamStatusList){
        if(null != delegate){
            delegate.onIncomingLiveStreamStatusResponse(success, streamStatusList);
        }
    }

    /**
     * The streaming key is passed through unchanged, as in the bind and unbind responses below.
     */
    public void onStartIncomingLiveStreamResponse(boolean success, String streamingKey){
        if(null != delegate){
            delegate.onStartIncomingLiveStreamResponse(success, streamingKey);
        }
    }

    public void onStopIncomingLiveStreamResponse(boolean success, String streamingKey){
        if(null != delegate){
            delegate.onStopIncomingLiveStreamResponse(success, streamingKey);
        }
    }

    public void onBindIncomingLiveStreamResponse(boolean success, String streamingKey){
        if(null != delegate){
            delegate.onBindIncomingLiveStreamResponse(success, streamingKey);
        }
    }

    public void onUnbindIncomingLiveStreamResponse(boolean success, String streamingKey){
        if(null != delegate){
            delegate.onUnbindIncomingLiveStreamResponse(success, streamingKey);
        }
    }

    /**
     * A consentHandle of 0 means there is nothing to consent to, and the delegate receives null
     * instead of a handler.
     */
    public void onCloudRecordingStatus(int status, long consentHandle){
        if(null != delegate){
            ZoomVideoSDKRecordingConsentHandlerImpl handlerImpl =
                    consentHandle != 0 ? new ZoomVideoSDKRecordingConsentHandlerImpl(consentHandle) : null;

            delegate.onCloudRecordingStatus(JNIMappingHelper.mappingCloudRecordingStatus(status), handlerImpl);
        }
    }

    /**
     * The share helper comes from the singleton. The sender is resolved first so the share-action
     * proxy is bound to the same user object.
     */
    public void onShareContentSizeChanged(long pShareHelper, long pShareSender, long pShareAction) {
        if (null != delegate) {
            ZoomVideoSDKUserImpl sdkUser =  JNIMappingHelper.getUserByHandle(pShareSender);
            delegate.onShareContentSizeChanged(ZoomVideoSDK.getInstance().getShareHelper(),
                    sdkUser,
                    ZoomVideoSDKShareActionProxy.getShareAction(pShareAction, sdkUser));
        }
    }

    /**
     * Statistics arrive as a ready Java object; a null object suppresses the callback entirely.
     */
    public void onQOSStatisticsReceived(ZoomVideoSDKQOSStatistics statistics, long pUser) {
        if (null != delegate && null != statistics) {
            ZoomVideoSDKUserImpl sdkUser =  JNIMappingHelper.getUserByHandle(pUser);
            delegate.onQOSStatisticsReceived(statistics, sdkUser);
        }
    }

    /**
     * Copies the six message fields out of the native info handle into a new Java object, so the
     * delegate does not depend on that handle.
     */
    public void onLiveTranscriptionMsgInfoReceived(long messageInfo){
        if(null != delegate){
            delegate.onLiveTranscriptionMsgInfoReceived(new LiveTranscriptionMessageInfoImpl(
                    ILiveTranscriptionMessageInfo.getMessageID(messageInfo),
                    ILiveTranscriptionMessageInfo.getSpeakerID(messageInfo),
                    ILiveTranscriptionMessageInfo.getSpeakerName(messageInfo),
                    ILiveTranscriptionMessageInfo.getMessageContent(messageInfo),
                    ILiveTranscriptionMessageInfo.getTimeStamp(messageInfo),
                    ILiveTranscriptionMessageInfo.getMessageType(messageInfo)
                    ));
        }
    }

    public void onLiveTranscriptionMsgReceived(String ltMsg, long pUser, int type) {

    }

    /**
     * Same six-field copy as onLiveTranscriptionMsgInfoReceived, delivered as the
     * original-language message.
     */
    public void onOriginalLanguageMsgReceived(long messageInfo){
        if(null != delegate){
            delegate.onOriginalLanguageMsgReceived(new LiveTranscriptionMessageInfoImpl(
                    ILiveTranscriptionMessageInfo.getMessageID(messageInfo),
                    ILiveTranscriptionMessageInfo.getSpeakerID(messageInfo),
                    ILiveTranscriptionMessageInfo.getSpeakerName(messageInfo),
                    ILiveTranscriptionMessageInfo.getMessageContent(messageInfo),
                    ILiveTranscriptionMessageInfo.getTimeStamp(messageInfo),
                    ILiveTranscriptionMessageInfo.getMessageType(messageInfo)
            ));
        }
    }

    /**
     * Builds two language objects, one for the spoken language and one for the transcript
     * language, each from the ID and name read off its native handle.
     */
    public void onLiveTranscriptionMsgError(long spokenLanguage, long transcriptLanguage){
        if(null != delegate){
            delegate.onLiveTranscriptionMsgError(
                    new LiveTranscriptionLanguageImpl(ILiveTranscriptionLanguage.getLTTLanguageID(spokenLanguage), ILiveTranscriptionLanguage.getLTTLanguageName(spokenLanguage)),
                    new LiveTranscriptionLanguageImpl(ILiveTranscriptionLanguage.getLTTLanguageID(transcriptLanguage), ILiveTranscriptionLanguage.getLTTLanguageName(transcriptLanguage)));
        }
    }

    /**
     * Builds a single language object from the native handle's ID and name.
     */
    public void onSpokenLanguageChanged(long spokenLanguage){
        if(null != delegate){
            delegate.onSpokenLanguageChanged(
                    new LiveTranscriptionLanguageImpl(ILiveTranscriptionLanguage.getLTTLanguageID(spokenLanguage), ILiveTranscriptionLanguage.getLTTLanguageName(spokenLanguage)));
        }
    }

    /**
     * Maps the integer transcription status through JNIMappingHelper before forwarding.
     */
    public void onLiveTranscriptionStatus(int status){
        if(null != delegate){
            delegate.onLiveTranscriptionStatus(JNIMappingHelper.mappingLiveTranscriptionStatus(status));
        }
    }

    public void onRealTimeMediaStreamsStatus(int status) {
        // Logs the raw status code before mapping.
        Logger2.error(TAG, TextFormatUtil.concat("onRealTimeMediaStreamsStatus status: ", status));

        if (null != delegate) {
            delegate.onRealTimeMediaStreamsStatus(JNIMappingHelper.mappingRealTimeMediaStreamsStatus(status));
        }
    }

    public void onRealTimeMediaStreamsFail(int failReason) {
        // Logs the raw fail reason before mapping.
        Logger2.error(TAG, TextFormatUtil.concat("onRealTimeMediaStreamsFail failReason: ", failReason));
        if (null != delegate) {
            delegate.onRealTimeMediaStreamsFail(JNIMappingHelper.mappingRealTimeMediaStreamsFailReason(failReason));
        }
    }

    /**
     * Overload taking a share-action handle; the action proxy is built with the resolved
     * privileged user.
     */
    public void onAnnotationPrivilegeChange(long pPrivUser, long pShareAction){
        if(null != delegate){
            ZoomVideoSDKUserImpl sdkUser =  JNIMappingHelper.getUserByHandle(pPrivUser);
            delegate.onAnnotationPrivilegeChange(sdkUser, ZoomVideoSDKShareActionProxy.getShareAction(pShareAction, sdkUser));
        }
    }

    public void onAnnotationPrivilegeChange(long pPrivUser, boolean enabled){

    }

    /**
     * Removes the helper from the mapping before reporting it. When the handle is already gone,
     * for example after onSessionLeave(int) reported and removed every helper, the delegate is not
     * called.
     */
    public void onAnnotationHelperCleanUp(long pAnnoHelper){
        if(null != delegate){
            ZoomVideoSDKAnnotationHelper sdkUser =  JNIMappingHelper.removeAnnotationHelp(pAnnoHelper);
            if(null != sdkUser){
                delegate.onAnnotationHelperCleanUp(sdkUser);
            }
        }
    }

    /**
     * Unlike cleanup, this reads the helper without removing it. The render view is resolved only
     * through the concrete ZoomVideoSDKShareHelperImpl, so if the singleton returns another
     * implementation the tool change is not forwarded.
     */
    public void onAnnotationToolTypeChanged(long pAnnoHelper, long pIRenderViewImpl, int type){
        Logger2.error(TAG,"onAnnotationToolTypeChanged helper: " + pAnnoHelper + ", renderView: " + pIRenderViewImpl + ",toolType: " + type);
        if(null != delegate){
            ZoomVideoSDKAnnotationToolType channelType = JNIMappingHelper.mappingZoomVideoSDKAnnotationToolType(type);
            ZoomVideoSDKAnnotationHelper sdkUser =  JNIMappingHelper.annotationHelperMap.get(pAnnoHelper);
            ZoomVideoSDKShareHelper shareHelper = ZoomVideoSDK.getInstance().getShareHelper();

            if (shareHelper instanceof ZoomVideoSDKShareHelperImpl) {
                ZoomVideoSDKShareHelperImpl shareHelperImpl = (ZoomVideoSDKShareHelperImpl) shareHelper;
                delegate.onAnnotationToolTypeChanged(sdkUser, shareHelperImpl.getRenderView(pIRenderViewImpl), channelType);
            }
        }
    }

    /**
     * Dropped when the subscriber handle does not resolve to a user.
     */
    public void onCanvasSnapshotTaken(long pSubscriber, boolean bIsViewSnapshot){
        if(null != delegate){
            ZoomVideoSDKUserImpl sdkUser =  JNIMappingHelper.getUserByHandle(pSubscriber);
            if (null != sdkUser) {
                delegate.onCanvasSnapshotTaken(sdkUser, bIsViewSnapshot);
            }
        }
    }

    /**
     * Same guard as onCanvasSnapshotTaken: an unresolved subscriber means no callback.
     */
    public void onCanvasSnapshotIncompatible(long pSubscriber) {
        if (null != delegate) {
            ZoomVideoSDKUserImpl sdkUser =  JNIMappingHelper.getUserByHandle(pSubscriber);
            if (null != sdkUser) {
                delegate.onCanvasSnapshotIncompatible(sdkUser);
            }
        }
    }

    /**
     * Each status callback wraps pReceiveFile in a new Java object; the transfer status code is
     * mapped to the SDK enum.
     */
    public void onReceiveFileStatus(long pReceiveFile, int fileTransferStatus) {
        if (null == delegate) {
            return;
        }

        ZoomVideoSDKReceiveFileImpl sdkReceiveFile = new ZoomVideoSDKReceiveFileImpl(pReceiveFile);
        ZoomVideoSDKFileTransferStatus sdkFileTransferStatus = JNIMappingHelper.mappingFileTransferStatus(fileTransferStatus);
        if (null != delegate) {
            delegate.onReceiveFileStatus(sdkReceiveFile, sdkFileTransferStatus);
        }
    }

    /**
     * Same pattern as onReceiveFileStatus for outgoing files.
     */
    public void onSendFileStatus(long pSendFile, int fileTransferStatus) {
        if (null == delegate) {
            return;
        }

        ZoomVideoSDKSendFileImpl sdkSendFile = new ZoomVideoSDKSendFileImpl(pSendFile);
        ZoomVideoSDKFileTransferStatus sdkFileTransferStatus = JNIMappingHelper.mappingFileTransferStatus(fileTransferStatus);
        if (null != delegate) {
            delegate.onSendFileStatus(sdkSendFile, sdkFileTransferStatus);
        }
    }

    /**
     * Resolves the sender once and uses it for both the user argument and the share-action proxy.
     */
    public void onShareContentChanged(long pShareSender, long pShareAction) {
        if (null != delegate) {
            ZoomVideoSDKUserImpl sdkUser =  JNIMappingHelper.getUserByHandle(pShareSender);
            delegate.onShareContentChanged(ZoomVideoSDK.getInstance().getShareHelper(), sdkUser,
                    ZoomVideoSDKShareActionProxy.getShareAction(pShareAction, sdkUser));
        }
    }

    /**
     * Resolves the sender's handle and forwards it with the share helper.
     */
    public void onFailedToStartShare(long pShareSender) {
        if (null != delegate) {
            ZoomVideoSDKUserImpl sdkUser =  JNIMappingHelper.getUserByHandle(pShareSender);
            delegate.onFailedToStartShare(ZoomVideoSDK.getInstance().getShareHelper(), sdkUser);
        }
    }

    public void onUserVideoNetworkStatusChanged(int status, long pUser) {
        if (null != delegate) {
            delegate.onUserVideoNetworkStatusChanged(JNIMappingHelper.mappingNetworkStatus(status), JNIMappingHelper.getUserByHandle(pUser));
        }
    }

    public void onUserRecordingConsent(long pUser) {
        if (null != delegate) {
            delegate.onUserRecordingConsent(JNIMappingHelper.getUserByHandle(pUser));
        }
    }

    /**
     * The phone number is passed through unchanged.
     */
    public void onCalloutJoinSuccess(long pUser, String phoneNumber) {
        if (null != delegate) {
            delegate.onCalloutJoinSuccess(JNIMappingHelper.getUserByHandle(pUser), phoneNumber);
        }
    }

    public void onBroadcastMessageFromMainSession(String message, String senderName) {
        if ( delegate != null ) {
            delegate.onBroadcastMessageFromMainSession(message, senderName);
        }
    }

    public void onStartBroadcastResponse(boolean success,String strInfo){
        // Logs the raw response before forwarding; strInfo is labelled as a channel ID in the log
        // text.
        Logger2.error(TAG, "onStartBroadcastResponse bSuccess: " + success + ", channelID: "  +strInfo);
        if ( delegate != null ) {
            delegate.onStartBroadcastResponse(success, strInfo);
        }
    }

    public void onStopBroadcastResponse(boolean success){
        Logger2.error(TAG, StringFormatUtil.concat("onStopBroadcastResponse bSuccess: ", success));
        if ( delegate != null ) {
            delegate.onStopBroadcastResponse(success);
        }
    }

    /**
     * Logs both raw values, then maps the status code to the SDK broadcast-control enum.
     */
    public void onGetBroadcastControlStatus(boolean netWorkOK, int status){
        Logger2.error(TAG, "onGetBroadcastControlStatus bSuccess: " + netWorkOK + ", status: " + status);
        if ( delegate != null ) {
            delegate.onGetBroadcastControlStatus(netWorkOK,
                    JNIMappingHelper.mappingBroadcastControlStatus(status));
        }
    }

    public void onCallCRCDeviceStatusChanged(int status) {
        if ( delegate != null ) {
            delegate.onCallCRCDeviceStatusChanged(
                    JNIMappingHelper.mappingCRCDeviceStatusChanged(status));
        }
    }

    public void onHostAskUnmute() {
        if ( delegate != null ) {
            delegate.onHostAskUnmute();
        }
    }

    public void onShareDataSizeChanged(int pShareSender){

    }

    /**
     * The status and the reason are mapped by separate JNIMappingHelper functions.
     */
    public void onInviteByPhoneStatus(int status,int reason) {
        if ( delegate != null ) {
            delegate.onInviteByPhoneStatus(JNIMappingHelper.mappingPhoneStatus(status),
                    JNIMappingHelper.mappingPhoneFailReason(reason));
        }
    }

    /**
     * The canvas handle is looked up in SDKVideoUnitMgr. If no render is registered for it, the
     * delegate still gets the failure, but with a null view.
     */
    public void onShareCanvasSubscribeFail(long pSubscriber, long pCanvasHandle, long pShareAction) {
        SDKVideoRender sdkVideoRender = SDKVideoUnitMgr.getInstance().getVideoRenderByHandle(pCanvasHandle);
        ZoomVideoSDKVideoView videoView = null;
        if (null != sdkVideoRender) {
            videoView = sdkVideoRender.getSDKVideoView();
        }
        ZoomVideoSDKUserImpl sdkUser =  JNIMappingHelper.getUserByHandle(pSubscriber);
        if (null != delegate) {
            delegate.onShareCanvasSubscribeFail(sdkUser, videoView,
                    ZoomVideoSDKShareActionProxy.getShareAction(pShareAction, sdkUser));
        }

    }

    /**
     * The handler is built from the host, port and description read off the native handle, and
     * also keeps the handle itself.
     */
    public void onProxySettingNotification(long handler){
        if (delegate != null) {
            delegate.onProxySettingNotification(new ZoomVideoSDKProxySettingHandlerImpl(IZoomVideoSDKProxySettingHandler.getProxyHost(handler),
                    IZoomVideoSDKProxySettingHandler.getProxyPort(handler),
                    IZoomVideoSDKProxySettingHandler.getProxyDescription(handler),handler));
        }
    }

    /**
     * The handler is built from four certificate fields read off the native handle: issued-to,
     * issued-by, serial number and fingerprint.
     */
    public void onSSLCertVerifiedFailNotification(long handler){
        if(delegate != null){
            delegate.onSSLCertVerifiedFailNotification(new ZoomVideoSDKSSLCertVerificationHandlerImpl(IZoomVideoSDKSSLCertificateInfo.getCertIssuedTo(handler),
                    IZoomVideoSDKSSLCertificateInfo.getCertIssuedBy(handler),
                    IZoomVideoSDKSSLCertificateInfo.getCertSerialNum(handler),
                    IZoomVideoSDKSSLCertificateInfo.getCertFingerprint(handler)));
        }
    }

    public void onVideoAlphaChannelStatusChanged(boolean isAlphaModeOn) {
        if (delegate != null) {
            delegate.onVideoAlphaChannelStatusChanged(isAlphaModeOn);
        }
    }

    /**
     * Central multi-camera status path. It resolves the user and the pipe's user ID, rotates the
     * local user's streams when they join or turn video on, and keeps the four stream maps
     * current. Every delivery is a pair of delegate calls, first with the pipe proxy and then with
     * the canvas proxy. Delivery happens immediately, is deferred, or is queued, depending on
     * subscription state and on whether a deferred join is still pending.
     */
    public void onMultiCameraStreamStatusChanged(int status,long pUser,long pVideoPipe) {
        if (null != delegate) {
            ZoomVideoSDKUserImpl sdkUser =  JNIMappingHelper.getUserByHandle(pUser);
            // The pipe's user ID is used for the canvas proxy and for the subscription query
            // below; it is logged next to the resolved user's ID.
            int userId = JNIMappingHelper.getPipeUserID(pVideoPipe);
            Logger2.error(TAG, "onMultiCameraStreamStatusChanged userId: " + userId + ", userId: " + (sdkUser == null ? "" : sdkUser.getUserID()));
            ZoomVideoSDKMultiCameraStreamStatus streamStatus = JNIMappingHelper.mappingMultiCameraStreamStatus(status);

            // rotateMyMultiStream does nothing for other users' pipes, so only local camera
            // streams are rotated.
            if (streamStatus == ZoomVideoSDKMultiCameraStreamStatus.Status_Joined || streamStatus == ZoomVideoSDKMultiCameraStreamStatus.Status_VideoOn) {
                rotateMyMultiStream(pUser, pVideoPipe);
            }

            ZoomVideoSDKMultiSteamPipeProxy multiSteamPipeProxy = null;
            VideoCanvasProxy canvasProxy = null;

            // Only a Joined status creates proxies. Any other status reuses the proxies registered
            // for the pipe, which are null if no Joined was seen for that handle.
            if (streamStatus == ZoomVideoSDKMultiCameraStreamStatus.Status_Joined) {
                multiSteamPipeProxy = new ZoomVideoSDKMultiSteamPipeProxy(sdkUser, pVideoPipe);
                canvasProxy = new VideoCanvasProxy(false, userId, pVideoPipe, sdkUser);

                multiStreamPipes.put(pVideoPipe, multiSteamPipeProxy);
                multiStreamCanvas.put(pVideoPipe, canvasProxy);

                // The per-user lists are created on first use, so a user's first joined stream
                // also creates the user's key.
                List<ZoomVideoSDKMultiSteamPipeProxy> pipeProxies = userMultiStreamPipes.get(sdkUser);
                if (pipeProxies == null) {
                    pipeProxies = new ArrayList<>();
                    userMultiStreamPipes.put(sdkUser, pipeProxies);
                }
                pipeProxies.add(multiSteamPipeProxy);

                List<VideoCanvasProxy> canvasProxies = userMultiStreamCanvas.get(sdkUser);
                if (canvasProxies == null) {
                    canvasProxies = new ArrayList<>();
                    userMultiStreamCanvas.put(sdkUser, canvasProxies);
                }
                canvasProxies.add(canvasProxy);
            } else {
                multiSteamPipeProxy = multiStreamPipes.get(pVideoPipe);
                canvasProxy = multiStreamCanvas.get(pVideoPipe);
            }

            // Final copies so the anonymous Runnable below can capture them.
            final ZoomVideoSDKUserImpl user = sdkUser;
            final ZoomVideoSDKMultiSteamPipeProxy multiSteamPipe = multiSteamPipeProxy;
            final VideoCanvasProxy fcanvasProxy = canvasProxy;
            final ZoomVideoSDKMultiCameraStreamStatus sdkStatus = streamStatus;

            if (streamStatus == ZoomVideoSDKMultiCameraStreamStatus.Status_Joined) {
                // If the user ID is already subscribed, the join is delivered at once; otherwise
                // it is deferred.
                boolean isShared = VideoSessionMgr.getInstance().querySubStatus(userId);
                if (!isShared) {
                    // The queue is registered before the task is posted, so any status arriving
                    // during the 200 ms wait is appended to it rather than delivered early.
                    ArrayList<ZoomVideoSDKMultiCameraStreamStatus> statuses = new ArrayList<>();
                    synchronized (multiStreamStatusBeforeJoin) {
                        multiStreamStatusBeforeJoin.put(pVideoPipe, statuses);
                    }

                    // Not subscribed yet: report the join later and replay the statuses queued meanwhile
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main looper 200 ms after posting. It reads the delegate
                            // at run time, so a release() in between suppresses the report, but
                            // the queue entry is still removed. The join pair is sent first, then
                            // each queued status in arrival order, each as its own pipe and canvas
                            // pair.
                            synchronized (multiStreamStatusBeforeJoin) {
                                ZoomVideoSDKDelegate listener = delegate;
                                if (null != listener) {
                                    listener.onMultiCameraStreamStatusChanged(sdkStatus, user, multiSteamPipe);
                                    listener.onMultiCameraStreamStatusChanged(sdkStatus, user, fcanvasProxy);

                                    for (ZoomVideoSDKMultiCameraStreamStatus status : statuses) {
                                        listener.onMultiCameraStreamStatusChanged(status, user, multiSteamPipe);
                                        listener.onMultiCameraStreamStatusChanged(status, user, fcanvasProxy);
                                    }
                                }
                                multiStreamStatusBeforeJoin.remove(pVideoPipe);
                            }
                        }
                    }, 200);
                } else {
                    // Subscribed already: deliver the join pair now and discard any queue left for
                    // this pipe handle.
                    delegate.onMultiCameraStreamStatusChanged(streamStatus, sdkUser, multiSteamPipeProxy);
                    delegate.onMultiCameraStreamStatusChanged(streamStatus, sdkUser, canvasProxy);
                    synchronized (multiStreamStatusBeforeJoin) {
                        multiStreamStatusBeforeJoin.remove(pVideoPipe);
                    }
                }
            } else {
                // Example: Joined arrives unsubscribed at 0 ms and VideoOn at 50 ms. VideoOn finds
                // the list, is appended, and is not delivered here; at about 200 ms the task emits
                // Joined and then VideoOn.
                Map<Long, List<ZoomVideoSDKMultiCameraStreamStatus> > cameraStreamStatusBeforeJoinMap = multiStreamStatusBeforeJoin;
                List<ZoomVideoSDKMultiCameraStreamStatus> list;

                synchronized (multiStreamStatusBeforeJoin) {
                    list = cameraStreamStatusBeforeJoinMap.get(pVideoPipe);
                    if (list != null) {
                        list.add(sdkStatus);
                    }
                }
                // The list is read under the lock but delivery happens outside it. A null list
                // means no join is pending for this pipe, so the status is delivered directly.
                if (list == null) {
                    delegate.onMultiCameraStreamStatusChanged(streamStatus, sdkUser, multiSteamPipeProxy);
                    delegate.onMultiCameraStreamStatusChanged(streamStatus, sdkUser, canvasProxy);
                }
            }

            // Left is delivered or queued above before the pipe's entries are removed here, so the
            // delegate still receives the proxies it knew.
            if (streamStatus == ZoomVideoSDKMultiCameraStreamStatus.Status_Left) {
                multiStreamPipes.remove(pVideoPipe);
                multiStreamCanvas.remove(pVideoPipe);
                // A Left that arrives inside the delay window removes the queue it was just added
                // to. The delayed task keeps its own reference to that queue and still replays it.
                synchronized (multiStreamStatusBeforeJoin) {
                    multiStreamStatusBeforeJoin.remove(pVideoPipe);
                }

                // Removes this pipe's proxy from the user's list and drops the user key once the
                // list is empty, so a user with no streams has no entry.
                List<ZoomVideoSDKMultiSteamPipeProxy> pipeProxies = userMultiStreamPipes.get(sdkUser);
                if (pipeProxies != null) {
                    pipeProxies.remove(multiSteamPipeProxy);
                    if (pipeProxies.isEmpty()) {
                        userMultiStreamPipes.remove(sdkUser);
                    }
                }

                // Mirrors the pipe-list pruning for the canvas proxies.
                List<VideoCanvasProxy> canvasProxies = userMultiStreamCanvas.get(sdkUser);
                if (canvasProxies != null) {
                    canvasProxies.remove(canvasProxy);
                    if (canvasProxies.isEmpty()) {
                        userMultiStreamCanvas.remove(sdkUser);
                    }
                }
            }
        }
    }

    /**
     * A null pUserList is reported as an empty list; each handle is otherwise resolved in order.
     */
    public void onSpotlightVideoChanged( List<Long> pUserList){
        ArrayList<ZoomVideoSDKUser> disposableUserList = new ArrayList<>();

        if (null != pUserList) {
            for (long userHandle : pUserList) {
                ZoomVideoSDKUser object = JNIMappingHelper.getUserByHandle(userHandle);
                disposableUserList.add(object);
            }
        }
        if (delegate != null) {
            delegate.onSpotlightVideoChanged(ZoomVideoSDK.getInstance().getVideoHelper(), disposableUserList);
        }
    }

    /**
     * Maps the integer mic-test status to the SDK enum before forwarding.
     */
    public void onTestMicStatusChanged(int status) {
        if (delegate != null) {
            delegate.onTestMicStatusChanged(JNIMappingHelper.mappingZoomVideoSDKTestMicStatus(status));
        }
    }

    /**
     * Returns false without acting when the pipe belongs to another user or no device ID is found
     * for it. Otherwise it derives a rotate action from the current display rotation and that
     * device ID, and returns the native call's result.
     */
    private boolean rotateMyMultiStream(long pUser, long videoPipe) {
        long mySelf = IZoomVideoSDKSession.getMyself(IZoomVideoSDK.getSessionInfo());

        if (mySelf != pUser) {
            return false;
        }

        String deviceId = IZoomVideoSDKVideoHelper.getDeviceIDByMyPipe(IZoomVideoSDK.getVideoHelper(), videoPipe);
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }

        // The display rotation is read from the default display each time, so the action follows
        // the device orientation at the moment the stream joins or turns video on.
        int rotateAction = VideoRotationUtil.getRotateAction(((WindowManager)SDKApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation(), deviceId);
        Logger2.warn(TAG, TextFormatUtil.concat("rotateMyVideo: action: ", rotateAction));
        return IZoomVideoSDKInternalHelper.rotateMultiStreamVideo(IZoomVideoSDK.getInternalHelper(), deviceId, rotateAction) ;
    }

    public void onSubSessionStatusChanged(int status, List<Long> pSubSessionKitList) {
        // A null list is logged as size 0.
        Logger2.error(TAG, "onSubSessionStatusChanged status: " + status + ", pSubSessionKit size: " + (pSubSessionKitList == null ? 0 : pSubSessionKitList.size()));

        // The sub-session kit map is adjusted before the delegate check, so it follows native
        // state even when no delegate is set.
        JNIMappingHelper.adjustSubSessionKitMap(pSubSessionKitList);
        if ( delegate != null ) {
            ZoomVideoSDKSubSessionStatus subSessionStatus = JNIMappingHelper.mappingSubSessionStatus(status);
            ArrayList<SubSessionKit> listSubSessionKit = new ArrayList<SubSessionKit>();
            if (null != pSubSessionKitList) {
                // Each kit handle is resolved through the map adjusted above and kept in list
                // order.
                for (long pSubSessionKit : pSubSessionKitList) {
                    SubSessionKit object = JNIMappingHelper.getSubSessionKit(pSubSessionKit);
                    listSubSessionKit.add(object);
                }
            }
            delegate.onSubSessionStatusChanged(subSessionStatus, listSubSessionKit);
        }
    }

    /**
     * The manager handle is logged, then resolved through JNIMappingHelper before forwarding.
     */
    public void onSubSessionManagerHandle(long pManager) {
        Logger2.error(TAG, "onSubSessionManagerHandle pManager: " + pManager);
        if ( delegate != null ) {
            delegate.onSubSessionManagerHandle(JNIMappingHelper.getSubSessionManager(pManager));
        }
    }

    /**
     * The participant handle is logged, then resolved through JNIMappingHelper.
     */
    public void onSubSessionParticipantHandle(long pParticipant) {
        Logger2.error(TAG, "onSubSessionParticipantHandle pParticipant: " + pParticipant);
        if ( delegate != null ) {
            delegate.onSubSessionParticipantHandle(JNIMappingHelper.getSubSessionParticipant(pParticipant));
        }
    }

    /**
     * Each help request gets a new handler wrapping pHandler.
     */
    public void onSubSessionUserHelpRequest(long pHandler) {
        Logger2.error(TAG, "onSubSessionUserHelpRequest pHandler: " + pHandler);
        if ( delegate != null ) {
            delegate.onSubSessionUserHelpRequest(new SubSessionUserHelpRequestHandlerImpl(pHandler));
        }
    }

    /**
     * Logs the raw result, then maps it to the SDK help-request enum.
     */
    public void onSubSessionUserHelpRequestResult(int result) {
        Logger2.error(TAG, TextFormatUtil.concat("onSubSessionUserHelpRequestResult result: ", result));
        if ( delegate != null ) {
            delegate.onSubSessionUserHelpRequestResult(JNIMappingHelper.mappingHelpRequestResult(result));
        }
    }

    /**
     * Resolves the kit handle through the sub-session kit map.
     */
    public void onSubSessionUsersUpdate(long pSubSessionKit) {
        if ( delegate != null ) {
            delegate.onSubSessionUsersUpdate(JNIMappingHelper.getSubSessionKit(pSubSessionKit));
        }
    }

    public void onStreamingJoinStatusChanged(int status) {
        // Logs the raw status before mapping it to the SDK streaming-join enum.
        Logger2.error(TAG, TextFormatUtil.concat("onStreamingJoinStatusChanged status: ", status));
        if ( delegate != null ) {
            delegate.onStreamingJoinStatusChanged(JNIMappingHelper.mappingStreamingJoinStatus(status));
        }
    }

    /**
     * The format code is used directly as an index into the enum's values, so it must lie in [0,
     * values().length). Out-of-range codes are logged and the export is dropped. Example: format 0
     * selects the first declared export format.
     */
    public void onWhiteboardExported(int format, byte[] data){
        if ( delegate != null ) {
            if ( format < 0 || format >= ZoomVideoSDKExportFormat.values().length) {
                Logger2.warn(TAG, TextFormatUtil.concat("onWhiteboardExported format error: ", format));
                return;
            }
            delegate.onWhiteboardExported(ZoomVideoSDKExportFormat.values()[format], data);
        }
    }

    /**
     * Resolves the sharer and forwards the whiteboard helper. Nothing is sent if the singleton has
     * no share helper.
     */
    public void onUserWhiteboardShareStatusChanged(long pSharer, long pViewer){
        if(null != delegate){
            ZoomVideoSDKUserImpl sharer = JNIMappingHelper.getUserByHandle(pSharer);
            ZoomVideoSDKShareHelper sdkShareHelper = ZoomVideoSDK.getInstance().getShareHelper();
            if(sdkShareHelper != null){
                delegate.onUserWhiteboardShareStatusChanged(sharer, sdkShareHelper.getWhiteboardHelper());
            }
        }
    }


}
