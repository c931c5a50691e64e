package us.zoom.sdk;

import java.util.List;

/**
 * A participant in the session. The deprecated canSetUserVolume, getUserVolume and setUserVolume
 * have the same parameters and results as the PlaybackVolume methods, so callers can move across
 * by name alone. The volume calls report success as a boolean, while transferFile returns an int
 * code; the Errors_Filetransfer codes 7500 to 7502 are in ZoomVideoSDKErrors. getVideoPipe and
 * getVideoCanvas give one stream each, and the MultiCamera lists return several. getNetworkLevel
 * reports one ZoomVideoSDKDataType, and getOverallNetworkLevel reports the user as a whole.
 */
public interface ZoomVideoSDKUser {
    /**
     * Gets the user name
     * @return user name
     */
    public String getUserName();

    /**
     * Gets the unique ID of user.
     * @return user ID
     */
    public String getUserID();

    /**
     * Gets the GUID of user.
     * @return user GUID
     */
    public String getUserGUID();
    /**
     * Checks whether the user is the host.
     * @return true/false
     */
    public boolean isHost();
    /**
     * Checks whether the user is the manager.
     * @return true/false
     */
    public boolean isManager();

    /**
     * Gets the identifier of the current user.
     * @return string
     */
    public String getUserKey();

    /**
     * Gets the user’s custom identifier.
     * @return string
     */
    @Deprecated
    public String getCustomIdentity();

    /**
     * Gets the whiteboard status of the user
     * @return ZoomVideoSDKWhiteboardStatus status
     */
    public ZoomVideoSDKWhiteboardStatus getWhiteboardStatus();

    /**
     * Gets the user audio status
     * @return ZoomVideoSDKAudioStatus
     */
    public ZoomVideoSDKAudioStatus getAudioStatus();

    /**
     * Checks whether the volume of the user can be set
     * @param yesOrNo
     * @return true/false
     */
    @Deprecated
    public boolean canSetUserVolume(boolean yesOrNo);

    /**
     * Get volume of user
     * @param isRemote
     * @return the volume of user
     */
    @Deprecated
    public float getUserVolume(boolean isRemote);

    /**
     * Set volume of user
     * @param fVolume    float value
     * @param isRemote    boolean value    set remote user volume or not
     * @return true/false
     */
    @Deprecated
    public boolean setUserVolume(float fVolume, boolean isRemote);

    /**
     * Gets the network level of transmit in audio/video/share module
     * @param datatype
     * @return {@link ZoomVideoSDKNetworkStatus}
     */
    public ZoomVideoSDKNetworkStatus getNetworkLevel(ZoomVideoSDKDataType datatype);

    /**
     * Gets overall network level of user.
     * @return {@link ZoomVideoSDKNetworkStatus}
     */
    public ZoomVideoSDKNetworkStatus getOverallNetworkLevel();

    /**
     * Checks whether the user is spotlighting video
     * @return true/false
     */
    public boolean isVideoSpotLighted();

    /**
     * Gets the audio level of the user
     * @return the audio level
     */
    public int getAudioLevel();

    /**
     * Gets the whether Incoming live stream user.
     * @return YES / NO
     */
    public boolean isIncomingLiveStreamUser();

    /**
     * Checks if a participant assigned to a subsession.
     * @return Returns TRUE if participants are in a subsession, otherwise FALSE.
     */
    public boolean isInSubSession();

    /**
     * Get user's ability of remote control
     * @return   camera controller
     */
    public ZoomVideoSDKRemoteCameraControlHelper getRemoteCameraControlHelper();

    /**
     * Use this function to transfer the large file to user.
     * @param path the path of file
     * @return error code
     */
    public int transferFile(String path);

    /**
     * Get the share video list of user.
     */
    public List<ZoomVideoSDKShareAction> getShareActionList();

    /**
     * Set the playback volume of user.
     * @param fVolume float value
     * @param isRemote boolean value    set remote user volume or not
     * @return true/false
     */
    public boolean setUserPlaybackVolume(float fVolume, boolean isRemote);

    /**
     * Get the playback volume of user.
     * @param isRemote boolena value    remote user volume or not
     * @return the volume of user.
     */
    public float getUserPlaybackVolume(boolean isRemote);

    /**
     * Checks whether the playback volume of the user can be set.
     * @param yesOrNo boolean value     set yes or no
     * @return true/false
     */
    public boolean canSetUserPlaybackVolume(boolean yesOrNo);

    /**
     * Get the share statistics information of the user
     */
    public ZoomVideoSDKShareStatisticInfo getShareStatisticInfo();

    /**
     * Get the video statistics information of user
     */
    public ZoomVideoSDKVideoStatisticInfo getVideoStatisticInfo();

    /**
     * Get the video pipe of the user.
     */
    public ZoomVideoSDKRawDataPipe getVideoPipe();

    /**
     * Get the video canvas of the user.
     */
    public ZoomVideoSDKVideoCanvas getVideoCanvas();

    /**
     * Get the video pipes of the user.
     */
    public List<ZoomVideoSDKRawDataPipe> getMultiCameraStreamList();

    /**
     * Get the video canvases of the user.
     */
    public List<ZoomVideoSDKVideoCanvas> getMultiCameraCanvasList();

    /**
     * Whether or not user has given individual recording consent
     */
    public boolean hasIndividualRecordingConsent();
}
