package us.zoom.internal;

import android.graphics.Bitmap;

import java.util.ArrayList;

import us.zoom.sdk.ZoomVideoSDKMaskHelper;

/** The mask helper where masks are not available: no mask is made or applied (9, no impl). */
public class DefaultZoomVideoSDKMaskHelperImpl implements ZoomVideoSDKMaskHelper {
    @Override
    public Bitmap generateMask(ArrayList<MaskInfo> masks, int targetWidth, int targetHeight) {
        return null;
    }

    @Override
    public int setVideoMask(Bitmap mask, Bitmap background, boolean mirror) {
        return 9;
    }
}
