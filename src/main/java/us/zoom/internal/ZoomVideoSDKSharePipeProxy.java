package us.zoom.internal;

import java.util.List;

import us.zoom.sdk.ZoomVideoSDKRawDataType;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareStatus;

/** The raw-data pipe of a user's share, or of one share action of the user. */
public class ZoomVideoSDKSharePipeProxy extends ZoomVideoSDKRawDataPipeProxy {
    public ZoomVideoSDKSharePipeProxy(ZoomVideoSDKUserImpl user) {
        super(user);
    }

    public ZoomVideoSDKSharePipeProxy(ZoomVideoSDKUserImpl user, long multiStreamPipe, long shareAction) {
        super(user, multiStreamPipe, shareAction);
    }

    @Override
    public ZoomVideoSDKRawDataType getRawdataType() {
        return ZoomVideoSDKRawDataType.RAW_DATA_TYPE_SHARE;
    }

    /** Without a share action of its own, the pipe follows the user's first share. */
    @Override
    public ZoomVideoSDKShareStatus getShareStatus() {
        if (nativeShareAction == 0 && zoomVideoSDKUser != null) {
            List<ZoomVideoSDKShareAction> shares = zoomVideoSDKUser.getShareActionList();
            return shares.isEmpty() ? ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_None : shares.get(0).getShareStatus();
        }
        return super.getShareStatus();
    }
}
