/*
 * Builds video mask bitmaps from shape descriptions and passes a mask and background pair to the
 * native side as PNG files. generateMask paints filled black shapes onto a transparent canvas.
 * setVideoMask mirrors and rotates the mask to match the local video rotation, writes both images
 * to temp files under the app data path, and hands their paths to the native helper. The two path
 * fields track the files currently handed over. They are replaced, and the old files deleted, only
 * after both new files are written. They are deleted again on session leave through a listener
 * that the constructor registers.
 */
package us.zoom.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.belrozo.cmmlib.AppUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKMaskHelper;
import us.zoom.video_sdk.FileExtensionUtils;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;

public class ZoomVideoSDKMaskHelperImpl implements ZoomVideoSDKMaskHelper {
    private static final String TAG = "ZoomVideoSDKMaskHelperImpl";
    /**
     * Path of the mask PNG last handed to the native side; null before the first successful
     * setVideoMask and after clearMaskFile runs.
     */
    private String maskPath = null;
    private String backgroundPath = null;

    public ZoomVideoSDKMaskHelperImpl() {
        // Each instance registers its own listener on the SDK singleton, so its temp files are
        // deleted whenever a session is left.
        ZoomVideoSDK.getInstance().addListener(new SimpleZoomVideoSDKDelegate() {
            @Override
            public void onSessionLeave() {
                clearMaskFile();
            }
        });
    }

    /**
     * Deletes each file whose path is set and resets that field to null, so a second call deletes
     * nothing again.
     */
    private void clearMaskFile() {
        if (!StringUtil.isEmptyOrNull(maskPath)) {
            FileExtensionUtils.deleteFile(maskPath);
            maskPath = null;
        }
        if (!StringUtil.isEmptyOrNull(backgroundPath)) {
            FileExtensionUtils.deleteFile(backgroundPath);
            backgroundPath = null;
        }
    }

    /**
     * Mirrors horizontally when the flag is true, then rotates by the angle chosen from the local
     * video rotate action: 1 gives -90, 2 gives -180, 3 gives 90, and any other value gives 0. For
     * example, flag true and action 1 flips the image left to right and then turns it -90 degrees.
     */
    public static Bitmap mirrorAndRotateBitmap(Bitmap originalBitmap, boolean isOriginal) {
        Matrix matrix = new Matrix();
        if (isOriginal) {
            matrix.preScale(-1, 1);
        }
        int rotate = JNIMappingHelper.getRotateMyVideoAction();
        int degree;
        switch (rotate) {
            case 1:
                degree = -90;
                break;
            case 2:
                degree = -180;
                break;
            case 3:
                degree = 90;
                break;
            default:
                degree = 0;
        }
        // postRotate runs after the preScale, so the flip is applied in the bitmap's own axes
        // before the turn; a degree of 0 leaves only the flip, if any.
        matrix.postRotate(degree);
        Bitmap finalBitmap;
        try {
            // Create a new bitmap applying both mirroring and rotation transformations
            finalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
                originalBitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            // A failed transform is only logged; the caller gets the input bitmap back and cannot
            // tell from the return value that nothing was applied.
            Logger2.error(TAG, e,"mirrorAndRotateBitmap failed, using original bitmap");
            finalBitmap = originalBitmap;
        }
        return finalBitmap;
    }

