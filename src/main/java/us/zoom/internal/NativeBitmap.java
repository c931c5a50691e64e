/*
 * Decodes an image file into packed ARGB int pixels and wraps them, with width and height, in a
 * NativeBitmap. decodeImage loads the file through ZmBitmapLoader with an area cap, copies the
 * pixels into an int array, then recycles the Bitmap. getBitmapByPath runs the decode and copies
 * the result into the fields.
 */
package us.zoom.internal;

import android.graphics.Bitmap;
import android.util.Log;

import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;
import us.zoom.video_sdk.ZmBitmapLoader;

public class NativeBitmap {
    private static final String TAG = "NativeBitmap";
    /**
     * Passed as the area limit to decodeFileWithMemCache.
     */
    private static final int VIDEO_EFFECT_IMAGE_MAX_AREA = 1228800;
    public int height;
    public int[] sizes = new int[2];
    public int[] pixels = null;
    public int width;

    /**
     * Returns an empty array on any failure: empty path, sizes not of length 2, an undecodable
     * file, or too little memory for the array. sizes is written only after a successful decode.
     */
    private static int[] decodeImage(String path, int[] sizes) {
        if (StringUtil.isEmptyOrNull(path)) {
            return new int[0];
        }
        if (sizes.length != 2) {
            return new int[0];
        }
        Logger2.info(TAG, "decodeImage, before decode image");
        Bitmap bitmap = ZmBitmapLoader.decodeFileWithMemCache(path, VIDEO_EFFECT_IMAGE_MAX_AREA, false, false);
        Logger2.info(TAG, "decodeImage, after decode image");
        if (bitmap == null) {
            return new int[0];
        }
        sizes[0] = bitmap.getWidth();
        sizes[1] = bitmap.getHeight();
        int[] pixels;
        try {
            // Row-major buffer: a 4x3 image gives 12 ints, and getPixels with stride 4 puts pixel
            // (x, y) at y*4 + x.
            pixels = new int[sizes[0] * sizes[1]];
        } catch (OutOfMemoryError e) {
            // Recycled on both the failure path and after copying, since the pixels then live in
            // the int array.
            bitmap.recycle();
            return new int[0];
        }
        bitmap.getPixels(pixels, 0, sizes[0], 0, 0, sizes[0], sizes[1]);
        bitmap.recycle();
        return pixels;
    }

    private static NativeBitmap getBitmapByPath(String path) {
        // If decoding fails, sizes stays {0, 0}, so the result has width 0, height 0 and an empty
        // pixels array rather than null.
        int[] sizes = new int[2];
        int[] pixels = decodeImage(path, sizes);
        NativeBitmap nativeBitmap = new NativeBitmap();
        nativeBitmap.sizes = sizes;
        nativeBitmap.pixels = pixels;
        nativeBitmap.width = sizes[0];
        nativeBitmap.height = sizes[1];
        Log.d(TAG, "getBitmapByPath:" + nativeBitmap.width + ":" + nativeBitmap.height + ":" + nativeBitmap.pixels);
        return nativeBitmap;
    }
}
