package us.zoom.sdk;

import java.util.List;

/**
 * Every method here is abstract with no default body. An implementer must define all of them,
 * deprecated ones included, and any method added here breaks every existing implementer at compile
 * time.
 */
public interface ZoomVideoSDKDelegate {

    /**
     * Callback for the session joined event.
     */
    void onSessionJoin();

    /**
     * callback on session leave
     */
    @Deprecated
    void onSessionLeave();

    /**
     * callback on session leave
     */
    void onSessionLeave(ZoomVideoSDKSessionLeaveReason reason);

    /**
     * Callback for the error event.
     * @param errorCode
     *          error code.
     */
    void onError(int errorCode);

    /**
     * Callback for the status of the calling a custom phone number.
     * @param status  returns the status of inviting by phone, which is {@link ZoomVideoSDKPhoneStatus}.
     */
    void onInviteByPhoneStatus(ZoomVideoSDKPhoneStatus status, ZoomVideoSDKPhoneFailedReason reason);

    /**
    * Callback event of successful call-out joining.
    * @param user  the called-out user.
    * @param sIphoneNumber the number of the called-out user.
    */
    void onCalloutJoinSuccess(ZoomVideoSDKUser user, String sIphoneNumber);

    /**
     *Callback for user join.
     * @param allUsers the users list.
     */
    void onUserJoin(ZoomVideoSDKUserHelper iUserHelper, List<ZoomVideoSDKUser> allUsers);

    /**
     *Callback for user left.
     * @param allUsers the users list.
     */
    void onUserLeave(ZoomVideoSDKUserHelper iUserHelper, List<ZoomVideoSDKUser> allUsers);

    /**
     *Callback for user video status changed.
     * @param iVideoStatusHelper the operation of the video status.
     * @param list all the video users.
     */
    void onUserVideoStatusChanged(ZoomVideoSDKVideoHelper iVideoStatusHelper,List<ZoomVideoSDKUser> list);

    /**
     *Callback for user audio status changed.
     * @param iVideoStatusHelper the audio helper.
     * @param list the users whose audio status changed.
     */
    void onUserAudioStatusChanged(ZoomVideoSDKAudioHelper iVideoStatusHelper,List<ZoomVideoSDKUser> list);

    /**
     * Takes only the user, whereas onUserHostChanged also passes the user helper.
     */
    void onUserManagerChanged(ZoomVideoSDKUser iUser);

    /**
     *Callback for user name changed.
     * @param iUser the user who's name is changed.
     */
    void onUserNameChanged(ZoomVideoSDKUser iUser);
    /**
     * Callback for the user network status changed.
     * @param type {@link ZoomVideoSDKDataType}.
     * @param level {@link ZoomVideoSDKNetworkStatus}.
     */
    void onUserNetworkStatusChanged(ZoomVideoSDKDataType type, ZoomVideoSDKNetworkStatus level,ZoomVideoSDKUser iUser);

    /**
     *Callback for user active audio changed.
     * @param iAudioHelper the active audio.
     * @param list the active audio list.
     */
    void onUserActiveAudioChanged(ZoomVideoSDKAudioHelper iAudioHelper,List<ZoomVideoSDKUser> list);

    /**
     * Callback for the audio level change of a user.
     */
    void onAudioLevelChanged(int level, boolean audioSharing, ZoomVideoSDKUser user);

    /**
     * Callback for the mixed audio raw data from the server.
     * @param data audio raw data received {@link ZoomVideoSDKAudioRawData}.
     */
    void onMixedAudioRawDataReceived(ZoomVideoSDKAudioRawData data);

    /**
     * Callback for the one-way audio raw data from the server.
     * @param data audio raw data received {@link ZoomVideoSDKAudioRawData}.
     * @param user speaker object, please check {@link ZoomVideoSDKUser} for details.
     */
    void onOneWayAudioRawDataReceived(ZoomVideoSDKAudioRawData data, ZoomVideoSDKUser user);

    /**
     * Callback for the audio raw data of the shared screen.
     * @param data audio raw data received {@link ZoomVideoSDKAudioRawData}.
     */
    void onShareAudioRawDataReceived(ZoomVideoSDKAudioRawData data);

    /**
     * Callback for the microphone's volume changed.
     * @param micVolume current microphone volume
     * @param speakerVolume current speaker volume.
     */
    void onMicSpeakerVolumeChanged(int micVolume, int speakerVolume);

    /**
     * Callback for the command channel connect result.
     */
    void onCommandChannelConnectResult(boolean bSuccess);

    /**
     * Callback for the command received callback.
     * @param sender sender of the command of {@link ZoomVideoSDKUser}
     * @param strCmd the request context of the command
     */
    void onCommandReceived(ZoomVideoSDKUser sender, String strCmd);

