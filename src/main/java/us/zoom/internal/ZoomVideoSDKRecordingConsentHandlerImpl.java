/*
 * Keeps only the core's handle, which the native-object base stores and getNativeHandle returns.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler;

/** The core's request for recording consent. */
public class ZoomVideoSDKRecordingConsentHandlerImpl extends ZoomVideoSDKNativeObject implements ZoomVideoSDKRecordingConsentHandler {
    public ZoomVideoSDKRecordingConsentHandlerImpl(long nativeHandle) {
        super(nativeHandle);
    }
}
