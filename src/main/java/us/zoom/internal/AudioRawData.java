/*
 * Static pass-throughs from a raw audio frame handle to native getters for its data buffer, buffer
 * length, sample rate and channel count; each call reads the native frame the handle refers to and
 * keeps no Java-side state.
 */
package us.zoom.internal;

import java.nio.ByteBuffer;

/** JNI wrapper of the core's raw audio frames (handles from the raw audio callbacks). */
public class AudioRawData {
    public static ByteBuffer getBuffer(long handle) {
        return getBufferImpl(handle);
    }

    public static int getBufferLen(long handle) {
        return getBufferLenImpl(handle);
    }

    public static int getSampleRate(long handle) {
        return getSampleRateImpl(handle);
    }

    public static int getChannelNum(long handle) {
        return getChannelNumImpl(handle);
    }

    private static native ByteBuffer getBufferImpl(long handle);

    private static native int getBufferLenImpl(long handle);

    private static native int getSampleRateImpl(long handle);

    private static native int getChannelNumImpl(long handle);
}