    /**
     * Callback for the canvas snapshot taking result.
     * @param iUser of 'Self' or other Users.
     * @param success result of canvas snapshot taking.
     */
    void onCanvasSnapshotTaken(ZoomVideoSDKUser iUser, boolean success);

    /**
     * Callback for the error of snapshot taking failed.
     * @param iUser the remote user for taking canvas snapshot.
     */
    void onCanvasSnapshotIncompatible(ZoomVideoSDKUser iUser);

    /**
     * Callback for the spoken Language changed.
     * @param iLanguage {@link ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage}.
     */
    void onSpokenLanguageChanged(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage iLanguage);

    /**
     * Callback for the caption message.
     * @param iMessageInfo caption message.
     */
    void onLiveTranscriptionMsgInfoReceived(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo iMessageInfo);

    /**
     * Callback for the caption message while choose other languages.
     * @param iMessageInfo caption message.
     */
    void onOriginalLanguageMsgReceived(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo iMessageInfo);

    /**
     * Callback for the caption message error.
     * @param iSpoken spoken language.
     * @param iListening listening language.
     */
    void onLiveTranscriptionMsgError(ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage iSpoken, ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage iListening);

    /**
     * Callback for the status of Live Transcription(captions).
     * @param status the status of Live Transcription.
     */
    void onLiveTranscriptionStatus(ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus status);

    /**
     * Callback for the video alpha channel status change.
     * @param enabled enable/disable video alpha channel feature.
     */
    void onVideoAlphaChannelStatusChanged(boolean enabled);
    /**
     * Callback for the share canvas subscribe failing.
     * @param iUser the sharing user.
     * @param videoView {@link ZoomVideoSDKVideoView}.
     * @param shareAction {@link ZoomVideoSDKShareAction}.
     */
    void onShareCanvasSubscribeFail(ZoomVideoSDKUser iUser, ZoomVideoSDKVideoView videoView, ZoomVideoSDKShareAction shareAction);

    /**
     * Overload of the three-argument onShareCanvasSubscribeFail above. This one leads with a fail
     * reason and takes the shared user second, and an implementer must handle both.
     */
    void onShareCanvasSubscribeFail(ZoomVideoSDKVideoSubscribeFailReason iFailReason, ZoomVideoSDKUser sharedUser, ZoomVideoSDKVideoView videoView);

    /**
     *   Callback for the proxy setting notification
     * @param handler {@link ZoomVideoSDKProxySettingHandler}.
     */
    void onProxySettingNotification(ZoomVideoSDKProxySettingHandler handler);



    /**
     * Callback for the SSl Certificate having been verified unsuccessful notification.
     * @param info {@link ZoomVideoSDKSSLCertificateInfo}.
     */
    void onSSLCertVerifiedFailNotification(ZoomVideoSDKSSLCertificateInfo info);

    /**
     * Callback for the current user cloud recording status notification.
     * @param status {@link ZoomVideoSDKRecordingStatus}.
     */
    void onCloudRecordingStatus(ZoomVideoSDKRecordingStatus status, ZoomVideoSDKRecordingConsentHandler handler);

    /**
     * Callback for the remote user's cloud recording notification.
     * @param iUser the remote user who triggers the cloud recording.
     */
    void onUserRecordingConsent(ZoomVideoSDKUser iUser);

    /**
     * Like the reason-first share overload, this leads with a fail reason, here for a video user
     * and view.
     */
    void onVideoCanvasSubscribeFail(ZoomVideoSDKVideoSubscribeFailReason iFailReason, ZoomVideoSDKUser videoUser, ZoomVideoSDKVideoView preview_video_view);


    /**
     * Callback for when the session requires a password.
     * @param handler returns the input password context.
     */
    void onSessionNeedPassword(ZoomVideoSDKPasswordHandler handler);

    /**
     * Callback for when the input password is wrong.
     * @param handler returns the input password context.
     */
    void onSessionPasswordWrong(ZoomVideoSDKPasswordHandler handler);

    /**
     * Callback for the host change.
     * @param iUser the new host.

     */
    void onUserHostChanged(ZoomVideoSDKUserHelper userHelper, ZoomVideoSDKUser iUser);

    /**
     * Callback for failing to start sharing.
     * @param iUser the user whose share failed.
     */
    void onFailedToStartShare(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser iUser);

    /**
     * Callback for user share status changed.
     * @param iUser user who is sharing screen.
     */
    void onUserShareStatusChanged(ZoomVideoSDKShareHelper shareHelper,ZoomVideoSDKUser iUser, ZoomVideoSDKShareStatus status);

