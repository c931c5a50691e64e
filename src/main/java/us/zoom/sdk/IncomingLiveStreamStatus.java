package us.zoom.sdk;

/** The state of one incoming live stream. */
public class IncomingLiveStreamStatus {
}
