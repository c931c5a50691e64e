/*
 * Gives every ZoomVideoSDKDelegate callback an empty body, so a subclass compiles while overriding
 * only the callbacks it cares about, and every other event delivered to it is ignored. The
 * @Override marks make the compiler check each of those methods against the interface, so an added
 * or changed interface signature fails to compile here first. Five extra public no-op callbacks
 * and one flag method come before them and carry no such mark. Several callbacks come as overload
 * pairs that differ in one parameter type, and each variant is a separate method. No state is
 * kept: there are no fields, and each method returns at once.
 */
package us.zoom.internal;

import java.util.List;
import us.zoom.sdk.IncomingLiveStreamStatus;
import us.zoom.sdk.RealTimeMediaStreamsFailReason;
import us.zoom.sdk.RealTimeMediaStreamsStatus;
import us.zoom.sdk.SubSessionKit;
import us.zoom.sdk.SubSessionUserHelpRequestHandler;
import us.zoom.sdk.UVCCameraStatus;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKAnnotationToolType;
import us.zoom.sdk.ZoomVideoSDKAudioHelper;
import us.zoom.sdk.ZoomVideoSDKAudioRawData;
import us.zoom.sdk.ZoomVideoSDKBroadcastControlStatus;
import us.zoom.sdk.ZoomVideoSDKCRCCallStatus;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestHandler;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestType;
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

/**
 * Adapter of ZoomVideoSDKDelegate: every callback does nothing, so a listener overrides only the
 * ones it needs. It also carries the core's extra events (annotation start-up and shut-down, web
 * whiteboard state, share data size), which only listeners of this type receive, and enableCache:
 * a listener that answers true is registered again on each joinSession.
 */
public class SimpleZoomVideoSDKDelegate implements ZoomVideoSDKDelegate {
    /**
     * Returns the constant false; a subclass has to override it to answer true, and nothing in
     * this class reads the value.
     */
    public boolean enableCache() {
        return false;
    }

    /**
     * Takes a status code, a url and a time as plain primitives and a String rather than SDK
     * types; the default ignores all three.
     */
    public void notifyWebWBStateChanged(int status, String url, long time) {
    }

    /**
     * renderInfo arrives as a bare long rather than a wrapped object, and the default does not
     * keep it.
     */
    public void annotateStartedUp(boolean isMyself, long renderInfo) {
    }

    /**
     * Takes a long renderInfo in the same form as annotateStartedUp; the default ignores it.
     */
    public void onAnnotateShutDown(long renderInfo) {
    }

    /**
     * Carries no arguments, so an override learns only that the event happened.
     */
    public void onAnnotateAttendeeStartDraw() {
    }

    /**
     * Passes only an int share source id, with no size value; the default ignores it.
     */
    public void onShareDataSizeChanged(int shareSourceId) {
    }

    @Override
    public void onSessionJoin() {
    }

    /**
     * Only one of the two onSessionLeave overloads is this no-argument form; a subclass that
     * overrides just this one still ignores the calls that carry a reason.
     */
    @Override
    public void onSessionLeave() {
    }

    /**
     * Separate from the no-argument overload; overriding one does not catch calls made to the
     * other.
     */
    @Override
    public void onSessionLeave(ZoomVideoSDKSessionLeaveReason reason) {
    }

    /**
     * errorCode is a bare int; with this default the code is dropped unless a subclass overrides
     * the method.
     */
    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onInviteByPhoneStatus(ZoomVideoSDKPhoneStatus status, ZoomVideoSDKPhoneFailedReason reason) {
    }

    @Override
    public void onCalloutJoinSuccess(ZoomVideoSDKUser user, String sIphoneNumber) {
    }

    /**
     * allUsers is passed in as given; the default neither reads nor changes the list.
     */
    @Override
    public void onUserJoin(ZoomVideoSDKUserHelper iUserHelper, List<ZoomVideoSDKUser> allUsers) {
    }

    /**
     * Same shape as onUserJoin; the helper and list are left untouched by the default.
     */
    @Override
    public void onUserLeave(ZoomVideoSDKUserHelper iUserHelper, List<ZoomVideoSDKUser> allUsers) {
    }

