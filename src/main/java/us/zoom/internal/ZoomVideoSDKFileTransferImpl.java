package us.zoom.internal;

import java.util.ArrayList;
import java.util.List;

/** A file transfer held by the core's handle; every transfer lets go of it when the session ends. */
public class ZoomVideoSDKFileTransferImpl extends ZoomVideoSDKNativeObject {
    private static final List<ZoomVideoSDKFileTransferImpl> transfers = new ArrayList<>();

    public ZoomVideoSDKFileTransferImpl(long nativeHandle) {
        super(nativeHandle);
        synchronized (transfers) {
            transfers.add(this);
        }
    }

    public static void onClean() {
        synchronized (transfers) {
            for (ZoomVideoSDKFileTransferImpl transfer : transfers) {
                transfer.nativeHandle = 0;
            }
            transfers.clear();
        }
    }
}
