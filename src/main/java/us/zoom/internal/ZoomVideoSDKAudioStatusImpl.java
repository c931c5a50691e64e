/*
 * Holds a user's audio type and mute and talking flags, fixed at construction and returned
 * unchanged by the three getters.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKAudioStatus;

/** A user's audio as the core reported it. */
public class ZoomVideoSDKAudioStatusImpl implements ZoomVideoSDKAudioStatus {
    private final ZoomVideoSDKAudioType audioType;
    private final boolean isMuted;
    private final boolean isTalking;

    /**
     * Stores the values as given; audioType may be null, and getAudioType then returns null.
     */
    public ZoomVideoSDKAudioStatusImpl(ZoomVideoSDKAudioType audioType, boolean isMuted, boolean isTalking) {
        this.audioType = audioType;
        this.isMuted = isMuted;
        this.isTalking = isTalking;
    }

    @Override
    public ZoomVideoSDKAudioType getAudioType() {
        return audioType;
    }

    @Override
    public boolean isMuted() {
        return isMuted;
    }

    @Override
    public boolean isTalking() {
        return isTalking;
    }
}
