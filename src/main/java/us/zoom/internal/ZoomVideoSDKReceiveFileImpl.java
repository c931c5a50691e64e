/*
 * An incoming file's handle; the parent constructor lists it, so session cleanup resets the handle
 * to 0.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKReceiveFile;

/** A file being received. */
public class ZoomVideoSDKReceiveFileImpl extends ZoomVideoSDKFileTransferImpl implements ZoomVideoSDKReceiveFile {
    public ZoomVideoSDKReceiveFileImpl(long nativeHandle) {
        super(nativeHandle);
    }
}
