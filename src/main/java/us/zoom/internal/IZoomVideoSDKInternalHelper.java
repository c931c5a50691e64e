/*
 * Wraps native helper calls that take a raw native handle. Most wrappers return a neutral default
 * ("", false, null or nothing) without reaching native code when the handle is 0.
 * takePictureAsBitmap builds on takePicture: it fetches the internal helper handle itself, asks
 * native code for a packed int array of a frame, and turns that array into an ARGB_8888 Bitmap,
 * returning null whenever a check fails. setVideoMask and rotateMultiStreamVideo forward their
 * arguments unchanged, including a zero handle. The only state kept is the log tag.
 */
package us.zoom.internal;

import android.graphics.Bitmap;

import us.zoom.video_sdk.Logger2;

public class IZoomVideoSDKInternalHelper {
    private static final String TAG = IZoomVideoSDKInternalHelper.class.getSimpleName();

    public static String getActiveDocID(long handle) {
        if(handle == 0) return "";
        return getActiveDocIDImpl(handle);
    }

    public static String getExpectDocID(long handle) {
        if(handle == 0) return "";
        return getExpectDocIDImpl(handle);
    }

    public static boolean isPresentingWhiteboard(long handle)
    {
        if(handle == 0)
            return false;
        return isPresentingWhiteboardImpl(handle);
    }

    public static void openCanvas(String id, long handle)
    {
        // A null id is filtered here as well as a zero handle, so openCanvasImpl is reached only
        // with a non-null id and a nonzero handle.
        if(handle == 0 || id == null)
            return;
        openCanvasImpl(id, handle);
    }


    /**
     * Returns the native packed array as is; takePictureAsBitmap below shows the layout it
     * expects: a count, a width, a height, then the pixels.
     */
    public static int[] takePicture(long handle, long hSubscribeHandle,long userHandle, boolean isShare)
    {
        if(handle == 0)
            return null;

        return takePictureImpl(handle, hSubscribeHandle,userHandle, isShare);
    }

    public static boolean isVideoEffectsInUse(long handle)
    {
        if(handle == 0)
            return false;
        return isVideoEffectsInUseImpl(handle);
    }

    public static int setVideoMask(String maskPath, String background, long handle)
    {
        return setVideoMaskImpl(maskPath, background, handle);
    }
    public static void setWifiSignalQuality(long handle, int level)
    {
        if(handle == 0)
            return;
        setWifiSignalQualityImpl(handle, level);
    }

	public static void setWifiParameterInfo(long handle, int state, long samplingTime, double transmitRate, long noiseMeasurement, long rssiValue, long channelNumber, String activePhyMode)
    {
        if(handle == 0)
            return;
        // A null mode string is replaced with an empty string, so native code receives a non-null
        // String; the numeric arguments go through unchanged.
        if(activePhyMode == null) {
            activePhyMode = "";
        }
        setWifiParameterInfoImpl(handle, state, samplingTime, transmitRate, noiseMeasurement, rssiValue, channelNumber,activePhyMode);
    }

    public static Bitmap takePictureAsBitmap(long hSubscribeHandle, long userId, boolean isShare)
    {
        Logger2.e(TAG,"takePictureAsBitmap: renderInfo=0x%08x, isShare=%b", hSubscribeHandle, isShare);
        if (hSubscribeHandle == 0)
        {
            Logger2.error(TAG,"takePictureAsBitmap: invalid renderInfo");
            return null;
        }

        // 获取内部帮助接口
        long hInternalHelper = IZoomVideoSDK.getInternalHelper();
        if (hInternalHelper == 0)
        {
            Logger2.error(TAG,"takePictureAsBitmap: failed to get InternalHelper");
            return null;
        }

        // 首先使用RenderInfo获取图像数据
        int[] retArray = IZoomVideoSDKInternalHelper.takePicture(hInternalHelper,
                hSubscribeHandle,userId, isShare);

        // 检查返回数据数组的有效性
        if (retArray == null) {
            Logger2.e(TAG, "takePictureAsBitmap returned, retArray == null");
            return null;
        }

        // The three header ints are read before any pixels, so an array shorter than 3 is rejected
        // first to avoid an out-of-bounds read.
        if (retArray.length < 3) {
            Logger2.e(TAG, "takePictureAsBitmap returned, retArray.length < 3");
            return null;
        }

        // 从返回数组中读取宽、高参数的值，用于构造Bitmap对象
        int count = retArray[0];
        // Index 0 is a count that must equal 1, index 1 is the width and index 2 is the height;
        // width*height ARGB pixels follow row by row. For a 2x2 frame the array is {1, 2, 2, p0,
        // p1, p2, p3}, seven ints.
        int width = retArray[1];
        int height = retArray[2];

        // 第一个整数值应该被设置成1
        if (count != 1) {
            Logger2.e(TAG, "takePictureAsBitmap returned, count != 1");
            return null;
        }

        // Zero or negative sizes are refused here because Bitmap.createBitmap throws for them.
        if (width <= 0 || height <= 0){
            Logger2.e(TAG, "takePictureAsBitmap returned, width <= 0 || height <= 0");
            return null;
        }

        Bitmap bitmap = null;
        // setPixels reads from offset 3 with a stride of width and throws if the array holds fewer
        // than 3 + width*height ints. createBitmap can also fail for large sizes. Both failures
        // are caught here and turned into a null result.
        try {
            // 创建Bitmap对象
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // 将像素数据（从下标3开始）填充到Bitmap对象中
            bitmap.setPixels(retArray, 3, width,0,0,width,height);
        } catch (Throwable ex) {
            Logger2.e(TAG, "takePictureAsBitmap returned, createBitmap failed");
            // A bitmap that was created but could not be filled is recycled to release its pixel
            // memory before null is returned.
            if (bitmap!= null) {
                bitmap.recycle();
            }
            return null;
        }

        return bitmap;
    }

    /**
     * 旋转多路视频流中指定摄像头的视频
     */
    public static boolean rotateMultiStreamVideo(long lhandler, String cameraId, int rotation){
        // There is no handle check here: a zero lhandler reaches native code as is, and the
        // boolean result is returned unchanged.
        return rotateMultiStreamVideoImpl(lhandler, cameraId, rotation);
    }
    /**
     * 更新白板的定制化开启功能
     * @param handler
     */
    public static void updateWhiteBoardCustomizedFeature(long handler){
        // A zero handler returns without calling native code.
        if(handler == 0) return;
        updateWhiteBoardCustomizedFeatureImpl(handler);
    }

    // Native Functions
    private native static String getActiveDocIDImpl(long handle);
    private native static String getExpectDocIDImpl(long handle);
    private native static boolean isPresentingWhiteboardImpl(long handler);
    private native static void openCanvasImpl(String content, long handler);
    private native static int[] takePictureImpl(long handle,long hSubscribeHandle,long userHandle, boolean isShare);
    private native static boolean isVideoEffectsInUseImpl(long handle);
    private native static int setVideoMaskImpl(String maskPath, String background, long handle);
    private native static void setWifiSignalQualityImpl(long handle, int level);
	private native static void setWifiParameterInfoImpl(long lhandler,  int state, long samplingTime, double transmitRate, long noiseMeasurement, long rssiValue, long channelNumber, String activePhyMode);
    private native static boolean rotateMultiStreamVideoImpl(long lhandler, String cameraId, int rotation);
    private native static void updateWhiteBoardCustomizedFeatureImpl(long handler);
}
