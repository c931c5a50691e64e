/*
 * Converts a public session context into the values passed to the native layer when joining a
 * session. Null strings become empty strings, and native wrappers are created for the optional
 * video source and virtual audio devices. A static reference remembers the most recently built
 * wrap. Each new construction first releases that wrap's native handles, so only the handles of
 * the latest wrap are kept alive.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKAudioOption;
import us.zoom.sdk.ZoomVideoSDKSessionContext;
import us.zoom.sdk.ZoomVideoSDKVideoOption;
import us.zoom.sdk.ZoomVideoSDKVideoSource;
import us.zoom.sdk.ZoomVideoSDKVideoSourcePreProcessor;
import us.zoom.sdk.ZoomVideoSDKVirtualAudioMic;
import us.zoom.sdk.ZoomVideoSDKVirtualAudioSpeaker;

public class ZoomVideoSDKSessionContextWrap {

    public String sessionName = null;
    public String sessionPassword = null;
    public String userName = null;
    public String token = null;
    public ZoomVideoSDKVideoOption videoOption;
    public ZoomVideoSDKAudioOption audioOption;
    /**
     * The defaults here are always overwritten by the constructor with the values from the session
     * context.
     */
    public int sessionIdleTimeoutMins = 40;
    public boolean enable5GHighBandWidth = false;
    public boolean autoLoadMutliStream = true;

    /**
     * Native handles of the created wrappers; 0 means no wrapper was made for that slot.
     */
    public long preProcessor;
    public long externalVideoSource;
    public long virtualAudioMic;
    public long virtualAudioSpeaker;

    public ZoomVideoSDKSessionContextWrap(ZoomVideoSDKSessionContext sessionContext) {
        // The previous wrap's handles are released before new ones are created, so they are not
        // leaked when a context is rebuilt.
        releasePreContext();
        sessionName = sessionContext.sessionName;
        sessionPassword = sessionContext.sessionPassword;
        userName = sessionContext.userName;
        token = sessionContext.token;
        videoOption = sessionContext.videoOption;
        audioOption = sessionContext.audioOption;
        if (sessionName == null) {
            sessionName = "";
        }
        if (sessionPassword == null) {
            sessionPassword = "";
        }
        if (userName == null) {
            userName = "";
        }
        if (token == null) {
            token = "";
        }

        ZoomVideoSDKVideoSourcePreProcessor contextPreProcessor = sessionContext.preProcessor;
        ZoomVideoSDKVideoSource contextVideoSource = sessionContext.externalVideoSource;
        // A pre-processor takes precedence: when both are set the external video source is ignored
        // and its handle stays 0.
        if(contextPreProcessor != null)
        {
            preProcessor = new ZoomVideoSDKVideoSourcePreProcessorJNI(contextPreProcessor).getNativeHandle();
        }
        else if(contextVideoSource != null)
        {
            externalVideoSource = new ZoomVideoSDKVideoSourceJNI(contextVideoSource).getNativeHandle();
        }

        ZoomVideoSDKVirtualAudioMic contextAudioMic = sessionContext.virtualAudioMic;
        if(contextAudioMic != null)
        {
            virtualAudioMic = new ZoomVideoSDKVirtualAudioMicJNI(contextAudioMic).getNativeHandle();
        }
        ZoomVideoSDKVirtualAudioSpeaker contextAudioSpeaker = sessionContext.virtualAudioSpeaker;
        if(contextAudioSpeaker != null)
        {
            virtualAudioSpeaker = new ZoomVideoSDKVirtualAudioSpeakerJNI(contextAudioSpeaker).getNativeHandle();
        }
        enable5GHighBandWidth = sessionContext.enable5GHighBandWidth;
        // Registering this instance means the next construction will release the handles created
        // above, which leaves them invalid from then on.
        preContext = this;
        sessionIdleTimeoutMins = sessionContext.sessionIdleTimeoutMins;
        autoLoadMutliStream = sessionContext.autoLoadMutliStream;
    }

    /**
     * Each non-zero handle is released once and then set to 0, so a wrap is never released twice.
     * The static reference is cleared even when there was no previous wrap.
     */
    private void releasePreContext()
    {
        if(preContext != null)
        {
            if(preContext.preProcessor != 0)
            {
                ZoomVideoSDKVideoSourcePreProcessorJNI.release(preContext.preProcessor);
                preContext.preProcessor = 0;
            }
            if(preContext.externalVideoSource != 0)
            {
                ZoomVideoSDKVideoSourceJNI.release(preContext.externalVideoSource);
                preContext.externalVideoSource = 0;
            }
            if(preContext.virtualAudioMic != 0)
            {
                ZoomVideoSDKVirtualAudioMicJNI.release(preContext.virtualAudioMic);
                preContext.virtualAudioMic = 0;
            }
            if(preContext.virtualAudioSpeaker != 0)
            {
                ZoomVideoSDKVirtualAudioSpeakerJNI.release(preContext.virtualAudioSpeaker);
                preContext.virtualAudioSpeaker = 0;
            }
        }
        preContext = null;
    }

    /**
     * Shared by all instances; it points at the last wrap whose constructor reached the
     * assignment.
     */
    private static ZoomVideoSDKSessionContextWrap preContext;
}
