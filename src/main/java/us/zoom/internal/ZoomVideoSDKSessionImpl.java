package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKUser;

/** The session the core is in; null answers while there is none. */
public class ZoomVideoSDKSessionImpl implements ZoomVideoSDKSession {
    @Override
    public ZoomVideoSDKUser getMySelf() {
        return JNIMappingHelper.getUserByHandle(IZoomVideoSDKSession.getMyself(IZoomVideoSDK.getSessionInfo()));
    }
}
