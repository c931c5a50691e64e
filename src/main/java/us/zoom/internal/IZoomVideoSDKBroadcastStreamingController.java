/*
 * Controls broadcast streaming for the native object behind a given handle: check support, check
 * whether a broadcast can start, start and stop it, and read its status per channel. Every public
 * method forwards its arguments unchanged to the matching private native method.
 */
package us.zoom.internal;

public class IZoomVideoSDKBroadcastStreamingController {


    private static native boolean canStartBroadcastImpl(long nativeHandle);

    /**
     * Status and stop are keyed by a channel ID string, while start takes only the handle.
     */
    private static native int getBroadcastStatusImpl(long nativeHandle, String channelId);

    private static native boolean isBroadcastStreamingSupportedImpl(long nativeHandle);



    private static native int  startBroadcastImpl(long nativeHandle);

    private static native int stopBroadcastImpl(long nativeHandle, String channelId);


    public static boolean canStartBroadcast(long nativeHandle) {return  canStartBroadcastImpl(nativeHandle); }

    public static int getBroadcastStatus(long nativeHandle, String channelId) {return  getBroadcastStatusImpl(nativeHandle, channelId); }

    public static boolean isBroadcastStreamingSupported(long nativeHandle) {return  isBroadcastStreamingSupportedImpl(nativeHandle); }

    /**
     * The int result is returned as the native side gives it, with no Java-side checks.
     */
    public static int  startBroadcast(long nativeHandle) {return  startBroadcastImpl(nativeHandle); }

    public static int stopBroadcast(long nativeHandle, String channelId) {return  stopBroadcastImpl(nativeHandle, channelId); }
}