    @Override
    public void onUserVideoStatusChanged(ZoomVideoSDKVideoHelper iVideoStatusHelper,List<ZoomVideoSDKUser> list) {
    }

    @Override
    public void onUserAudioStatusChanged(ZoomVideoSDKAudioHelper iVideoStatusHelper,List<ZoomVideoSDKUser> list) {
    }

    @Override
    public void onUserManagerChanged(ZoomVideoSDKUser iUser) {
    }

    @Override
    public void onUserNameChanged(ZoomVideoSDKUser iUser) {
    }

    @Override
    public void onUserNetworkStatusChanged(ZoomVideoSDKDataType type, ZoomVideoSDKNetworkStatus level,ZoomVideoSDKUser iUser) {
    }

    @Override
    public void onUserActiveAudioChanged(ZoomVideoSDKAudioHelper iAudioHelper,List<ZoomVideoSDKUser> list) {
    }

    /**
     * level comes as an int next to a separate audioSharing flag; the default ignores both along
     * with the user.
     */
    @Override
    public void onAudioLevelChanged(int level, boolean audioSharing, ZoomVideoSDKUser user) {
    }

    /**
     * The default drops the frame without reading its buffer.
     */
    @Override
    public void onMixedAudioRawDataReceived(ZoomVideoSDKAudioRawData data) {
    }

    /**
     * Like the mixed variant but paired with a user; the default ignores both.
     */
    @Override
    public void onOneWayAudioRawDataReceived(ZoomVideoSDKAudioRawData data, ZoomVideoSDKUser user) {
    }

    /**
     * The default ignores the share audio frame.
     */
    @Override
    public void onShareAudioRawDataReceived(ZoomVideoSDKAudioRawData data) {
    }

    @Override
    public void onMicSpeakerVolumeChanged(int micVolume, int speakerVolume) {
    }

    @Override
    public void onCommandChannelConnectResult(boolean bSuccess) {
    }

    /**
     * strCmd is a plain String; the default discards it together with the sender.
     */
    @Override
    public void onCommandReceived(ZoomVideoSDKUser sender, String strCmd) {
    }

    @Override
    public void onCanvasSnapshotTaken(ZoomVideoSDKUser iUser, boolean success) {
    }

    @Override
    public void onCanvasSnapshotIncompatible(ZoomVideoSDKUser iUser) {
    }

    @Override
    public void onSpokenLanguageChanged(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage iLanguage) {
    }

    @Override
    public void onLiveTranscriptionMsgInfoReceived(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo iMessageInfo) {
    }

    @Override
    public void onOriginalLanguageMsgReceived(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo iMessageInfo) {
    }

    @Override
    public void onLiveTranscriptionMsgError(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage iSpoken, ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage iListening) {
    }

    @Override
    public void onLiveTranscriptionStatus(ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus status) {
    }

    @Override
    public void onVideoAlphaChannelStatusChanged(boolean enabled) {
    }

    /**
     * One of two onShareCanvasSubscribeFail overloads, which differ in parameter order and types;
     * each must be overridden on its own to be heard.
     */
    @Override
    public void onShareCanvasSubscribeFail(ZoomVideoSDKUser iUser, ZoomVideoSDKVideoView videoView, ZoomVideoSDKShareAction shareAction) {
    }

    /**
     * This overload leads with a fail reason rather than a user; overriding the other overload
     * does not cover it.
     */
    @Override
    public void onShareCanvasSubscribeFail(ZoomVideoSDKVideoSubscribeFailReason iFailReason, ZoomVideoSDKUser sharedUser, ZoomVideoSDKVideoView videoView) {
    }

    /**
     * The default does not call the handler; a subclass that needs to act on the proxy setting
     * must override this and use it.
     */
    @Override
    public void onProxySettingNotification(ZoomVideoSDKProxySettingHandler handler) {
    }

    @Override
    public void onSSLCertVerifiedFailNotification(ZoomVideoSDKSSLCertificateInfo info) {
    }

    /**
     * The consent handler is not used here, so only an override can respond through it.
     */
    @Override
    public void onCloudRecordingStatus(ZoomVideoSDKRecordingStatus status, ZoomVideoSDKRecordingConsentHandler handler) {
    }

    @Override
    public void onUserRecordingConsent(ZoomVideoSDKUser iUser) {
    }