    /**
     * Differs from the overload above only in its third parameter type, ShareAction instead of
     * ShareStatus. A call passing a null literal there is ambiguous and will not compile without a
     * cast.
     */
    void onUserShareStatusChanged(ZoomVideoSDKShareHelper shareHelper,ZoomVideoSDKUser iUser, ZoomVideoSDKShareAction sharestatus);

    /**
     * Deprecated, but still abstract, so implementers must keep an override.
     */
    @Deprecated
    void onUserVideoNetworkStatusChanged(ZoomVideoSDKNetworkStatus status, ZoomVideoSDKUser iUser);

    /**
     * Deprecated like the one above, and it takes an isMySelf flag instead of a user.
     */
    @Deprecated
    void onShareNetworkStatusChanged(ZoomVideoSDKNetworkStatus status, boolean isMySelf);

    /**
     * Takes the helper, the user and a ShareAction, matching the ShareAction overload of
     * onUserShareStatusChanged.
     */
    void onShareContentChanged(ZoomVideoSDKShareHelper shareHelper, ZoomVideoSDKUser iUser, ZoomVideoSDKShareAction shareAction);

    void onShareContentSizeChanged(ZoomVideoSDKShareHelper shareHelper,ZoomVideoSDKUser iUser, ZoomVideoSDKShareAction shareaction);

    void onShareSettingChanged(ZoomVideoSDKShareSetting setting);

    /**
     * Callback for the host asking to unmute.
     */
    void onHostAskUnmute();

    /**
     * Callback for the current user's audio source type change.
     * @param iAudioDeviceType the new audio device.
     */
    void onMyAudioSourceTypeChanged(ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioDevice iAudioDeviceType);


    /**
     * The content comes first and the sender's name second. Both are Strings, so swapping them
     * still compiles.
     */
    void onBroadcastMessageFromMainSession(String strMessageContent, String senderName);

    /**
     * The sub-session callbacks hand over kit, manager, participant or handler objects rather than
     * plain values.
     */
    void onSubSessionUsersUpdate(SubSessionKit subSession);

    void onSubSessionManagerHandle(ZoomVideoSDKSubSessionManager manager);

    void onSubSessionParticipantHandle(ZoomVideoSDKSubSessionParticipant participant);

    /**
     * Passes the new status together with the whole sub-session list.
     */
    void onSubSessionStatusChanged(ZoomVideoSDKSubSessionStatus zoomVideoSDKSubSessionStatus, List<SubSessionKit> subSessionList);

    void onSubSessionUserHelpRequest(SubSessionUserHelpRequestHandler helpRequestHandler);

    void onSubSessionUserHelpRequestResult(ZoomVideoSDKUserHelpRequestResult zoomVideoSDKUserHelpRequestResult);

    /*
     * Callback for the streaming join status changed notification.
     *
     * @param joinStatus {@link ZoomVideoSDKStreamingJoinStatus}.
     */
    void onStreamingJoinStatusChanged(ZoomVideoSDKStreamingJoinStatus joinStatus);


    /**
     * The start, stop, bind and unbind responses share one signature, a success flag plus a
     * description, so they differ only by name.
     */
    void onStartIncomingLiveStreamResponse(boolean success, String description);
    void onStopIncomingLiveStreamResponse(boolean success, String description);

    void onBindIncomingLiveStreamResponse(boolean success, String description);

    void onUnbindIncomingLiveStreamResponse(boolean success, String description);

    /**
     * Same success flag, but with a status list in place of the description.
     */
    void onIncomingLiveStreamStatusResponse(boolean success, List<IncomingLiveStreamStatus> infoList);

    void onStartBroadcastResponse(boolean success, String description);

    /**
     * Unlike onStartBroadcastResponse, this carries only the flag and no description.
     */
    void onStopBroadcastResponse(boolean success);

    /**
     * Pairs the success flag with a control status object.
     */
    void onGetBroadcastControlStatus(boolean success, ZoomVideoSDKBroadcastControlStatus status);
    void onLiveStreamStatusChanged(ZoomVideoSDKLiveStreamHelper liveStreamHelper, ZoomVideoSDKLiveStreamStatus status);

    /**
     * Takes the same two arguments in the same order as the deprecated
     * onUserVideoNetworkStatusChanged.
     */
    void onUserOverallNetworkStatusChanged(ZoomVideoSDKNetworkStatus networkStatus, ZoomVideoSDKUser iUser);

    void onCallCRCDeviceStatusChanged(ZoomVideoSDKCRCCallStatus status);

    /**
     * Status and failure arrive through separate callbacks, so an implementer needs both to see
     * every outcome.
     */
    void onRealTimeMediaStreamsStatus(RealTimeMediaStreamsStatus status);

