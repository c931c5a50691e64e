/*
 * Static entry point to the native SDK: lifecycle calls (initialize, joinSession, leaveSession,
 * cleanup), listener registration, log export, and getters for every feature helper. Each public
 * method forwards its arguments to a private native method of the same name plus "Impl" and
 * returns its result unchanged, so no state lives on the Java side. Helpers, listeners and the
 * internal event come back or go out as raw long handles instead of Java objects, and those
 * handles mean nothing to Java code beyond being passed back to native methods.
 */
package us.zoom.internal;

public class IZoomVideoSDK {


    /**
     * Private so that callers go through the public forwarders below, which add no checks of their
     * own.
     */
    private static native void addListenerImpl(long listener);

    private static native int cleanAllExportedLogsImpl();

    private static native int cleanupImpl();

    private static native String exportLogImpl();

    private static native long getAudioDeviceTestHelperImpl();

    private static native long getAudioHelperImpl();

    private static native long getAudioSettingHelperImpl();

    private static native long getBroadcastStreamingControllerImpl();

    private static native long getBroadcastStreamingViewerImpl();

    private static native long getCRCHelperImpl();

    private static native long getChatHelperImpl();

    private static native long getCmdChannelImpl();

    private static native long getIncomingLiveStreamHelperImpl();

    private static native long getInternalHelperImpl();

    private static native long getLiveStreamHelperImpl();

    private static native long getLiveTranscriptionHelperImpl();

    private static native long getNetworkConnectionHelperImpl();

    private static native long getPhoneHelperImpl();

    private static native long getRealTimeMediaStreamsHelperImpl();

    private static native long getRecordingHelperImpl();

    private static native String getSDKVersionImpl();

    private static native long getSessionInfoImpl();

    private static native long getShareHelperImpl();

    private static native long getShareSettingHelperImpl();

    private static native long getSubSessionHelperImpl();

    private static native long getUserHelperImpl();

    private static native long getVideoHelperImpl();

    private static native long getVideoSettingHelperImpl();

    private static native long getVoiceInterpretationHelperImpl();

    private static native long getWhiteboardHelperImpl();

    /**
     * The context is typed Object, so the Java compiler lets any object through and only the
     * native side sees its real type.
     */
    private static native int initializeImpl(Object context);

    private static native boolean isInSessionImpl();

    /**
     * Unlike initialize and leaveSession, joining returns a long handle rather than an int status.
     */
    private static native long joinSessionImpl(Object context);

    /**
     * The boolean decides between leaving and ending the session for everyone, as the native side
     * interprets it.
     */
    private static native int leaveSessionImpl(boolean end);

    private static native void removeListenerImpl(long listener);

    private static native void resetShareNetworkStatusImpl(boolean isSendNetwork, boolean isRecvNetwork);

    private static native void setInternalEventImpl(long event);

    /**
     * The listener is a native handle, not a Java object; removeListener takes the same kind of
     * value.
     */
    public static void addListener(long listener) { addListenerImpl(listener); };

    /**
     * Returns the native int result directly.
     */
    public static int cleanAllExportedLogs() { return cleanAllExportedLogsImpl(); }

    public static int cleanup() { return cleanupImpl(); }

    /**
     * The returned String comes straight from native code.
     */
    public static String exportLog() { return exportLogImpl(); }

    /**
     * None of the helper getters cache their results, so each call crosses into native code again.
     */
    public static long getAudioDeviceTestHelper() { return getAudioDeviceTestHelperImpl(); }

    public static long getAudioHelper() { return getAudioHelperImpl(); }

    public static long getAudioSettingHelper() { return getAudioSettingHelperImpl(); }

    public static long getBroadcastStreamingController() { return getBroadcastStreamingControllerImpl(); }

    public static long getBroadcastStreamingViewer() { return getBroadcastStreamingViewerImpl(); }

    public static long getCRCHelper() { return getCRCHelperImpl(); }

    public static long getChatHelper() { return getChatHelperImpl(); }

    public static long getCmdChannel() { return getCmdChannelImpl(); }

    public static long getIncomingLiveStreamHelper() { return getIncomingLiveStreamHelperImpl(); }

    public static long getInternalHelper() { return getInternalHelperImpl(); }

    public static long getLiveStreamHelper() { return getLiveStreamHelperImpl(); }

    public static long getLiveTranscriptionHelper() { return getLiveTranscriptionHelperImpl(); }


    public static long getNetworkConnectionHelper() { return getNetworkConnectionHelperImpl(); }

    public static long getPhoneHelper() { return getPhoneHelperImpl(); }

    public static long getRealTimeMediaStreamsHelper() { return getRealTimeMediaStreamsHelperImpl(); }

    public static long getRecordingHelper() { return getRecordingHelperImpl(); }

    public static String getSDKVersion() { return getSDKVersionImpl(); }

    public static long getSessionInfo() { return getSessionInfoImpl(); }

    public static long getShareHelper() { return getShareHelperImpl(); }

    public static long getShareSettingHelper() { return getShareSettingHelperImpl(); }

    public static long getSubSessionHelper() { return getSubSessionHelperImpl(); }

    public static long getUserHelper() { return getUserHelperImpl(); }

    public static long getVideoHelper() { return getVideoHelperImpl(); }

    public static long getVideoSettingHelper() { return getVideoSettingHelperImpl(); }

    public static long getVoiceInterpretationHelper() { return getVoiceInterpretationHelperImpl(); }

    public static long getWhiteboardHelper() { return getWhiteboardHelperImpl(); }

    /**
     * Passes the context through untouched; the int result is whatever the native side reports.
     */
    public static int initialize(Object context) { return initializeImpl(context); }

    public static boolean isInSession() { return isInSessionImpl(); }

    public static long joinSession(Object context) { return joinSessionImpl(context); }

    public static int leaveSession(boolean end) { return leaveSessionImpl(end); }

    public static void removeListener(long listener) { removeListenerImpl(listener); }

    /**
     * The two flags are forwarded independently, one for the sending side and one for the
     * receiving side.
     */
    public static void resetShareNetworkStatus(boolean isSendNetwork, boolean isRecvNetwork) { resetShareNetworkStatusImpl(isSendNetwork, isRecvNetwork); }

    /**
     * Hands a native handle of the internal event object to the native layer.
     */
    public static void setInternalEvent(long pInernal) { setInternalEventImpl(pInernal); }
}
