/*
 * Bridges a native broadcast-streaming audio callback to a Java listener. The constructor creates
 * the native counterpart and keeps its handle, native code calls onAudioRawDataReceived with a raw
 * data pointer, and release frees the native side.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKBroadcastStreamingAudioCallback;

public class ZoomVideoSDKBroadcastStreamingAudioCallbackJNI {

    private long pCallback;
    private ZoomVideoSDKBroadcastStreamingAudioCallback audioCallback;

    public ZoomVideoSDKBroadcastStreamingAudioCallbackJNI(ZoomVideoSDKBroadcastStreamingAudioCallback callback) {
        this.audioCallback = callback;
        this.pCallback = initImpl();
    }

    public long getNativeHandle() {
        return pCallback;
    }

    private native long initImpl();

    private native void unitImpl(long pCallback);

    /**
     * Reads the buffer, length, sample rate and channel count through the pointer and wraps them
     * together with it. Does nothing once release has cleared the listener.
     */
    public void onAudioRawDataReceived(long pData) {
        if (audioCallback != null) {
            ZoomVideoSDKAudioRawDataImpl audioRawDataImpl = new ZoomVideoSDKAudioRawDataImpl(
                    AudioRawData.getBuffer(pData),
                    AudioRawData.getBufferLen(pData),
                    AudioRawData.getSampleRate(pData),
                    AudioRawData.getChannelNum(pData),
                    pData
            );
            this.audioCallback.onAudioRawDataReceived(audioRawDataImpl);
        }
    }

    public void release() {
        // Afterwards the handle reads 0 and any incoming data is dropped.
        unitImpl(pCallback);
        pCallback = 0;
        audioCallback = null;
    }

}