    void onRealTimeMediaStreamsFail(RealTimeMediaStreamsFailReason failReason);

    /**
     * Callback for the voice interpretation ready notification.
     */
    void onVoiceInterpretationReady();

    /**
     * Callback for the microphone test status change.
     * @param status  {@link ZoomVideoSDKTestMicStatus}.
     */
    void onTestMicStatusChanged(ZoomVideoSDKTestMicStatus status);

    /**
     * Callback for the camera status change notification.
     * @param cameraId id of the UVC camera
     * @param status of the UVC camera
     */
    public void onUVCCameraStatusChange(String cameraId, UVCCameraStatus status);

    /**
     * Callback for the status of the file transfer progress.
     * @param fileUploader sendFile
     * @param getTransStatus file Trans Status
     */
    void onSendFileStatus(ZoomVideoSDKSendFile fileUploader, ZoomVideoSDKFileTransferStatus getTransStatus);

    /**
     * Callback for the status of the file transfer progress.
     * @param fileDownloader existed file downloader
     * @param getTransStatus file Trans Status
     */
    void onReceiveFileStatus(ZoomVideoSDKReceiveFile fileDownloader, ZoomVideoSDKFileTransferStatus getTransStatus);
    /*
     * Callback for the chat message notification.
     * @param messageItem new chat message
     */
    public void onChatNewMessageNotify(ZoomVideoSDKChatHelper chatHelper, ZoomVideoSDKChatMessage messageItem);

    /*
     * Callback for the chat privilege.
     *  @param privilege the privilege of chat
     */
    public void onChatPrivilegeChanged(ZoomVideoSDKChatHelper chatHelper, ZoomVideoSDKChatPrivilegeType privilege);

    /*
     * Callback for a chat message deletion.
     *  @param messageID the deleted message
     *  @param deleteBy who deleted the message
     */
    public void onChatDeleteMessageNotify(ZoomVideoSDKChatHelper chatHelper, String messageID, ZoomVideoSDKChatMessageDeleteType deleteBy);

    /**
     * Callback for the video spotlight status.
     * @param videoUserList
     *          The list of video user.
     */
    public void onSpotlightVideoChanged(ZoomVideoSDKVideoHelper videoHelper,List<ZoomVideoSDKUser> videoUserList);

    /**
     *  Callback for the Multi Camera Stream Status
     * @param status
     *          {@link ZoomVideoSDKMultiCameraStreamStatus}.
     * @param user
     *          user who are sending multi camera Stream.
     */
    public void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKRawDataPipe pipe);

    /**
     * Callback for the Multi Camera Stream Status.
     * @param user
     * @param canvas
     */
    void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKVideoCanvas canvas);

    /**
     * Callback for received QOS statistics.
     * @param statistics
     * @param user
     */
    void onQOSStatisticsReceived(ZoomVideoSDKQOSStatistics statistics , ZoomVideoSDKUser user);

    /**
     * Callback for camera control request.
     * @param user;  ZoomVideoSDKUser
     * @param requestType ZoomVideoSDKCameraControlRequestType.
     */
    void onCameraControlRequestReceived(ZoomVideoSDKUser user, ZoomVideoSDKCameraControlRequestType requestType, ZoomVideoSDKCameraControlRequestHandler handler);

    /**
     * Callback for camera control result.
     * @param isApprove: boolean.
     */
    void onCameraControlRequestResult(ZoomVideoSDKUser user, boolean isApprove);

    /**
     * Callback for annotation tool type changed.
     * @param annotationHelper ZoomVideoSDKAnnotationHelper.
     * @param view ZoomVideoSDKVideoView.
     * @param annotationType ZoomVideoSDKAnnotationToolType.
     */
    void onAnnotationToolTypeChanged(ZoomVideoSDKAnnotationHelper annotationHelper, ZoomVideoSDKVideoView view, ZoomVideoSDKAnnotationToolType annotationType);

    /**
     * Callback for annotation helper clean-up.
     * @param annotationHelper instance of ZoomVideoSDKAnnotationHelper.
     */
    void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper annotationHelper);
    /**
     * Takes a user and a ShareAction but no annotation helper, unlike the two annotation callbacks
     * above.
     */
    void onAnnotationPrivilegeChange(ZoomVideoSDKUser ctrUser, ZoomVideoSDKShareAction shareAction);


    /**
     * The whiteboard helper comes second, after the user.
     */
    void onUserWhiteboardShareStatusChanged(ZoomVideoSDKUser user, ZoomVideoSDKWhiteboardHelper whiteboardHelper);

    /**
     * The only callback here that hands over a byte array, which comes with an export format
     * value.
     */
    void onWhiteboardExported(ZoomVideoSDKExportFormat format , byte[] data);
}
