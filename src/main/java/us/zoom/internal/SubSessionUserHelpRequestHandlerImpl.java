package us.zoom.internal;

import us.zoom.sdk.SubSessionUserHelpRequestHandler;

/** The core's request for help from a sub-session. */
public class SubSessionUserHelpRequestHandlerImpl extends ZoomVideoSDKNativeObject implements SubSessionUserHelpRequestHandler {
    public SubSessionUserHelpRequestHandlerImpl(long nativeHandle) {
        super(nativeHandle);
    }
}
