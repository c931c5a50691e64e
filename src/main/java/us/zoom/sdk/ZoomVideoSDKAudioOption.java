package us.zoom.sdk;

/** Audio settings for joining a session: connect audio at once, and join muted. */
public class ZoomVideoSDKAudioOption {
    public boolean connect = true;
    public boolean mute = false;
}