    /**
     * Returns false for a null bitmap or path and for any file or IO error, otherwise whatever
     * compress reports. A quality of 0 is turned into 100; PNG is lossless, so the value is only a
     * hint.
     */
    private static boolean saveBitmapAsPNG(Bitmap bitmap, String filePath, int quality) {
        if (bitmap == null || filePath == null) {
            return false;
        }

        try {
            if (quality == 0) {
                quality = 100;
            }
            // try-with-resources closes the stream both after compress returns and when it throws.
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
            }
        } catch (FileNotFoundException e) {
            Logger2.warn(TAG, e, "saveBitmapAsPNG, file not found: " + filePath);
            return false;
        } catch (IOException e) {
            Logger2.warn(TAG, e, "saveBitmapAsPNG, IO error while saving image");
            return false;
        }
    }

    @Override
    public Bitmap generateMask(ArrayList<MaskInfo> masks,
                              int targetWidth, int targetHeight) {
        // A null or empty list gives null, not an empty bitmap.
        if (masks == null || masks.isEmpty()) {
            Logger2.info(TAG, "generateCircleMask fail for null mask info", new Object[0]);
            return null;
        }
        // 1. Create a transparent Bitmap
        Bitmap maskBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

        // 2. Create Canvas to draw the shape
        Canvas canvas = new Canvas(maskBitmap);
        canvas.drawARGB(0, 0, 0, 0); // Make the whole canvas transparent

        // 3. Create Paint to fill the shape
        Paint paint = new Paint();
        paint.setAntiAlias(true); // Anti-aliasing
        paint.setColor(Color.BLACK); // Fill with black

        // Shapes are drawn in list order with the same black paint, so overlaps simply stay black;
        // null entries are skipped.
        for (MaskInfo maskInfo : masks) {
            if (maskInfo == null) {
                continue;
            }
            // 4. Draw each shape at its given coordinates
            switch (maskInfo.getShape()) {
                case Rectangle:
                    // The shape tag and the runtime class must agree; an entry tagged Rectangle
                    // that is not a MaskRectangle draws nothing and logs nothing.
                    if (maskInfo instanceof MaskRectangle) {
                        canvas.drawRect(((MaskRectangle) maskInfo).left, ((MaskRectangle) maskInfo).top,
                            ((MaskRectangle) maskInfo).right, ((MaskRectangle) maskInfo).bottom, paint);
                    }
                    break;
                case Oval:
                    if (maskInfo instanceof MaskOval) {
                        canvas.drawOval(((MaskOval) maskInfo).left, ((MaskOval) maskInfo).top,
                            ((MaskOval) maskInfo).right, ((MaskOval) maskInfo).bottom, paint);
                    }
                    break;
                case Circle:
                    if (maskInfo instanceof MaskCircle) {
                        canvas.drawCircle(((MaskCircle) maskInfo).cx, ((MaskCircle) maskInfo).cy, ((MaskCircle) maskInfo).radius, paint);
                    }
                    break;
                // Shapes other than the three handled ones are logged and skipped; the remaining
                // entries are still drawn.
                default:
                    Logger2.info(TAG, "generateCircleMask fail for wrong mask info type", new Object[0]);
                    break;
            }
        }
        return maskBitmap;
    }

    @Override
    public int setVideoMask(Bitmap mask, Bitmap background, boolean mirror) {
        if (mask == null || background == null) {
            Logger2.error(TAG, "setVideoMask fail for null mask or background");
            return 7;
        }

        String maskPathTemp = AppUtil.createTempFile("sdk_mask", StringUtil.safeString(FileExtensionUtils.getDataPath(
            SDKApplication.getInstance())), "png");
        // Only the mask is mirrored and rotated; the background is saved exactly as given.
        Bitmap finalMask = mirrorAndRotateBitmap(mask, mirror);
        if (!saveBitmapAsPNG(finalMask, maskPathTemp, 100)) {
            Logger2.error(TAG, "setVideoMask fail for save mask");
            return 2;
        }

        String backgroundPathTemp = AppUtil.createTempFile("sdk_mask", StringUtil.safeString(FileExtensionUtils.getDataPath(
            SDKApplication.getInstance())), "png");
        if (!saveBitmapAsPNG(background, backgroundPathTemp, 100)) {
            Logger2.error(TAG, "setVideoMask fail for save background");
            // When the background fails to save, both new temp files are removed, so the mask
            // written just before does not linger.
            FileExtensionUtils.deleteFile(maskPathTemp);
            FileExtensionUtils.deleteFile(backgroundPathTemp);
            return 2;
        }
        // The old files are cleared only after both new ones exist, so a failed call leaves the
        // previous pair recorded and on disk.
        clearMaskFile();
        maskPath = maskPathTemp;
        backgroundPath = backgroundPathTemp;
        return IZoomVideoSDKInternalHelper.setVideoMask(maskPath, backgroundPath, IZoomVideoSDK.getInternalHelper());
    }
}
