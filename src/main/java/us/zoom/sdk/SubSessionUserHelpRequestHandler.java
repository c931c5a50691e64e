package us.zoom.sdk;

/** Answers a request for help from a sub-session. */
public interface SubSessionUserHelpRequestHandler {
}
