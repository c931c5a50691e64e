/*
 * An outgoing file's handle; the parent constructor adds it to the list that session cleanup
 * empties.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKSendFile;

/** A file being sent. */
public class ZoomVideoSDKSendFileImpl extends ZoomVideoSDKFileTransferImpl implements ZoomVideoSDKSendFile {
    public ZoomVideoSDKSendFileImpl(long nativeHandle) {
        super(nativeHandle);
    }
}
