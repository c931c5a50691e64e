/*
 * Keeps six values of one message, all final and set once in the constructor; no accessor reads
 * them back in this class.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;

/** A transcribed message as the core reported it. */
public class LiveTranscriptionMessageInfoImpl implements ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionMessageInfo {
    private final String messageId;
    private final String speakerId;
    private final String speakerName;
    private final String content;
    private final long timeStamp;
    private final int messageType;

    /**
     * Copies each argument as given; the Strings may be null or empty, and timeStamp and
     * messageType are not checked.
     */
    public LiveTranscriptionMessageInfoImpl(String messageId, String speakerId, String speakerName, String content, long timeStamp, int messageType) {
        this.messageId = messageId;
        this.speakerId = speakerId;
        this.speakerName = speakerName;
        this.content = content;
        this.timeStamp = timeStamp;
        this.messageType = messageType;
    }
}
