/*
 * Reads the fields of one core chat message: id, sender, receiver, content, timestamp and two
 * flags. Each field comes through a native getter keyed by the message handle, and nothing is
 * cached, so each getter asks the core again.
 */
package us.zoom.internal;

/** JNI wrapper of the core's chat messages (handles from the chat callbacks). */
public class IZoomVideoSDKChatMessage {
    public static String getMessageID(long handle) {
        return getMessageIDImpl(handle);
    }

    /**
     * Sender and receiver come back as long user handles. JNIMappingHelper.getUserByHandle turns
     * such a handle into the shared user object, and returns null for handle 0.
     */
    public static long getSendUser(long handle) {
        return getSendUserImpl(handle);
    }

    public static long getReceiveUser(long handle) {
        return getReceiveUserImpl(handle);
    }

    public static String getContent(long handle) {
        return getContentImpl(handle);
    }

    public static long getTimeStamp(long handle) {
        return getTimeStampImpl(handle);
    }

    public static boolean isChatToAll(long handle) {
        return isChatToAllImpl(handle);
    }

    public static boolean isSelfSend(long handle) {
        return isSelfSendImpl(handle);
    }

    private static native String getMessageIDImpl(long handle);
    private static native long getSendUserImpl(long handle);
    private static native long getReceiveUserImpl(long handle);
    private static native String getContentImpl(long handle);
    private static native long getTimeStampImpl(long handle);
    private static native boolean isChatToAllImpl(long handle);
    private static native boolean isSelfSendImpl(long handle);
}
