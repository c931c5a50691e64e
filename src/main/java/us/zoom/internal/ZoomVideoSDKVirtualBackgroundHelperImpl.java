/*
 * Manages virtual backgrounds by forwarding each request to native video-helper calls, but only
 * after isSupportVB confirms device support. Items cross the native boundary as long handles.
 * Results are wrapped in ZoomVideoSDKVirtualBackgroundItemImpl, and set and remove unwrap them
 * again with getNativeHandle. Adding an image goes through the file system: the bitmap is first
 * written to a temporary JPEG, and the native add receives that file's path.
 */
package us.zoom.internal;

import android.graphics.Bitmap;

import com.belrozo.cmmlib.AppUtil;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundItem;
import us.zoom.video_effects.DeviceCapabilities;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.FileExtensionUtils;
import us.zoom.video_sdk.ImageUtils;
import us.zoom.video_sdk.StringUtil;

public class ZoomVideoSDKVirtualBackgroundHelperImpl implements ZoomVideoSDKVirtualBackgroundHelper {


    private final static String TAG = "ZoomVideoSDKVirtualBackgroundHelperImpl";
    /**
     * Cached result of getRunningABIImpl. It stays null until isSupportVB first runs and is then
     * reused by later checks.
     */
    private static String RUNNING_ABI = null;
    private static final String ABI_ARM_64 = "arm64-v8a";

    public ZoomVideoSDKVirtualBackgroundHelperImpl() {
    }

    /**
     * Support needs both the arm64-v8a ABI and a true DeviceCapabilities.isChipSupportVB2. Any
     * other ABI returns false without consulting the chip check, and every public method below is
     * gated on this result.
     */
    private static boolean isSupportVB(){
        if(RUNNING_ABI == null){
            RUNNING_ABI = getRunningABIImpl();
        }
        if(!ABI_ARM_64.equals(RUNNING_ABI)){
            return false;
        }
        return	DeviceCapabilities.isChipSupportVB2();
    }

    @Override
    public ZoomVideoSDKVirtualBackgroundItem addVirtualBackgroundItem(Bitmap picture) {
        if(!isSupportVB()){
            return null;
        }
        String dir = FileExtensionUtils.getTempDir(SDKApplication.getInstance());
        dir = StringUtil.safeString(dir);
        String fileName = "sdk_vb";
        // The temporary file name is built from the "sdk_vb" prefix, the temp directory and the
        // jpeg extension.
        String tempFile = AppUtil.createTempFile(fileName, dir, "jpeg");
        // The bitmap is saved at JPEG quality 100, and only the file path is handed to native
        // code. A failed save therefore returns null before any native call is made.
        if (!ImageUtils.saveBitmapAsJpeg(picture, tempFile, 100)) {
            Logger2.error(TAG, "addVirtualBackgroundItem fail for save bitmap");
            return null;
        }
        // JNIOutPut acts as an out-parameter that the native add call fills in.
        JNIOutPut jniOutPut = new JNIOutPut();
        IZoomVideoSDKVideoHelper.addVirtualBackgroundItem(IZoomVideoSDK.getVideoHelper(), jniOutPut, tempFile);
        // Wraps the handle the native call left in jniOutPut.imageItem; a zero handle means the add failed.
        if (jniOutPut.imageItem == 0) {
            Logger2.error(TAG, "addVirtualBackgroundItem fail for native add");
            return null;
        }
        return new ZoomVideoSDKVirtualBackgroundItemImpl(jniOutPut.imageItem);
    }

    @Override
    public ZoomVideoSDKVirtualBackgroundItem getSelectedVirtualBackgroundItem() {
        if(!isSupportVB()){
            return null;
        }

        long id = IZoomVideoSDKVideoHelper.getSelectedVirtualBackgroundItem(IZoomVideoSDK.getVideoHelper());
        return new ZoomVideoSDKVirtualBackgroundItemImpl(id);
    }

    @Override
    public List<ZoomVideoSDKVirtualBackgroundItem> getVirtualBackgroundItemList() {
        if(!isSupportVB()){
            return null;
        }

        // The native side returns the items as a list of raw handles.
        List<Long> longList = IZoomVideoSDKVideoHelper.getVirtualBackgroundItemList(IZoomVideoSDK.getVideoHelper());
        List<ZoomVideoSDKVirtualBackgroundItem> imageItemList = new ArrayList<>();
        // An unsupported device gets null above, while a null native list yields an empty list
        // here, so callers can tell the two cases apart.
        if (longList != null) {
            for (Long nativeHandle : longList) {
                imageItemList.add(new ZoomVideoSDKVirtualBackgroundItemImpl(nativeHandle));
            }
        }
        return imageItemList;
    }

    @Override
    public boolean isSupportVirtualBackground() {
        return isSupportVB();
    }

    @Override
    public int removeVirtualBackgroundItem(ZoomVideoSDKVirtualBackgroundItem item) {
        if(!isSupportVB()){
            return 1;
        }

        // instanceof is false for null, so a null item or one from another implementation returns
        // 7 without reaching native code. An unsupported device returns 1 before this check.
        if(!(item instanceof ZoomVideoSDKVirtualBackgroundItemImpl)) {
            return 7;
        }
        return IZoomVideoSDKVideoHelper.removeVirtualBackgroundItem(IZoomVideoSDK.getVideoHelper(), ((ZoomVideoSDKVirtualBackgroundItemImpl)item).getNativeHandle());
    }

    @Override
    public int setVirtualBackgroundItem(ZoomVideoSDKVirtualBackgroundItem item) {
        if(!isSupportVB()){
            return 1;
        }
        // Same guards and codes as removeVirtualBackgroundItem; for example, a null item on a
        // supported device returns 7.
        if(!(item instanceof ZoomVideoSDKVirtualBackgroundItemImpl)) {
            return 7;
        }
        return IZoomVideoSDKVideoHelper.setVirtualBackgroundItem(IZoomVideoSDK.getVideoHelper(), ((ZoomVideoSDKVirtualBackgroundItemImpl)item).getNativeHandle());
    }

    private static native String getRunningABIImpl();
}