    @Override
    public void onVideoCanvasSubscribeFail(ZoomVideoSDKVideoSubscribeFailReason iFailReason, ZoomVideoSDKUser videoUser, ZoomVideoSDKVideoView preview_video_view) {
    }

    /**
     * The password handler is ignored by default; an override is needed to answer through it.
     */
    @Override
    public void onSessionNeedPassword(ZoomVideoSDKPasswordHandler handler) {
    }

    /**
     * As with the first password callback, the handler is not touched by the default.
     */
    @Override
    public void onSessionPasswordWrong(ZoomVideoSDKPasswordHandler handler) {
    }

    @Override
    public void onUserHostChanged(ZoomVideoSDKUserHelper userHelper, ZoomVideoSDKUser iUser) {
    }

    @Override
    public void onFailedToStartShare(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser iUser) {
    }

    /**
     * One of two onUserShareStatusChanged overloads; this one takes a ZoomVideoSDKShareStatus, the
     * other a ZoomVideoSDKShareAction.
     */
    @Override
    public void onUserShareStatusChanged(ZoomVideoSDKShareHelper shareHelper,ZoomVideoSDKUser iUser, ZoomVideoSDKShareStatus status) {
    }

    /**
     * The ZoomVideoSDKShareAction variant; it is a separate method from the ShareStatus one, so
     * each needs its own override.
     */
    @Override
    public void onUserShareStatusChanged(ZoomVideoSDKShareHelper shareHelper,ZoomVideoSDKUser iUser, ZoomVideoSDKShareAction sharestatus) {
    }

    @Override
    public void onUserVideoNetworkStatusChanged(ZoomVideoSDKNetworkStatus status, ZoomVideoSDKUser iUser) {
    }

    @Override
    public void onShareNetworkStatusChanged(ZoomVideoSDKNetworkStatus status, boolean isMySelf) {
    }

