/*
 * Mutable set of join parameters for one session. The strings start null, the idle timeout starts
 * at 40 minutes, and multi-stream auto loading starts enabled.
 */
package us.zoom.sdk;

public class ZoomVideoSDKSessionContext {
    public String sessionName = null;
    public String sessionPassword = null;
    public String userName = null;
    public String token = null;
    public ZoomVideoSDKVideoOption videoOption;
    public ZoomVideoSDKAudioOption audioOption;
    public int sessionIdleTimeoutMins = 40;
    public ZoomVideoSDKVideoSource externalVideoSource;
    public ZoomVideoSDKVideoSourcePreProcessor preProcessor;
    public ZoomVideoSDKVirtualAudioMic virtualAudioMic;
    public ZoomVideoSDKVirtualAudioSpeaker virtualAudioSpeaker;
    public boolean enable5GHighBandWidth = false;
    public boolean autoLoadMutliStream = true;
}
