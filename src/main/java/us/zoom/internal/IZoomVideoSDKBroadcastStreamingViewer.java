/*
 * Lets a viewer join and leave a broadcast stream by URL and password, read the join status, and
 * subscribe or unsubscribe audio and video, all for the native object behind the given handle.
 * Each public method forwards its arguments unchanged to a private native method and returns the
 * native int result.
 */
package us.zoom.internal;

public class IZoomVideoSDKBroadcastStreamingViewer {


    private static native int getStreamingJoinStatusImpl(long nativeHandle);

    /**
     * The URL and password strings go to native code without checks.
     */
    private static native int joinStreamingImpl( long nativeHandle, String url, String password);

    private static native int leaveStreamingImpl( long nativeHandle);

    /**
     * The second argument is a raw native value passed along untouched.
     */
    private static native int subscribeAudioImpl(long nativeHandle, long pAudioAspectRatio);

    /**
     * Video subscription takes a subgroup ID plus a native value for the aspect ratio.
     */
    private static native int subscribeVideoImpl(long nativeHandle,int nSubGroupId, long pAspectRatio);

    private static native int unSubscribeAudioImpl( long nativeHandle);

    /**
     * Unsubscribing video takes a remote-user handle, while unsubscribing audio takes only the
     * viewer handle.
     */
    private static native int unSubscribeVideoImpl(long nativeHandle,long pRemoteUser);


    public static int getStreamingJoinStatus(long nativeHandle) {return  getStreamingJoinStatusImpl(nativeHandle); }

    public static int joinStreaming( long nativeHandle, String url, String password) {return  joinStreamingImpl(nativeHandle, url, password); }

    public static int leaveStreaming( long nativeHandle) {return  leaveStreamingImpl(nativeHandle); }

    public static int subscribeAudio(long nativeHandle, long pAudioAspectRatio) {return  subscribeAudioImpl(nativeHandle, pAudioAspectRatio); }

    public static int subscribeVideo(long nativeHandle,int nSubGroupId, long pAspectRatio) {return  subscribeVideoImpl(nativeHandle, nSubGroupId, pAspectRatio); }

    public static int unSubscribeAudio( long nativeHandle) {return  unSubscribeAudioImpl(nativeHandle); }

    public static int unSubscribeVideo(long nativeHandle,long pRemoteUser) {return  unSubscribeVideoImpl(nativeHandle, pRemoteUser); }
}