    @Override
    public void onShareContentChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser iUser, ZoomVideoSDKShareAction shareAction) {
    }

    @Override
    public void onShareContentSizeChanged(ZoomVideoSDKShareHelper shareHelper,ZoomVideoSDKUser iUser, ZoomVideoSDKShareAction shareaction) {
    }

    @Override
    public void onShareSettingChanged(ZoomVideoSDKShareSetting setting) {
    }

    @Override
    public void onHostAskUnmute() {
    }

    @Override
    public void onMyAudioSourceTypeChanged(ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioDevice iAudioDeviceType) {
    }

    @Override
    public void onBroadcastMessageFromMainSession(String strMessageContent, String senderName) {
    }

    @Override
    public void onSubSessionUsersUpdate(SubSessionKit subSession) {
    }

    @Override
    public void onSubSessionManagerHandle(ZoomVideoSDKSubSessionManager manager) {
    }

    @Override
    public void onSubSessionParticipantHandle(ZoomVideoSDKSubSessionParticipant participant) {
    }

    @Override
    public void onSubSessionStatusChanged(ZoomVideoSDKSubSessionStatus zoomVideoSDKSubSessionStatus, List<SubSessionKit> subSessionList) {
    }

    /**
     * The help request handler is not used by the default; only an override can act on it.
     */
    @Override
    public void onSubSessionUserHelpRequest(SubSessionUserHelpRequestHandler helpRequestHandler) {
    }

    @Override
    public void onSubSessionUserHelpRequestResult(ZoomVideoSDKUserHelpRequestResult zoomVideoSDKUserHelpRequestResult) {
    }

    @Override
    public void onStreamingJoinStatusChanged(ZoomVideoSDKStreamingJoinStatus joinStatus) {
    }

    @Override
    public void onStartIncomingLiveStreamResponse(boolean success, String description) {
    }

    @Override
    public void onStopIncomingLiveStreamResponse(boolean success, String description) {
    }

    @Override
    public void onBindIncomingLiveStreamResponse(boolean success, String description) {
    }

    @Override
    public void onUnbindIncomingLiveStreamResponse(boolean success, String description) {
    }

    /**
     * infoList is passed as given; the default neither reads nor keeps it.
     */
    @Override
    public void onIncomingLiveStreamStatusResponse(boolean success, List<IncomingLiveStreamStatus> infoList) {
    }

    @Override
    public void onStartBroadcastResponse(boolean success, String description) {
    }

    @Override
    public void onStopBroadcastResponse(boolean success) {
    }

    @Override
    public void onGetBroadcastControlStatus(boolean success, ZoomVideoSDKBroadcastControlStatus status) {
    }

    @Override
    public void onLiveStreamStatusChanged(ZoomVideoSDKLiveStreamHelper liveStreamHelper, ZoomVideoSDKLiveStreamStatus status) {
    }

    @Override
    public void onUserOverallNetworkStatusChanged(ZoomVideoSDKNetworkStatus networkStatus, ZoomVideoSDKUser iUser) {
    }

    @Override
    public void onCallCRCDeviceStatusChanged(ZoomVideoSDKCRCCallStatus status) {
    }

    @Override
    public void onRealTimeMediaStreamsStatus(RealTimeMediaStreamsStatus status) {
    }

    @Override
    public void onRealTimeMediaStreamsFail(RealTimeMediaStreamsFailReason failReason) {
    }

    @Override
    public void onVoiceInterpretationReady() {
    }

    @Override
    public void onTestMicStatusChanged(ZoomVideoSDKTestMicStatus status) {
    }

    @Override
    public void onUVCCameraStatusChange(String cameraId, UVCCameraStatus status) {
    }

    @Override
    public void onSendFileStatus(ZoomVideoSDKSendFile fileUploader, ZoomVideoSDKFileTransferStatus getTransStatus) {
    }

    @Override
    public void onReceiveFileStatus(ZoomVideoSDKReceiveFile fileDownloader, ZoomVideoSDKFileTransferStatus getTransStatus) {
    }

    @Override
    public void onChatNewMessageNotify(ZoomVideoSDKChatHelper chatHelper, ZoomVideoSDKChatMessage messageItem) {
    }

    @Override
    public void onChatPrivilegeChanged(ZoomVideoSDKChatHelper chatHelper, ZoomVideoSDKChatPrivilegeType privilege) {
    }

    @Override
    public void onChatDeleteMessageNotify(ZoomVideoSDKChatHelper chatHelper, String messageID, ZoomVideoSDKChatMessageDeleteType deleteBy) {
    }

    @Override
    public void onSpotlightVideoChanged(ZoomVideoSDKVideoHelper videoHelper,List<ZoomVideoSDKUser> videoUserList) {
    }

    /**
     * One of two onMultiCameraStreamStatusChanged overloads; this one carries a
     * ZoomVideoSDKRawDataPipe, the other a ZoomVideoSDKVideoCanvas.
     */
    @Override
    public void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKRawDataPipe pipe) {
    }

    /**
     * The canvas variant; overriding the pipe variant does not catch these calls.
     */
    @Override
    public void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKVideoCanvas canvas) {
    }

    @Override
    public void onQOSStatisticsReceived(ZoomVideoSDKQOSStatistics statistics , ZoomVideoSDKUser user) {
    }

    /**
     * The default does not invoke the request handler; a subclass must override this to respond.
     */
    @Override
    public void onCameraControlRequestReceived(ZoomVideoSDKUser user, ZoomVideoSDKCameraControlRequestType requestType, ZoomVideoSDKCameraControlRequestHandler handler) {
    }

    @Override
    public void onCameraControlRequestResult(ZoomVideoSDKUser user, boolean isApprove) {
    }

    @Override
    public void onAnnotationToolTypeChanged(ZoomVideoSDKAnnotationHelper annotationHelper, ZoomVideoSDKVideoView view, ZoomVideoSDKAnnotationToolType annotationType) {
    }

    @Override
    public void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper annotationHelper) {
    }

    @Override
    public void onAnnotationPrivilegeChange(ZoomVideoSDKUser ctrUser, ZoomVideoSDKShareAction shareAction) {
    }

    @Override
    public void onUserWhiteboardShareStatusChanged(ZoomVideoSDKUser user, ZoomVideoSDKWhiteboardHelper whiteboardHelper) {
    }

    /**
     * The exported bytes are discarded by default; a subclass that needs them must override this
     * and take them from data.
     */
    @Override
    public void onWhiteboardExported(ZoomVideoSDKExportFormat format , byte[] data) {
    }
}
