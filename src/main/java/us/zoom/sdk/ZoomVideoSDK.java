package us.zoom.sdk;

import android.content.Context;

import us.zoom.internal.ZoomVideoSDKImpl;

/**
 * getInstance always hands out the single ZoomVideoSDKImpl kept in the protected static field.
 * Every abstract method below is therefore answered by that object.
 */
public abstract class ZoomVideoSDK {
    protected static volatile ZoomVideoSDKImpl instance;

    /** create a singleton object */
    public static ZoomVideoSDK getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ZoomVideoSDK.class) {
                if (instance == null) {
                    instance = new ZoomVideoSDKImpl();
                }
            }
        }
        return instance;
    }

    /** Initialize the video SDK. */
    public abstract int initialize(Context context, ZoomVideoSDKInitParams init_param_obj);

    /** Clean up the video SDK resources. */
    public abstract int cleanup();

    /** Add a listener for event callbacks. */
    public abstract void addListener(ZoomVideoSDKDelegate listener);

    /** Remove the Zoom Video SDK listener. */
    public abstract void removeListener(ZoomVideoSDKDelegate listener);

    /** Get the video SDK version. */
    public abstract String getSDKVersion();

    /** Leave a session. */
    public abstract int leaveSession(boolean end);

    public abstract boolean isInSession();

    /** Join a session. */
    public abstract ZoomVideoSDKSession joinSession(ZoomVideoSDKSessionContext ctx);
    /**
     *  Get an instance of ZoomVideoSDKSession that represents the current session
     *  returns null or {@link ZoomVideoSDKSession}.
     */
    public abstract ZoomVideoSDKSession getSession();

    public abstract String exportLog();

    public abstract int cleanAllExportedLogs();

    /** Get an instance of ZoomVideoSDKCRCHelper  */
    public abstract ZoomVideoSDKCRCHelper getCRCHelper();

    /** Get an instance of ZoomVideoSDKCmdChannel  */
    public abstract ZoomVideoSDKCmdChannel getCmdChannel();

    /**
     *  Get an instance of ZoomVideoSDKAudioHelper
     *  @return The AudioHelper object.
     */
    public abstract ZoomVideoSDKAudioHelper getAudioHelper();

    /**
     *  Get an instance of ZoomVideoSDKAudioSettingHelper
     *  @return The AudioSettingHelper object.
     */
    public abstract ZoomVideoSDKAudioSettingHelper getAudioSettingHelper();

    /**
     *  Get an instance of ZoomVideoSDKVideoHelper
     *  @return The VideoHelper object.
     */
    public abstract ZoomVideoSDKVideoHelper getVideoHelper();

    /**
     *  Get an instance of ZoomVideoSDKVideoSettingHelper
     *  @return The VideoSettingHelper object.
     */
    public abstract ZoomVideoSDKVideoSettingHelper getVideoSettingHelper();

    /**
     *  Get an instance of ZoomVideoSDKShareHelper
     *  @return The ShareHelper object.
     */
    public abstract ZoomVideoSDKShareHelper getShareHelper();

    /**
     *  Get an instance of ZoomVideoSDKUserHelper
     *  @return The UserHelper object.
     */
    public abstract ZoomVideoSDKUserHelper getUserHelper();

    /**
     *  Get an instance of ZoomVideoSDKPhoneHelper
     *  @return The PhoneHelper object.
     */
    public abstract ZoomVideoSDKPhoneHelper getPhoneHelper();

    /**
     *  Get an instance of ZoomVideoSDKTestAudioDeviceHelper
     *  @return The TestAudioDeviceHelper object.
     */
    public abstract ZoomVideoSDKTestAudioDeviceHelper getTestAudioDeviceHelper();


    /**
     *  Get an instance of ZoomVideoSDKChatHelper
     *  @return The ChatHelper object.
     */
    public abstract ZoomVideoSDKChatHelper getChatHelper();


    public abstract ZoomVideoSDKIncomingLiveStreamHelper getIncomingLiveStreamHelper();

    public abstract ZoomVideoSDKLiveStreamHelper getLiveStreamHelper();

    /**
     *  Get an instance of ZoomVideoSDKLiveTranscriptionHelper
     *  @return The LiveTranscriptionHelper object.
     */
    public abstract ZoomVideoSDKLiveTranscriptionHelper getLiveTranscriptionHelper();


    /**
     *  Get an instance of ZoomVideoSDKVoiceInterpretationHelper
     *  @return The VoiceInterpretationHelper object.
     */
    public abstract ZoomVideoSDKVoiceInterpretationHelper getVoiceInterpretationHelper();


    /**
     * The controller and the viewer come from separate getters, so each can be obtained on its
     * own.
     */
    public abstract ZoomVideoSDKBroadcastStreamingController getBroadcastStreamingController();

    public abstract ZoomVideoSDKBroadcastStreamingViewer getBroadcastStreamingViewer();

    /**
     *  Get an instance of ZoomVideoSDKMaskHelper
     *  @return The MaskHelper object.
     */
    public abstract ZoomVideoSDKMaskHelper getMaskHelper();


    /**
     *  Get an instance of ZoomVideoSDKVirtualBackgroundHelper
     *  @return The VirtualBackgroundHelper object.
     */
    public abstract ZoomVideoSDKVirtualBackgroundHelper getVirtualBackgroundHelper();


    /**
     *  Get an instance of ZoomVideoSDKSubSessionHelper
     *  @return The SubSessionHelper object.
     */
    public abstract ZoomVideoSDKSubSessionHelper getSubSessionHelper();


    /**
     *  Get an instance of ZoomVideoSDKRecordingHelper
     *  @return The RecordingHelper object.
     */
    public abstract ZoomVideoSDKRecordingHelper getRecordingHelper();

    /**
     *  Get an instance of ZoomVideoSDKRTMSHelper
     *  @return The RTMSHelper object.
     */
    public abstract ZoomVideoSDKRTMSHelper getRealTimeMediaStreamsHelper();
}
