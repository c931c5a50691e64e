package us.zoom.internal;

import java.nio.ByteBuffer;

import us.zoom.sdk.ZoomVideoSDKAudioRawData;

/** A frame of raw audio from the core: its samples and format, and the core's frame handle. */
public class ZoomVideoSDKAudioRawDataImpl extends ZoomVideoSDKNativeObject implements ZoomVideoSDKAudioRawData {
    private final ByteBuffer buffer;
    private final int bufferLen;
    private final int sampleRate;
    private final int channelNum;

    public ZoomVideoSDKAudioRawDataImpl(ByteBuffer buffer, int bufferLen, int sampleRate, int channelNum, long nativeHandle) {
        super(nativeHandle);
        this.buffer = buffer;
        this.bufferLen = bufferLen;
        this.sampleRate = sampleRate;
        this.channelNum = channelNum;
    }
}
