package us.zoom.sdk;

/** Live transcription of the session. */
public interface ZoomVideoSDKLiveTranscriptionHelper {
    /** State of the live transcription (in the core's order). */
    enum ZoomVideoSDKLiveTranscriptionStatus {
        ZoomVideoSDKLiveTranscription_Status_Stop,
        ZoomVideoSDKLiveTranscription_Status_Start
    }

    /** A transcription language. */
    interface ILiveTranscriptionLanguage {
    }

    /** A transcribed message. */
    interface ILiveTranscriptionMessageInfo {
    }
}
