/*
 * Static Android helpers that decode, downsample, rotate, compress and save images taken from file
 * paths, content, file or http(s) URIs, and streams. The decoding paths first read only the image
 * bounds. They then pick an inSampleSize, decode, apply EXIF rotation to JPEG paths, and can
 * redraw the result to a target size or a centred square. The compression paths
 * (doCompressImageFile, doCompressImageFromUri, and CompressBuilder, which forwards to the latter)
 * copy a small source unchanged. Otherwise they double the sample size until isWithinLimit passes,
 * then lower the JPEG quality and halve the bitmap until the bytes fit maxSize. Failures are
 * logged to Logger2 and, when a ThreadLogListener is registered with ServiceLocator, to that
 * listener, then reported as null, false or "". Several helpers read the shared
 * AppContextHolder.appContext and give up when it is unset.
 */
package us.zoom.video_sdk;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class ImageUtils {
    /**
     * Log tag passed to every Logger2 call in this class.
     */
    public static final String TAG = "ZmImageUtils";
    public static final String MIME_GIF = "image/gif";
    public static final String MIME_JPEG = "image/jpeg";
    public static final String MIME_PNG = "image/png";
    /**
     * Default cap on width times height that isWithinLimit compares against; the compressImageFile
     * overloads without a cap, compressImageFromUri and CompressBuilder all start from it.
     */
    public static final int DEFAULT_MAX_RESOLUTION = 4262400;


    /**
     * Gathers options for doCompressImageFromUri. Context, uri and destFile are fixed at
     * construction, and each setter returns this so calls can be chained. execute runs the
     * compression directly on the calling thread and returns its result.
     */
    public static final class CompressBuilder {
        public final Context context;
        public final Uri uri;
        public final String destFile;

        /**
         * Byte limit that both the source length and each encoded JPEG are compared with; it stays
         * 0 until setMaxSize is called.
         */
        public int maxSize;
        /**
         * Pixel-count cap handed to isWithinLimit; a value of 0 or less turns the area check off
         * and leaves only limitResolution.
         */
        public int maxResolutionSize = DEFAULT_MAX_RESOLUTION;

        /**
         * When the source is already within maxSize bytes, this also requires its decoded bounds
         * to pass isWithinLimit before the source is copied unchanged.
         */
        public boolean forceCheckResolution;
        /**
         * When true, the unchanged-copy shortcut is skipped entirely. The image is then always
         * decoded, rotated by its EXIF angle and re-encoded as JPEG.
         */
        public boolean alwaysCheckRotate;
        /**
         * Only right and bottom are read, as the maximum width and height; null means no per-side
         * limit.
         */
        public Rect limitResolution;
        /**
         * Pixel format requested for the decoded bitmap before it is re-encoded.
         */
        public Bitmap.Config compressConfig = Bitmap.Config.RGB_565;

        public CompressBuilder(Context context, Uri uri, String destFile) {
            this.context = context;
            this.uri = uri;
            this.destFile = destFile;
        }

        public CompressBuilder setMaxResolutionSize(int maxResolutionSize) {
           this.maxResolutionSize = maxResolutionSize;
           return this;
        }

        public CompressBuilder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public CompressBuilder setLimitResolution(Rect limitResolution) {
            this.limitResolution = limitResolution;
            return this;
        }

        public CompressBuilder setForceCheckResolution(boolean forceCheckResolution) {
            this.forceCheckResolution = forceCheckResolution;
            return this;
        }

        public CompressBuilder setAlwaysCheckRotate(boolean alwaysCheckRotate) {
            this.alwaysCheckRotate = alwaysCheckRotate;
            return this;
        }

        public CompressBuilder setCompressConfig(Bitmap.Config compressConfig) {
            this.compressConfig = compressConfig;
            return this;
        }

        /**
         * Returns true only when destFile ends up holding either the copied source bytes or the
         * re-encoded JPEG.
         */
        public boolean execute() {
            return ImageUtils.doCompressImageFromUri(
                    context,
                    uri,
                    destFile,
                    maxSize,
                    maxResolutionSize,
                    limitResolution,
                    forceCheckResolution,
                    alwaysCheckRotate,
                    compressConfig);
        }
    }

    /**
     * Inserts an empty row into the MediaStore images table and returns its content URI. The row
     * goes to external storage when it is mounted and to internal storage otherwise. The result is
     * null when the app context is unset, and ContentResolver.insert itself may also return null.
     */
    public static Uri createMediaUri() {
        Context context = AppContextHolder.appContext;
        if (context == null) {
            return null;
        } else if (Objects.equals(android.os.Environment.getExternalStorageState(), android.os.Environment.MEDIA_MOUNTED)) {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * Resolves a filesystem path for uri through FileExtensionUtils.getPathFromUri; a null context
     * or uri gives null without calling it.
     */
    public static String getImagePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String s;
        s = FileExtensionUtils.getPathFromUri(context, uri, null);
        return s;
    }

    /**
     * Returns a fixed subdirectory of the public DCIM folder and tries to create it when it is
     * missing. The result of mkdirs is not checked, so the returned File may not exist yet. The
     * result is null only when the DCIM directory itself is null.
     */
    @Nullable
    public static File getPhotoDirectory() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dir != null) {
            File photoDir = new File(dir.getAbsolutePath() + "/vendor.example");
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
            dir = photoDir;
        }
        return dir;
    }

    /**
     * Reads only the header, then swaps the axes for EXIF 90 or 270 rotation so the result is the
     * displayed size. For example, a 4000x3000 file tagged ROTATE_90 gives {3000, 4000}. An empty
     * path gives {0, 0}, and an undecodable file gives the -1 values that BitmapFactory reports on
     * failure.
     */
    public static int[] getImageSize(String imagePath) {
        if (imagePath == null || imagePath.isEmpty()) {
            return new int[]{0, 0};
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Works on the raw EXIF constant rather than degrees; getExifOrientation returns 1
        // (normal) when the file cannot be read, so no swap happens.
        int orientation = getExifOrientation(imagePath);
        boolean exchange = orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270;
        int width = exchange ? options.outHeight : options.outWidth;
        int height = exchange ? options.outWidth : options.outHeight;
        return new int[] {width, height};
    }

    /**
     * Returns the thumbnail stored inside the EXIF block, not a scaled decode of the image itself.
     * The result is null for an empty path, when no thumbnail is embedded, or when reading or
     * decoding throws.
     */
    public static Bitmap getJpegThumbnail(String filePath) {
        if (StringUtil.isEmptyOrNull(filePath)) {
            return null;
        }

        File file = new File(filePath);
        File validFile;
        validFile = file;

        Bitmap thumbnailBitmap = null;
        try {
            ExifInterface exifInterface = new ExifInterface(validFile.getPath());
            if (!exifInterface.hasThumbnail()) {
                return null;
            }
            byte[] thumb = exifInterface.getThumbnail();
            if (thumb == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // decodeByteArray can still return null when the embedded bytes do not form a
            // decodable image.
            thumbnailBitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length, options);
        } catch (Exception e) {
            Logger2.error(TAG, e, "getJpegThumbnail, decode thumbnail failed");
            ThreadLogListener logListener =
                    ((ServiceLocator.getInstance().getService(ThreadLogListener.class)));
            if (logListener != null) {
                logListener.logError(
                        Thread.currentThread(),
                        e,
                        "ZmImageUtils getJpegThumbnail, decode thumbnail failed");
            }
        }
        return thumbnailBitmap;
    }

    /**
     * Returns the raw EXIF orientation constant, not degrees. orientationToDegrees converts it,
     * and the value stays 1 (ORIENTATION_NORMAL) when the EXIF data cannot be read.
     */
    public static int getExifOrientation(String filePath) {
        int degree = 1;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degree = orientation;
        } catch (IOException ex) {
            Logger2.info(TAG, ex.getMessage());
        }
        return degree;
    }

    /**
     * Pure suffix test on the path string, and it matches only the four listed spellings, so for
     * example ".Jpg" is not matched. The decoders use it to decide whether to read EXIF rotation
     * at all.
     */
    public static boolean isJpegPath(String path) {
        return path != null &&
                (path.endsWith(".jpg") || path.endsWith(".JPG") || path.endsWith(".jpeg") || path.endsWith(".JPEG"));
    }

    /**
     * True only when the path names an existing regular file whose header decodes to positive
     * dimensions; the pixels themselves are never decoded.
     */
    public static boolean isValidImageFile(String imagePath) {
        if (StringUtil.isEmptyOrNull(imagePath)) {
            return false;
        }
        if (!new File(imagePath).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(imagePath, options);
        } catch (Exception e) {
            Logger2.warn(TAG, e, "isValidImageFile, decode image bounds exception. pathName=%s", imagePath);
            return false;
        }
        // A failed bounds decode leaves outWidth and outHeight at -1, so this returns false.
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * compress image to JPEG
     */
    public static boolean compressImageToJpeg(String src, String des, int quality) {
        // Decodes src through BitmapLoader at sample scale 1 in ARGB_8888 and writes it as JPEG at
        // the given quality. The decoded bitmap is recycled whether or not the save succeeds. No
        // EXIF rotation is applied on this path.
        if (src == null || des == null) {
            return false;
        }
        int scale = 1;
        Bitmap bitmap = BitmapLoader.decodeFileWithOptions(src, -1, false, false, Bitmap.Config.ARGB_8888, scale);
        if (bitmap == null) {
            return false;
        }

        // saveBitmapAsJpeg turns a quality of 0 into 100, so 0 here produces a full-quality file.
        boolean saveRet = saveBitmapAsJpeg(bitmap, des, quality);
        bitmap.recycle();
        return saveRet;
    }

    /**
     * Same header check as isValidImageFile, but the stream comes from the app context's
     * ContentResolver; an unset context or an unopenable URI gives false.
     */
    public static boolean isValidImageUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        Context context = AppContextHolder.appContext;
        if (context == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream imageStream = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(imageStream, null, options);
        } catch (Exception e) {
            Logger2.warn(TAG, e, "isValidImageFile, decode image bounds exception. Uri=%s", uri.toString());
            return false;
        }
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Builds a JPEG path in the photo directory named after the current time to the second. If
     * that name is taken, (2), (3) and so on are appended until an unused name is found: with
     * "<stamp>.jpg" and "<stamp>(2).jpg" present, the result is "<stamp>(3).jpg". Only the path is
     * returned; no file is created.
     */
    public static String createCaptureImagePath() {
        String ret = "";
        File capturesDir = getPhotoDirectory();
        if (capturesDir == null) {
            // When no photo directory is available, the same fixed capture.jpg name under the data
            // path is returned each time.
            return FileExtensionUtils.getDataPath() + "/capture.jpg";
        } else {
            if (!capturesDir.exists()) {
                capturesDir.mkdirs();
            }
            if (capturesDir.exists()) {
                Date date = new Date();
                // Locale.US keeps the timestamp in ASCII digits whatever the device locale is.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
                String dateStr = dateFormat.format(date);
                ret = capturesDir.getAbsolutePath() + File.separator + dateStr + ".jpg";
                File file = new File(ret);
                // the first duplicate name gets the suffix (2)
                for (int index = 2; file.exists(); index ++) {
                    ret = capturesDir.getAbsolutePath() + File.separator
                            + dateStr + "(" + index + ")" + ".jpg";
                    file = new File(ret);
                }
            } else {
                ret = FileExtensionUtils.getDataPath() + "/capture.jpg";
            }
        }
        return ret;
    }

    /**
     * Same as the five-argument form with keepRatio false, so the area is fitted without cropping
     * to a square.
     */
    public static boolean saveSmallPngFile(Context context, Uri uri, int area, String filePath) throws FileNotFoundException {
        return saveSmallPngFile(context, uri, area, false, filePath);
    }

    /**
     * The output file is opened, and so created or truncated, before any decoding. A failed decode
     * therefore still leaves a file at filePath. The stream is closed in finally whatever the
     * result.
     */
    public static boolean saveSmallPngFile(Context context, Uri uri, int areaAsPixel, boolean keepRatio, String filePath)
            throws FileNotFoundException {
        if (filePath == null) {
            return false;
        }
        FileOutputStream os = new FileOutputStream(filePath);
        try {
            return saveSmallImageInAreaToStream(context, uri, areaAsPixel, keepRatio, os, Bitmap.CompressFormat.PNG);
        } finally {
            IoUtils.closeQuietly(os);
        }
    }

    /**
     * The caller owns os; it is written to but not closed here.
     */
    public static boolean saveSmallPngToStream(Context context,
                                               Uri uri,
                                               int areaAsPixel,
                                               boolean keepRatio,
                                               OutputStream os) {
        return saveSmallImageInAreaToStream(context, uri, areaAsPixel, keepRatio, os, Bitmap.CompressFormat.PNG);
    }


    /**
     * Returns 0, 90, 180 or 270 from the EXIF orientation tag. It throws IOException when the file
     * cannot be read, and every caller in this class catches that and carries on unrotated.
     */
    public static int getJpegRotation(String filePath) throws IOException {
        Logger2.info(TAG, "getJpegRotation: start");
        ExifInterface exif = new ExifInterface(filePath);
        return orientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
    }

    /**
     * A fragment counts as invalid when it is null, when it has no activity (getActivity returns
     * null), or when its activity is finishing or destroyed.
     */
    public static boolean isFragmentInvalid(Fragment fragment) {
        if(fragment == null) {
            return true;
        }

        return isActivityInvalid(fragment.getActivity());
    }

    /**
     * Any context that is not an Activity, such as the application context, is reported as
     * invalid.
     */
    public static boolean isContextInvalid(Context context) {
        if(context == null) {
            return true;
        }

        if(!(context instanceof Activity)) {
            return true;
        }
        return isActivityInvalid((Activity)context);
    }

    public static boolean isActivityInvalid(Activity activity) {
        if (activity == null) {
            return true;
        }
        // Both checks are needed: isFinishing becomes true once finish is called, and isDestroyed
        // only after onDestroy.
        return activity.isDestroyed() || activity.isFinishing();
    }


    /**
     * JPEG counterpart of saveSmallPngFile, with keepRatio false.
     */
    public static boolean saveSmallJpegFile(Context context, Uri uri, int area, String filePath) throws FileNotFoundException {
        return saveSmallJpegFile(context, uri, area, false, filePath);
    }

    /**
     * As in the PNG variant, filePath is truncated before decoding, and the stream is always
     * closed afterwards.
     */
    public static boolean saveSmallJpegFile(Context context, Uri uri, int areaAsPixel, boolean keepRatio, String filePath)
            throws FileNotFoundException {
        if (filePath == null) {
            return false;
        }
        FileOutputStream os = new FileOutputStream(filePath);
        try {
            return saveSmallImageInAreaToStream(context, uri, areaAsPixel, keepRatio, os, Bitmap.CompressFormat.JPEG);
        } finally {
            IoUtils.closeQuietly(os);
        }
    }

    /**
     * The caller owns os and must close it.
     */
    public static boolean saveSmallJpegToStream(Context context,
                                                Uri uri,
                                                int areaAsPixel,
                                                boolean keepRatio,
                                                OutputStream os) {
        return saveSmallImageInAreaToStream(context, uri, areaAsPixel, keepRatio, os, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Scales the image so that its pixel area is about areaAsPixel, compresses it in the given
     * format at fixed quality 60 into os, and recycles the bitmap afterwards. Null arguments, a
     * non-positive area, a failed decode or any exception give false; exceptions are also logged
     * with the URI.
     */
    public static boolean saveSmallImageInAreaToStream(Context context,
                                                       Uri uri,
                                                       int areaAsPixel,
                                                       boolean keepRatio,
                                                       OutputStream os,
                                                       Bitmap.CompressFormat format) {
        Logger2.info(TAG, "translateImageAsSmallImageInArea: start");
        Bitmap smallBitmap = null;
        if (context == null || uri == null || os == null) {
            return false;
        } else if (areaAsPixel <= 0) {
            return false;
        } else {
            try {
                // keepExactlyInSize is passed as false, so the result comes only from sampling
                // (plus the square crop when keepRatio is set) and may exceed the target size.
                smallBitmap = decodeSmallBitmapInArea(context, uri, areaAsPixel, false, keepRatio);
                if (smallBitmap == null) {
                    return false;
                } else {
                    Logger2.info(TAG, "translateImageAsSmallImageInArea: bitmap.compress");
                    // Quality 60 only affects lossy formats; PNG output ignores the quality hint.
                    boolean ret = smallBitmap.compress(format, 60, os);
                    smallBitmap.recycle();
                    return ret;
                }
            } catch (Exception e) {
                Logger2.error(TAG, e, "decode bitmap failure, imageUri=%s", uri.toString());
                ThreadLogListener logListener =
                        ((ServiceLocator.getInstance().getService(ThreadLogListener.class)));

                if (logListener != null) {
                    logListener.logError(
                            Thread.currentThread(),
                            e,
                            "ZmImageUtilsdecode bitmap failure, imageUri=%s",
                            uri.toString());
                }
                return false;
            }
        }
    }


    /**
     * Same as the five-argument form with keepRatio false.
     */
    public static boolean saveSmallImageFile(Context context, Uri uri, int size, String filePath) throws FileNotFoundException {
        return saveSmallImageFile(context, uri, size, false, filePath);
    }

    /**
     * Unlike the area variants, sizeAsPixel is a target side length, and the output is always
     * JPEG; filePath is truncated before decoding.
     */
    public static boolean saveSmallImageFile(Context context, Uri uri, int sizeAsPixel, boolean keepRatio, String filePath)
            throws FileNotFoundException {
        if (filePath == null) {
            return false;
        }
        FileOutputStream os = new FileOutputStream(filePath);
        try {
            return saveSmallImageToStream(context, uri, sizeAsPixel, keepRatio, os);
        } finally {
            IoUtils.closeQuietly(os);
        }
    }

    /**
     * Side-length counterpart of saveSmallImageInAreaToStream: it decodes through
     * decodeSmallBitmapFromUri and writes JPEG at quality 60, leaving os open for the caller.
     */
    public static boolean saveSmallImageToStream(Context context,
                                                 Uri uri,
                                                 int sizeAsPixel,
                                                 boolean keepRatio,
                                                 OutputStream os) {
        Bitmap smallBitmap = null;
        if (context == null || uri == null || os == null) {
            return false;
        } else if (sizeAsPixel <= 0) {
            return false;
        } else {
            try {
                smallBitmap = decodeSmallBitmapFromUri(context, uri, sizeAsPixel, false, keepRatio);
                if (smallBitmap == null) {
                    return false;
                } else {
                    boolean ret = smallBitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
                    smallBitmap.recycle();
                    return ret;
                }
            } catch (Exception e) {
                Logger2.error(TAG, e, "decode bitmap failure, imageUri=%s", uri.toString());
                ThreadLogListener logListener =
                        ((ServiceLocator.getInstance().getService(ThreadLogListener.class)));

                if (logListener != null) {
                    logListener.logError(
                            Thread.currentThread(),
                            e,
                            "ZmImageUtilsdecode bitmap failure, imageUri=%s",
                            uri.toString());
                }
                return false;
            }
        }
    }

    /**
     * Area-based decode without cropping; strict is passed through as keepExactlyInSize.
     */
    public static Bitmap decodeSmallBitmap2(Context context, Uri imageUri, int size, boolean strict) {
        return decodeSmallBitmapInArea(context, imageUri, size, strict, false);
    }


    /**
     * Converts a pixel-area budget into a side length and delegates to decodeScaledBitmap, which
     * reopens the source to decode it. The source is opened according to its scheme: http(s)
     * through a local path from FileExtensionUtils.getLocalPathFromUrl, no scheme as a plain file
     * path, and anything else through the ContentResolver. An unresolved remote URL or any
     * exception gives null, and the first stream is always closed.
     */
    public static Bitmap decodeSmallBitmapInArea(Context context,
                                                 Uri imageUri,
                                                 int areaAsPixel,
                                                 boolean keepExactlyInSize,
                                                 boolean keepRatio) {
        Logger2.info(TAG, "translateImageAsSmallBitmapInArea: start");
        if (context == null || imageUri == null) {
            return null;
        } else if (areaAsPixel <= 0) {
            return null;
        } else {
            InputStream is = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                String imageUriScheme = imageUri.getScheme();
                String absolutePath = imageUri.toString();

                if ("http".equalsIgnoreCase(imageUriScheme) || "https".equalsIgnoreCase(imageUriScheme)) {
                    URL url = new URL(imageUri.toString());
                    String localPath = FileExtensionUtils.getLocalPathFromUrl(context, url);
                    if (localPath == null) {
                        return null;
                    }
                    is = new FileInputStream(localPath);
                    imageUri = Uri.parse("file://" + localPath);
                } else if (StringUtil.isEmptyOrNull(imageUriScheme)) {
                    // no scheme: treat the uri as a plain file path
                    is = new FileInputStream(absolutePath);
                    imageUri = Uri.parse("file://" + absolutePath);
                } else {
                    is = context.getContentResolver().openInputStream(imageUri);
                }

                Logger2.info(TAG, "translateImageAsSmallBitmapInArea: decodeStream");
                // With inJustDecodeBounds set, only outWidth and outHeight are filled in; the
                // stream is consumed and not reused.
                BitmapFactory.decodeStream(is, null, options);
                // width that keeps the image area within areaAsPixel at the source aspect ratio
                int evalWidth = (int) Math.sqrt((float) options.outWidth / options.outHeight * areaAsPixel);
                // The longer side of the fitted rectangle becomes the size target (1154 in the
                // example above), because decodeScaledBitmap sizes the longer edge to it.
                int evalSize = Math.max(evalWidth, options.outHeight * evalWidth / options.outWidth);
                return decodeScaledBitmap(context,
                        imageUri,
                        options.outWidth,
                        options.outHeight,
                        evalSize,
                        keepExactlyInSize,
                        keepRatio);

            } catch (Exception e) {
                Logger2.error(TAG, e, "decode bitmap failure");
                ThreadLogListener logListener =
                        ((ServiceLocator.getInstance().getService(ThreadLogListener.class)));

                if (logListener != null) {
                    logListener.logError(Thread.currentThread(),
                            e,
                            "ZmImageUtils translateImageAsSmallBitmapInArea bitmap failure=%s",
                            imageUri.toString());
                }
                return null;
            } finally {
                IoUtils.closeQuietly(is);
            }
        }
    }

    /**
     * Side-length decode from a URI without square cropping; strict is passed through as
     * keepExactlyInSize.
     */
    public static Bitmap decodeSmallBitmap(Context context, Uri imageUri, int targetSize, boolean strict) {
        return decodeSmallBitmapFromUri(context, imageUri, targetSize, strict, false);
    }

    /**
     * Side-length decode from a file path without square cropping; strict is passed through.
     */
    public static Bitmap decodeSmallBitmap(Context context, String imagePath, int size, boolean strict) {
        return decodeSmallBitmapFromPath(context, imagePath, size, strict, false);
    }

    /**
     * Same scheme handling as decodeSmallBitmapInArea, but size goes straight to
     * decodeScaledBitmap as the target side. Null arguments, size of 0 or less, an unresolved
     * remote URL or any exception give null.
     */
    public static Bitmap decodeSmallBitmapFromUri(Context context, Uri imageUri, int size, boolean strict, boolean keepRatio) {
        if (context == null || imageUri == null) {
            return null;
        } else if (size <= 0) {
            return null;
        } else {
            InputStream is = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                String imageUriScheme = imageUri.getScheme();
                String absolutePath = imageUri.toString();

                if ("http".equalsIgnoreCase(imageUriScheme) || "https".equalsIgnoreCase(imageUriScheme)) {
                    URL url = new URL(imageUri.toString());
                    String localPath = FileExtensionUtils.getLocalPathFromUrl(context, url);
                    if (localPath == null) {
                        return null;
                    }
                    is = new FileInputStream(localPath);
                    imageUri = Uri.parse("file://" + localPath);
                } else if (StringUtil.isEmptyOrNull(imageUriScheme)) {
                    // no scheme: treat the uri as a plain file path
                    is = new FileInputStream(absolutePath);
                    imageUri = Uri.parse("file://" + absolutePath);
                } else {
                    is = context.getContentResolver().openInputStream(imageUri);
                }
                // Only the bounds are read here; the full decode happens in decodeScaledBitmap on
                // a freshly opened stream.
                BitmapFactory.decodeStream(is, null, options);
                return decodeScaledBitmap(context,
                        imageUri,
                        options.outWidth,
                        options.outHeight,
                        size,
                        strict,
                        keepRatio);
            } catch (Exception e) {
                Logger2.error(TAG, e, "decode bitmap failure");
                ThreadLogListener logListener =
                        ((ServiceLocator.getInstance().getService(ThreadLogListener.class)));

                if (logListener != null) {
                    logListener.logError(Thread.currentThread(),
                            e,
                            "ZmImageUtils decode bitmap failure=%s",
                            imageUri.toString());
                }
                return null;
            } finally {
                IoUtils.closeQuietly(is);
            }
        }
    }

    /**
     * Returns image bytes no larger than maxSize for a preview. If the file already fits, its raw
     * bytes come back unchanged; otherwise it is re-decoded with a shrinking pixel budget and
     * encoded as JPEG at quality 75 until the bytes fit. An empty path, maxSize of 0 or less, a
     * missing file, an undecodable header or a read failure gives null.
     */
    public static byte[] getPreviewData(String imgPath, int maxSize) {
        if (StringUtil.isEmptyOrNull(imgPath)) {
            return null;
        }
        if (maxSize <= 0) {
            return null;
        }
        File file = new File(imgPath);
        if (!file.exists() || !file.isFile()) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(imgPath, options);
        } catch (Exception e) {
            return null;
        }

        // A zero dimension after the bounds pass means the image cannot be used.
        if (options.outHeight == 0 ||
                options.outWidth == 0) {
            return null;
        }

        // small enough, just read from source file directly.
        if (file.length() <= maxSize) {
            byte[] imgData = null;
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                try (InputStream fileInputStream = new FileInputStream(file)) {
                    byte[] buff = new byte[8192];
                    int redLen;
                    // Copies in 8 KB chunks until read reports end of stream.
                    while ((redLen = fileInputStream.read(buff)) > 0) {
                        os.write(buff, 0, redLen);
                    }
                    imgData = os.toByteArray();
                } finally {
                    os.close();
                }
            } catch (Exception e) {
                Logger2.error(TAG, e, "getPreviewData read file failed");
                ThreadLogListener logListener =
                        (ServiceLocator.getInstance().getService(ThreadLogListener.class));

                if (logListener != null) {
                    logListener.logError(Thread.currentThread(),
                            e,
                            "ZmImageUtils getPreviewData read file failed");
                }
            }
            return imgData;
        }

        byte[] imgData = null;

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int scale = 1;
        do {

            // Pixel budget for BitmapLoader, divided by scale each round: 40000, then 10000, 2500,
            // 625 and so on.
            int PIXELS = 200 * 200;
            Bitmap bitmap = BitmapLoader.decodeFileWithOptions(imgPath,
                    PIXELS / scale,
                    false,
                    false,
                    Bitmap.Config.ARGB_8888,
                    1);
            if (isJpegPath(imgPath)) {
                try {

                    // A failure to read rotation is logged, and the unrotated bitmap is encoded
                    // instead.
                    int angle = getJpegRotation(imgPath);
                    if (angle > 0 && bitmap != null) {
                        Bitmap rotatedBitmap = rotateBitmap(bitmap, angle);
                        if (rotatedBitmap != null && rotatedBitmap != bitmap) {
                            bitmap.recycle();
                            bitmap = rotatedBitmap;
                        }
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, e, "get jpeg rotation failure");
                    ThreadLogListener logListener =
                            ((ServiceLocator.getInstance().getService(ThreadLogListener.class)));

                    if (logListener != null) {
                        logListener.logError(Thread.currentThread(),
                                e,
                                "ZmImageUtils get jpeg rotation failure");
                    }
                }
            }
            // The null check comes after the rotation step because rotation is attempted only when
            // bitmap is non-null.
            if (bitmap == null) {
                return null;
            }
            // The stream is cleared so that os.size() reflects only this round's encoding when the
            // loop condition is checked.
            os.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);

            // Quadrupling scale divides the next pixel budget by four. Because the shift happens
            // after encoding, the logged scale is four times the divisor that produced the
            // returned bytes.
            scale <<= 2;
        } while (os.size() > maxSize);

        Logger2.info(TAG, "getPreviewImgData with sample %d", scale);
        imgData = os.toByteArray();
        try {
            os.close();
        } catch (IOException ignored) {
        }

        return imgData;
    }

    /**
     * Path counterpart of decodeSmallBitmapFromUri: the file must exist, and its bounds are read
     * and passed to decodeScaledBitmapFromPath, which decodes straight from the path.
     */
    public static Bitmap decodeSmallBitmapFromPath(Context context, String imagePath, int size, boolean strict, boolean keepRatio) {
        if (context == null || imagePath == null) {
            return null;
        } else if (!new File(imagePath).exists()) {
            return null;
        } else if (size <= 0) {
            return null;
        } else {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                return decodeScaledBitmapFromPath(context,
                        imagePath,
                        options.outWidth,
                        options.outHeight,
                        size,
                        strict,
                        keepRatio);
            } catch (Exception e) {
                Logger2.error(TAG, e, "decode bitmap failure");
                ThreadLogListener logListener =
                        ((ServiceLocator.getInstance().getService(ThreadLogListener.class)));

                if (logListener != null) {
                    logListener.logError(Thread.currentThread(),
                            e,
                            "ZmImageUtils translateImageAsSmallBitmap bitmap failure=%s",
                            imagePath);
                }
                return null;
            }
        }
    }

    /**
     * Chooses a sample size from the known width and height, then decodes from a freshly opened
     * source. It applies EXIF rotation when the resolved path looks like a JPEG and can redraw the
     * result to size. The redraw fits the longer side to size when keepExactlyInSize is set, or
     * makes a centred square crop when keepRatio is set. On OutOfMemoryError it retries with a
     * larger sample and gives up once both sampled sides would fall below a quarter of size.
     */
    public static Bitmap decodeScaledBitmap(Context context,
                                            Uri imageUri,
                                            int width,
                                            int height,
                                            int size,
                                            boolean keepExactlyInSize,
                                            boolean keepRatio) {
        Logger2.info(TAG, "translateImageAsSmallBitmap: start");
        if (context == null || imageUri == null) {
            return null;
        } else if (size <= 0) {
            return null;
        } else {
            try {
                // The resolved path is used only for the JPEG test and the EXIF read; pixel data
                // always comes from the stream opened below.
                String imgPath = FileExtensionUtils.getPathFromUri(context, imageUri, null);
                int scale = 1;
                int scaledWidth = width;
                int scaledHeight = height;

                // raise the sample size while the sampled image stays well above the target size
                if (keepRatio) {
                    // Example with keepRatio false, a 4000x3000 source and size 500 (thresholds
                    // 375 and 750): scale climbs 2, 3, 4, 5 and stops at 6, where the sampled
                    // 666x500 is below 750 on both sides. From scale 3 on, the first clause is
                    // always true, so only the 1.5*size test ends the loop. With keepRatio true,
                    // both sides must stay at or above the thresholds.
                    while ((scale >= 3 || (width / (scale + 1) >= size * 3 / 4 && height / (scale + 1) >= size * 3 / 4))
                            && scaledWidth >= size * 3 / 2 && scaledHeight >= size * 3 / 2) {
                        // BitmapFactory rounds an inSampleSize that is not a power of two down to
                        // one, so the decoded bitmap can be larger than scaledWidth and
                        // scaledHeight suggest.
                        scale++;
                        scaledWidth = width / scale;
                        scaledHeight = height / scale;
                    }
                } else {
                    while ((scale >= 3 || width / (scale + 1) >= size * 3 / 4 || height / (scale + 1) >= size * 3 / 4)
                            && (scaledWidth >= size * 3 / 2 || scaledHeight >= size * 3 / 2)) {
                        scale++;
                        scaledWidth = width / scale;
                        scaledHeight = height / scale;
                    }
                }

                // Each pass reopens the source, because a stream consumed by a failed decode
                // cannot be reused.
                while (true) {
                    Bitmap b = null;
                    InputStream is = null;

                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = scale;

                        String imageUriScheme = imageUri.getScheme();
                        String absolutePath = imageUri.toString();

                        if ("http".equalsIgnoreCase(imageUriScheme) || "https".equalsIgnoreCase(imageUriScheme)) {
                            URL url = new URL(imageUri.toString());
                            String localPath = FileExtensionUtils.getLocalPathFromUrl(context, url);
                            if (localPath == null) {
                                return null;
                            }
                            is = new FileInputStream(localPath);
                            imageUri = Uri.parse("file://" + localPath);
                        } else if (StringUtil.isEmptyOrNull(imageUriScheme)) {
                            // no scheme: treat the uri as a plain file path
                            is = new FileInputStream(absolutePath);
                            imageUri = Uri.parse("file://" + absolutePath);
                        } else {
                            is = context.getContentResolver().openInputStream(imageUri);
                        }
                        Logger2.info(TAG, "translateImageAsSmallBitmap: decodeStream");
                        // The decode uses only inSampleSize and the default pixel config; a null
                        // result ends the method with null rather than a retry.
                        b = BitmapFactory.decodeStream(is, null, options);
                        if (b == null) {
                            return null;
                        }
                        if (isJpegPath(imgPath)) {
                            try {
                                int angle = getJpegRotation(imgPath);
                                if (angle > 0) {
                                    Logger2.info(TAG, "translateImageAsSmallBitmap: rotateBitmap");
                                    Bitmap rotatedBitmap = rotateBitmap(b, angle);
                                    if (rotatedBitmap != null && rotatedBitmap != b) {
                                        b.recycle();
                                        b = rotatedBitmap;
                                    }
                                }
                            } catch (Exception e) {
                                Logger2.error(TAG, e, "get jpeg rotation failure");
                                ThreadLogListener logListener =
                                        ((ServiceLocator.getInstance().getService(ThreadLogListener.class)));

                                if (logListener != null) {
                                    logListener.logError(Thread.currentThread(),
                                            e,
                                            "ZmImageUtils get jpeg rotation failure");
                                }
                            }
                        }
                        // The decision uses the estimated scaledWidth and scaledHeight, not the
                        // decoded bitmap's size. With keepRatio, any estimate that is not square
                        // triggers the redraw.
                        if ((keepExactlyInSize && (scaledWidth > size || scaledHeight > size)) || (keepRatio && scaledWidth != scaledHeight)) {
                            Bitmap toReturn = null;
                            int toReturnWidth;
                            int toReturnHeight;
                            int dx = 0;
                            int dy = 0;
                            // The longer side is set to size and the other side keeps the
                            // proportion: a 1000x750 bitmap with size 500 gives 500x375.
                            if (b.getWidth() >= b.getHeight()) {
                                toReturnWidth = size;
                                toReturnHeight = size * b.getHeight() / b.getWidth();
                            } else {
                                toReturnHeight = size;
                                toReturnWidth = size * b.getWidth() / b.getHeight();
                            }
                            // For the 500x375 example, dx is (500-375)/2 = 62 and the canvas
                            // becomes 375x375. The destination rect from -62 to 437 lets the side
                            // strips fall outside the canvas, leaving the centre square.
                            if (keepRatio) {
                                if (toReturnWidth > toReturnHeight) {
                                    dx = (toReturnWidth - toReturnHeight) / 2;
                                } else {
                                    dy = (toReturnHeight - toReturnWidth) / 2;
                                }
                                toReturnWidth = Math.min(toReturnWidth, toReturnHeight);
                                toReturnHeight = toReturnWidth;
                            }
                            try {
                                // Passing b.getConfig() keeps the pixel format of the decoded or
                                // rotated bitmap.
                                toReturn = Bitmap.createBitmap(toReturnWidth, toReturnHeight, b.getConfig());
                            } catch (OutOfMemoryError e) {
                                Logger2.warn(TAG, "out of memory on translateImageAsSmallBitmap strictly.");
                                // When the target bitmap cannot be allocated, the decoded bitmap
                                // is returned unresized instead of failing.
                                return b;
                            }

                            Canvas c = new Canvas(toReturn);
                            Paint p = new Paint();
                            Logger2.info(TAG, "translateImageAsSmallBitmap: drawBitmap");
                            // Drawing the whole source into the destination rect both scales and
                            // crops in one step; the source is recycled right after.
                            c.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), new Rect(-dx, -dy, toReturnWidth + dx, toReturnHeight + dy), p);
                            b.recycle();
                            b = toReturn;
                        }
                        return b;
                    } catch (OutOfMemoryError e) {
                        Logger2.warn(TAG, "out of memory on decodeStream. Reduce size. scale=%d, width=%d, height=%d", scale, scaledWidth, scaledHeight);
                        // Example: with size 500, retries continue until both sampled sides drop
                        // below 125.
                        scale += 1;
                        scaledWidth = width / scale;
                        scaledHeight = height / scale;
                        if (scaledWidth < size / 4 && scaledHeight < size / 4) {
                            Logger2.warn(TAG, "giveup loading this bitmap for target size is too small");
                            return null;
                        }
                    } finally {
                        // The stream is closed after every attempt, including early returns and
                        // out-of-memory retries.
                        IoUtils.closeQuietly(is);
                    }
                }
            } catch (Exception e) {
                Logger2.error(TAG, e, "decode bitmap failure");
                ThreadLogListener logListener =
                        ((ServiceLocator.getInstance().getService(ThreadLogListener.class)));

                if (logListener != null) {
                    logListener.logError(Thread.currentThread(),
                            e,
                            "ZmImageUtils decode bitmap failure");
                }
                return null;
            }
        }
    }

    /**
     * Same sampling, rotation and redraw logic as decodeScaledBitmap, but it decodes straight from
     * imagePath with decodeFile, so there is no stream to reopen, and the JPEG check uses
     * imagePath itself.
     */
    public static Bitmap decodeScaledBitmapFromPath(Context context, String imagePath, int width, int height, int size, boolean strict, boolean keepRatio) {
        if (context == null || imagePath == null) {
            return null;
        } else if (!new File(imagePath).exists()) {
            return null;
        } else if (size <= 0) {
            return null;
        } else {
            try {
                int scale = 1;
                int scaledWidth = width;
                int scaledHeight = height;

                // raise the sample size while the sampled image stays well above the target size
                if (keepRatio) {
                    // Same loop as in decodeScaledBitmap; the 4000x3000, size 500 example ends at
                    // scale 6 when keepRatio is false.
                    while ((scale >= 3 || (width / (scale + 1) >= size * 3 / 4 && height / (scale + 1) >= size * 3 / 4))
                            && scaledWidth >= size * 3 / 2 && scaledHeight >= size * 3 / 2) {
                        scale++;
                        scaledWidth = width / scale;
                        scaledHeight = height / scale;
                    }
                } else {
                    while ((scale >= 3 || width / (scale + 1) >= size * 3 / 4 || height / (scale + 1) >= size * 3 / 4)
                            && (scaledWidth >= size * 3 / 2 || scaledHeight >= size * 3 / 2)) {
                        scale++;
                        scaledWidth = width / scale;
                        scaledHeight = height / scale;
                    }
                }

                while (true) {
                    Bitmap b = null;

                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = scale;
                        // decodeFile returns null rather than throwing for an unreadable image,
                        // which ends the method with null.
                        b = BitmapFactory.decodeFile(imagePath, options);
                        if (b == null) {
                            return null;
                        }
                        if (isJpegPath(imagePath)) {
                            try {
                                int angle = getJpegRotation(imagePath);
                                if (angle > 0) {
                                    Bitmap rotatedBitmap = rotateBitmap(b, angle);
                                    if (rotatedBitmap != null && rotatedBitmap != b) {
                                        b.recycle();
                                        b = rotatedBitmap;
                                    }
                                }
                            } catch (Exception e) {
                                Logger2.error(TAG, e, "get jpeg rotation failure");
                                ThreadLogListener logListener =
                                        ((ServiceLocator.getInstance().getService(ThreadLogListener.class)));

                                if (logListener != null) {
                                    logListener.logError(Thread.currentThread(),
                                            e,
                                            "ZmImageUtils get jpeg rotation failure");
                                }
                            }
                        }
                        // strict plays the role of keepExactlyInSize; as above, the estimates
                        // decide, not the decoded size.
                        if ((strict && (scaledWidth > size || scaledHeight > size)) || (keepRatio && scaledWidth != scaledHeight)) {
                            Bitmap toReturn = null;

                            int toReturnWidth;
                            int toReturnHeight;
                            int dx = 0;
                            int dy = 0;
                            if (b.getWidth() >= b.getHeight()) {
                                toReturnWidth = size;
                                toReturnHeight = size * b.getHeight() / b.getWidth();
                            } else {
                                toReturnHeight = size;
                                toReturnWidth = size * b.getWidth() / b.getHeight();
                            }
                            if (keepRatio) {
                                if (toReturnWidth > toReturnHeight) {
                                    dx = (toReturnWidth - toReturnHeight) / 2;
                                } else {
                                    dy = (toReturnHeight - toReturnWidth) / 2;
                                }
                                toReturnWidth = Math.min(toReturnWidth, toReturnHeight);
                                toReturnHeight = toReturnWidth;
                            }
                            try {
                                toReturn = Bitmap.createBitmap(toReturnWidth, toReturnHeight, b.getConfig());
                            } catch (OutOfMemoryError e) {
                                Logger2.warn(TAG, "out of memory on translateImageAsSmallBitmap strictly.");
                                // An allocation failure for the resized target returns the decoded
                                // bitmap unchanged.
                                return b;
                            }
                            Canvas c = new Canvas(toReturn);
                            Paint p = new Paint();
                            c.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()), new Rect(-dx, -dy, toReturnWidth + dx, toReturnHeight + dy), p);

                            b.recycle();
                            b = toReturn;
                        }

                        return b;
                    } catch (OutOfMemoryError e) {
                        Logger2.warn(TAG, "out of memory on decodeStream. Reduce size. scale=%d, width=%d, height=%d", scale, scaledWidth, scaledHeight);
                        scale += 1;
                        scaledWidth = width / scale;
                        scaledHeight = height / scale;
                        // Gives up when both sides of the next sample fall below a quarter of
                        // size; otherwise the while loop decodes again at the larger scale.
                        if (scaledWidth < size / 4 && scaledHeight < size / 4) {
                            Logger2.warn(TAG, "giveup loading this bitmap for target size is too small");
                            return null;
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.error(TAG, e, "decode bitmap failure");

                ThreadLogListener logListener =
                        ((ServiceLocator.getInstance().getService(ThreadLogListener.class)));

                if (logListener != null) {
                    logListener.logError(Thread.currentThread(),
                            e,
                            "ZmImageUtils decode bitmap failure");
                }
                return null;
            }
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap with rounded corners, transparent outside them. The radii are
     * fractions of each side: 200x100 with both ratios at 0.5 gives radii 100 and 50, which makes
     * a full ellipse. The source is left untouched and is not recycled.
     */
    public static Bitmap getRoundedBitmap(Bitmap source, float widthRatio, float heightRatio) {
        if (source == null) {
            return null;
        } else {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);
            float xRadius = (float) source.getWidth() * widthRatio;
            float yRadius = (float) source.getHeight() * heightRatio;
            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent so that the area outside the rounded
            // rectangle stays empty.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(-65536);
            canvas.drawRoundRect(rectF, xRadius, yRadius, paint);
            // SRC_IN keeps the source's pixels only where the rounded rectangle was drawn, so the
            // rectangle acts as a mask.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            return output;
        }
    }

    /**
     * True only when both paths are non-empty and neither names a file whose header decodes to
     * positive dimensions.
     */
    public static boolean needsCompress(@Nullable String path, @Nullable String originalPath) {
        return !StringUtil.isEmptyOrNull(path) && !isValidImageFile(path) && !StringUtil.isEmptyOrNull(originalPath) && !isValidImageFile(originalPath);
    }

    /**
     * Blurs a mutable copy with the RenderScript intrinsic blur at radius 10 (the intrinsic
     * accepts radii up to 25). The input bitmap is not modified. A null or recycled input, or any
     * exception such as an unset app context, gives null.
     */
    public static Bitmap blurBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                Bitmap ret = bitmap.copy(bitmap.getConfig(), true);
                RenderScript rs = RenderScript.create(AppContextHolder.appContext);
                // The allocation is backed by the copy. forEach writes the blurred output back
                // into that same allocation, and copyTo moves it into ret before the context is
                // destroyed.
                Allocation input = Allocation.createFromBitmap(rs, ret);
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, input.getElement());
                script.setInput(input);
                script.setRadius(10);
                script.forEach(input);
                input.copyTo(ret);
                rs.destroy();
                return ret;
            } else {
                return null;
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Tries three sources in turn. First, for content: and file: strings, it asks the
     * ContentResolver for the type. Second, it matches a jpg, png or gif extension. Third, it
     * reads the file's first bytes. The result is one of the three MIME constants or "unknow".
     */
    @NonNull
    public static String getImageMimeType(@Nullable String srcPath) {
        if (StringUtil.isEmptyOrNull(srcPath)) {
            return "unknow";
        } else {
            String mimeType = null;
            if (srcPath.startsWith("content:") || srcPath.startsWith("file:")) {
                Context context = AppContextHolder.appContext;
                if (context == null) {
                    return "unknow";
                }
                Uri uri = Uri.parse(srcPath);
                String type;
                // When the resolver reports a type outside these three, the code falls through to
                // the extension and byte checks on the raw string.
                if (context.getContentResolver() != null) {
                    type = context.getContentResolver().getType(uri);
                } else {
                    type = "";
                }

                if (type != null) {
                    if (type.startsWith(MIME_GIF)) {
                        return MIME_GIF;
                    }
                    if (type.startsWith(MIME_PNG)) {
                        return MIME_PNG;
                    }
                    if (type.startsWith(MIME_JPEG)) {
                        return MIME_JPEG;
                    }
                }
            }

            // Only "jpg", "png" and "gif" are matched in any letter case, so a ".jpeg" path falls
            // through to the byte check.
            int lastDotIndex = srcPath.trim().lastIndexOf(".");
            if(lastDotIndex != - 1) {
                String ext = srcPath.substring(lastDotIndex + 1);
                if (TextUtils.equals("jpg", ext.toLowerCase())) {
                    mimeType = MIME_JPEG;
                } else if (TextUtils.equals("png", ext.toLowerCase())) {
                    mimeType = MIME_PNG;
                } else if (TextUtils.equals("gif", ext.toLowerCase())) {
                    mimeType = MIME_GIF;
                }
            }

            if (mimeType == null) {
                // fall back to the file's magic bytes
                try (FileInputStream fis = new FileInputStream(srcPath)) {
                        // Looks for "GIF" at offsets 0-2, "PNG" at 1-3 and "JFIF" at 6-9; a JPEG
                        // without that marker is not recognised here. A short read leaves zero
                        // bytes that match nothing, and a URI string fails to open as a file and
                        // stays unknown.
                        byte[] magicBytes = new byte[10];
                        fis.read(magicBytes);
                        if (!(
                                (magicBytes[0] == 'G' &&
                                        magicBytes[1] == 'I' &&
                                        magicBytes[2] == 'F'))) {
                            if (magicBytes[1] == 'P' &&
                                    magicBytes[2] == 'N' &&
                                    magicBytes[3] == 'G') {
                                mimeType = MIME_PNG;
                            } else if (
                                            (magicBytes[6] == 'J' &&
                                                magicBytes[7] == 'F' &&
                                                magicBytes[8] == 'I' &&
                                                magicBytes[9] == 'F')) {
                                mimeType = MIME_JPEG;
                            }
                        } else {
                            mimeType = MIME_GIF;
                        }
                } catch (Exception ignored) {
                }
            }
            return mimeType != null ? mimeType : "unknow";
        }
    }

    /**
     * Stream-based rotation lookup that works for content URIs. It returns 0 for a null argument
     * or an unopenable stream, and otherwise degrees from orientationToDegrees. Any exception
     * leaves the orientation normal, so the result is 0 rather than an error.
     */
    public static int getJpegRotation(Context context, Uri uri) {
        int exif = 1;

        if (context == null || uri == null) return 0;

        try (InputStream imageStream = context.getContentResolver().openInputStream(uri)) {
            if (imageStream == null) return 0;

            ExifInterface exifInterface = new ExifInterface(imageStream);
            exif = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception ex) {
            // orientation stays normal if it cannot be read
        }

        int angle = orientationToDegrees(exif);
        Logger2.info(TAG ,"getJpegRotation: angle=" + angle);
        return angle;
    }

    /**
     * An in-place variant: the null destination makes doCompressImageFile write back to src.
     */
    public static boolean compressImageFile(String src, int maxSize) {
        return compressImageFile(src, null, maxSize);
    }

    /**
     * isRetry is used only by FileExtensionUtils.copyFile in the unchanged-copy shortcut.
     */
    public static boolean compressImageFileWithRetry(String src, String des, int maxSize, boolean isRetry) {
        return doCompressImageFile(src, des, maxSize, DEFAULT_MAX_RESOLUTION, null, Bitmap.Config.RGB_565, isRetry);
    }

    public static boolean compressImageFile(String src, String des, int maxSize) {
        return doCompressImageFile(src, des, maxSize, DEFAULT_MAX_RESOLUTION, null, Bitmap.Config.RGB_565, false);
    }

    public static boolean compressImageFile(String src, String des, int maxSize, int maxResolutionSize, Bitmap.Config config) {
        return doCompressImageFile(src, des, maxSize, maxResolutionSize, null, config, false);
    }

    public static boolean compressImageFile(String src, String des, int maxSize, int maxResolutionSize, Rect limitResolution, Bitmap.Config config) {
        return doCompressImageFile(src, des, maxSize, maxResolutionSize, limitResolution, config, false);
    }

    /**
     * Compresses a file to at most maxSize bytes of JPEG. A source under maxSize that needs no
     * rotation is copied, or left alone when des equals src. Otherwise the sample size doubles
     * until isWithinLimit passes, the image is decoded, rotated, and encoded with falling quality
     * and then halving, and the bytes are written to des. maxSize of 0 or less gives false.
     */
    public static boolean doCompressImageFile(String src, String des, int maxSize, int maxResolutionSize, Rect limitResolution, Bitmap.Config config, boolean isRetry) {
        if (maxSize <= 0) {
            return false;
        }

        // An empty destination means the source file is overwritten with the result.
        if (TextUtils.isEmpty(des)) {
            des = src;
        }

        boolean needRotate;
        int rotate = 0;
        if (isJpegPath(src)) {
            try {
                rotate = getJpegRotation(src);
                needRotate = rotate > 0;
            } catch (Exception e) {
                Logger2.error(TAG, e, "get jpeg rotation failure");
                ThreadLogListener logListener =
                        ((ServiceLocator.getInstance().getService(ThreadLogListener.class)));

                if (logListener != null) {
                    logListener.logError(Thread.currentThread(),
                            e,
                            "ZmImageUtils get jpeg rotation failure");
                }
                needRotate = false;
            }
        } else {
            needRotate = false;
        }

        File src_file = new File(src);
        // The comparison is strict here: a file exactly maxSize bytes long still goes through
        // re-encoding.
        if (src_file.length() < maxSize && !needRotate) {
            if (!des.equals(src)) {
                return FileExtensionUtils.copyFile(src, des, isRetry);
            } else {
                return true;
            }
        }

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;


        int scale = 1;
        // Bounds are read again for each scale 1, 2, 4, ... until isWithinLimit accepts the
        // reported dimensions. Failed bounds of -1 by -1 give an area of 1, which passes, so a
        // decode is attempted and returns null, and the method returns false.
        do {
            op.inSampleSize = scale;
            BitmapFactory.decodeFile(src, op);
            if (isWithinLimit(op.outWidth, op.outHeight, maxResolutionSize, limitResolution)) {
                Bitmap bitmap = BitmapLoader.decodeFileWithOptions(src,
                        -1,
                        false,
                        false,
                        config,
                        scale);

                if (bitmap == null) {
                    return false;
                }
                // When rotation fails, the error is logged and the unrotated bitmap is compressed
                // instead.
                if (needRotate && rotate > 0) {
                    try {
                        Bitmap rotatedBitmap = rotateBitmap(bitmap, rotate);
                        if (rotatedBitmap != null && rotatedBitmap != bitmap) {
                            bitmap.recycle();
                            bitmap = rotatedBitmap;
                        }
                    } catch (Exception e) {
                        Logger2.error(TAG, e, "rotate bitmap failure");
                        ThreadLogListener logListener =
                                (ServiceLocator.getInstance().getService(ThreadLogListener.class));

                        if (logListener != null) {
                            logListener.logError(Thread.currentThread(),
                                    e,
                                    "ZmImageUtils rotate bitmap failure");
                        }
                    }
                }

                // A small source that only needed rotation is saved once at quality 100, and that
                // output is not checked against maxSize.
                if (src_file.length() < maxSize && needRotate) {
                    boolean success = saveBitmapAsJpeg(bitmap, des, 100);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    return success;
                }


                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Encodes at quality 75, 50, 25 and 0 in turn while the output exceeds maxSize.
                // Once quality drops below zero, the bitmap is halved and encoded at 100 minus 15
                // for each earlier halving.
                int quality = 75;
                int decreaseScaleNum = 0;
                // lower the quality first, then halve the bitmap up to twice
                do {
                    if (quality <= 0) {
                        Matrix matrix = new Matrix();
                        matrix.setScale(0.5f, 0.5f);
                        // scaleBitmap recycles the previous bitmap on success, so only the
                        // returned one may be used afterwards.
                        bitmap = scaleBitmap(bitmap, matrix);
                        byteArrayOutputStream.reset();
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100 - 15 * decreaseScaleNum, byteArrayOutputStream);
                        } catch (Exception ignored) {
                        }
                        decreaseScaleNum++;
                        // After the second halving the loop exits with that encoding even if it
                        // still exceeds maxSize.
                        if (decreaseScaleNum == 2) {
                            break;
                        }
                    }

                    byteArrayOutputStream.reset();
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                    } catch (Exception ignored) {
                    }
                    quality -= 25;
                } while (byteArrayOutputStream.size() > maxSize);


                // The pixels are no longer needed once the encoded bytes are in the buffer.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }


                boolean writeSuccess = false;
                FileOutputStream fa = null;
                try {
                    // The destination is opened only after everything has been encoded in memory,
                    // which matters when des equals src and the source is being overwritten.
                    if (FileExtensionUtils.prepareFile(des, false)) {
                        fa = new FileOutputStream(des);
                        fa.write(byteArrayOutputStream.toByteArray());
                        fa.flush();
                        writeSuccess = true;
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, e, "[comporessImage] failed to compress image.");
                } finally {
                    IoUtils.closeQuietly(fa);
                    IoUtils.closeQuietly(byteArrayOutputStream);
                }
                return writeSuccess;
            } else {
                // The bounds pass is repeated at twice the sample size.
                scale <<= 1;
            }
        } while (true);
    }

    /**
     * Writes the bitmap as JPEG to filePath and always closes the file. A quality of 0 is raised
     * to 100. Null arguments or an exception while opening or compressing give false.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String filePath, int quality) {
        if (bitmap == null || filePath == null) {
            return false;
        }

        if (quality == 0) {
            quality = 100;
        }
        boolean success = false;
        FileOutputStream fileOutputStream;
        FileOutputStream fa = null;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            fa = fileOutputStream;
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
        } catch (Exception e) {
            Logger2.warn(TAG, e, "saveBitmapAsJPEG, save image failed");
        } finally {
            IoUtils.closeQuietly(fa);
        }

        return success;
    }

    /**
     * Uses the default resolution cap with no resolution or rotation checks, and RGB_565 decoding.
     */
    public static boolean compressImageFromUri(Context context,
                                               Uri uri,
                                               String destFile,
                                               int maxSize) {
        return compressImageFromUri(context,
                uri,
                destFile,
                maxSize,
                DEFAULT_MAX_RESOLUTION,
                false,
                false,
                Bitmap.Config.RGB_565);
    }

    /**
     * Forwards to doCompressImageFromUri with no per-side limit.
     */
    public static boolean compressImageFromUri(Context context,
                                               Uri uri,
                                               String destFile,
                                               int maxSize,
                                               int maxResolutionSize,
                                               boolean forceCheckResolution,
                                               boolean alwaysCheckRotate,
                                               Bitmap.Config config
    ) {
       return  doCompressImageFromUri(context,
               uri,
               destFile,
               maxSize,
               maxResolutionSize,
               null,
               forceCheckResolution,
               alwaysCheckRotate,
               config);
    }

    /**
     * Compresses the image behind uri into destFile. destFile is opened, and so truncated, before
     * anything else. A source within maxSize is copied over file channels when the options allow;
     * otherwise the bounds are read at doubling sample sizes until isWithinLimit passes, and the
     * image is decoded, rotated, shrunk to maxSize and written. Any exception falls back to
     * copying the URI to a temp file and running compressImageFile, without limitResolution or the
     * check flags.
     */
    public static boolean doCompressImageFromUri(Context context,
                                               Uri uri,
                                               String destFile,
                                               int maxSize,
                                               int maxResolutionSize,
                                               Rect limitResolution,
                                               boolean forceCheckResolution,
                                               boolean alwaysCheckRotate,
                                               Bitmap.Config config
    ) {
        Logger2.info(TAG, "compressImageFromUri: start");
        ContentResolver contentResolver = context.getContentResolver();
        Exception ex;
        try (ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
             FileInputStream fis = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
             BufferedInputStream bis = new BufferedInputStream(fis);
             FileOutputStream fos = new FileOutputStream(destFile);
             FileChannel inChannel = fis.getChannel();
             FileChannel outChannel = fos.getChannel();
             ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {

            // Marks the start of the buffered stream so that each bounds pass and the final decode
            // can rewind with reset.
            bis.mark(bis.available());
            long inputFileSize = inChannel.size();

            boolean copySuccess = false;
            // This check is inclusive, unlike the strict test in doCompressImageFile;
            // alwaysCheckRotate disables the shortcut altogether.
            if (inputFileSize <= maxSize && !alwaysCheckRotate) {
                boolean isSizeInLimit = !forceCheckResolution;
                if (forceCheckResolution) {
                    InputStream is = null;
                    try {
                        is = contentResolver.openInputStream(uri);
                        BitmapFactory.Options reset_op = new BitmapFactory.Options();
                        reset_op.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(is, null, reset_op);
                        isSizeInLimit = isWithinLimit(reset_op.outWidth, reset_op.outHeight, maxResolutionSize, limitResolution);
                    } catch (Exception ignored) {
                        // A failure to read the dimensions counts as within limits, so the plain
                        // copy still goes ahead.
                        isSizeInLimit = true;
                    } finally {
                        IoUtils.closeQuietly(is);
                    }
                }
                if (isSizeInLimit) {
                    // small enough: copy the source as is, else fall through to re-encoding
                    try {
                        // A partial transfer leaves copySuccess false, and the code goes on to the
                        // re-encoding path.
                        copySuccess = outChannel.transferFrom(inChannel, 0, inputFileSize) == inputFileSize;
                    } catch (Exception ignored) {
                    }
                    if (copySuccess) {
                         return true;
                    }
                }
            }

            // Rotation is read through a separate stream before decoding, so the buffered stream's
            // mark stays in place.
            int angle = getJpegRotation(context, uri);
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            int scale = 1;
            do {
                op.inSampleSize = scale;
                BitmapFactory.decodeStream(bis, null, op);
                bis.reset();

                int originalWidth = op.outWidth;
                int originalHeight = op.outHeight;

                if (isWithinLimit(originalWidth, originalHeight, maxResolutionSize, limitResolution)) {
                    // Failed bounds of -1 by -1 give an area of 1, which passes isWithinLimit, so
                    // this check is what rejects an undecodable source.
                    if (!(originalWidth > 0 && originalHeight > 0)) {
                        Logger2.info(TAG, "compressImageFromUri failed, size error,"
                                        + "originalWidth:" + originalWidth + " originalHeight:" + originalHeight);
                        return false;
                    }

                    BitmapFactory.Options decoderOp = new BitmapFactory.Options();
                    decoderOp.inPreferredConfig = config;
                    decoderOp.inSampleSize = scale;
                    Logger2.info(TAG, "compressImageFromUri: decodeStream");
                    Bitmap bitmap = BitmapFactory.decodeStream(bis,
                            null,
                            decoderOp);

                    // rotateBitmap returns null on out-of-memory. The original is recycled anyway,
                    // so the null check below turns that case into false.
                    if (angle != 0 && bitmap != null) {
                        Bitmap rotatedBitmap = rotateBitmap(bitmap, angle);
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        bitmap = rotatedBitmap;
                    }

                    if (bitmap == null) {
                        Logger2.info(TAG, "compressImageFromUri failed, decodeStream error");
                        return false;
                    }

                    // Same schedule as doCompressImageFile: quality 75, 50, 25, 0, then halving at
                    // 100 minus 15 per earlier halving, with an exit after the second halving.
                    int quality = 75;
                    int num = 0;
                    do {
                        if (quality <= 0) {
                            Matrix matrix = new Matrix();
                            matrix.setScale(0.5f, 0.5f);
                            bitmap = scaleBitmap(bitmap, matrix);
                            if (bitmap == null) {
                                return false;
                            }
                            byteArrayOutputStream.reset();
                            try {
                                Logger2.info(TAG, "compressImageFromUri: compress");
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100 - 15 * num, byteArrayOutputStream);
                            } catch (Exception ignored) {
                            }
                            num++;
                            if (num == 2) {
                                break;
                            }
                        }
                        byteArrayOutputStream.reset();
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                        } catch (Exception ignored) {
                        }
                        quality -= 25;
                    } while (byteArrayOutputStream.size() > maxSize);


                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    // The bytes go through fos, which was opened when the try began; prepareFile
                    // is only consulted before writing.
                    if (FileExtensionUtils.prepareFile(destFile, false)) {
                        fos.write(byteArrayOutputStream.toByteArray());
                        fos.flush();
                    } else {
                        Logger2.info(TAG, "compressImageFromUri failed, write error");
                        return false;
                    }

                    return true;
                }
                scale = scale << 1;
            } while (true);
        } catch (Exception e) {
            ex = e;
        }

        // Every exception in the stream path, including a null descriptor or an unreadable URI,
        // ends up here.
        Logger2.info(TAG, ex, "compressImageFromUri failed, try copy and compress from fle.");


        // The temp file keeps the destination's extension and is deleted whether or not the
        // file-based compression succeeds.
        String tmpFilePath = FileExtensionUtils.createTempFilePath("pic",
                FileExtensionUtils.getTempDir(context, false, true),
                FileExtensionUtils.getFileExtension(destFile));


        if (IoUtils.copyUriToFile(context,
                uri,
                tmpFilePath)) {
            if (compressImageFile(tmpFilePath,
                    destFile,
                    maxSize,
                    maxResolutionSize,
                    config)
            ) {
                FileExtensionUtils.deleteFile(tmpFilePath);
                return true;
            }
            FileExtensionUtils.deleteFile(tmpFilePath);
        }
        Logger2.info(TAG, ex, "compressImageFromUri failed");
        return false;
    }

    /**
     * Rejects an image whose area exceeds maxResolutionSize (when that is positive), or whose
     * sides exceed limitResolution.right and bottom. For example, with the default cap, 3000x2000
     * gives 6000000 and fails, while 2000x1500 gives 3000000 and passes. With a limit of right
     * 1920 and bottom 1080, a width of 2000 fails.
     */
    public static boolean isWithinLimit(int width, int height, int maxResolutionSize, Rect limitResolution) {
        if (maxResolutionSize > 0) {
            int resolution = width * height;
            if (resolution > maxResolutionSize) {
                return false;
            }
        }
        return limitResolution == null || (limitResolution != null && (width <= limitResolution.right && height <= limitResolution.bottom));
    }


    /**
     * Applies matrix to make a new bitmap and recycles the original on success. On failure it logs
     * and returns the original, and a null matrix also returns the original. Callers must
     * therefore use only the returned bitmap.
     */
    public static Bitmap scaleBitmap(Bitmap originalBitmap, Matrix matrix) {
        Bitmap bitmap = null;
        if (originalBitmap == null) {
            return null;
        } else if (matrix == null) {
            return originalBitmap;
        }

        try {
            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();
            bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            Logger2.error(TAG, e, "scale bitmap failure");
            ThreadLogListener logListener =
                    ((ServiceLocator.getInstance().getService(ThreadLogListener.class)));

            if (logListener != null) {
                logListener.logError(Thread.currentThread(),
                        e,
                        "ZmImageUtils scale bitmap failure");
            }
        }

        if (bitmap != null) {
            if (!originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
        } else {
            bitmap = originalBitmap;
        }
        return bitmap;
    }

    /**
     * Returns a rotated copy without recycling bmp, or null when memory runs out.
     * Bitmap.createBitmap can return the source itself for an identity transform, which is why
     * callers compare the result with the input before recycling.
     */
    public static Bitmap rotateBitmap(Bitmap bmp, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        } catch (OutOfMemoryError er) {
            return null;
        }
    }

    /**
     * Copies an image path or content URI into a new temp file and returns that file's path, or ""
     * on failure or when the app context is unset. GIFs are copied byte for byte. Everything else
     * goes through compressImageFromUri with both checks on and ARGB_8888 decoding; because
     * alwaysCheckRotate is true, it is always decoded, rotated and re-encoded as JPEG.
     */
    public static String copyImageToTempPath(String src, String prefix, int maxSize, int maxResolutionSize) {
        Logger2.info(TAG, "copyImageToTempPath: start");
        Context context = AppContextHolder.appContext;
        if (context == null) {
            return "";
        }
        String imageType;
        String destName;
        boolean isGif = false;
        if (src.startsWith("content:")) {
            Logger2.info(TAG, "copyImageToTempPath: is uri");
            Uri uri = Uri.parse(src);
            String type;
            if (context.getContentResolver() != null) {
                type = context.getContentResolver().getType(uri);
            } else {
                type = "";
            }

            // The type must equal MIME_GIF exactly; a PNG type picks the png extension, and every
            // other type, including null, picks jpg.
            if (!StringUtil.isEmptyOrNull(type) && MIME_GIF.equals(type)) {
                imageType = "gif";
                isGif = true;

                String destDir = FileExtensionUtils.getTempDir(context, false, true);
                if (destDir == null) {
                    destDir = "";
                }
                // When the temp directory is unavailable, an empty directory string is passed on
                // to createTempFilePath.
                destName = FileExtensionUtils.createTempFilePath(prefix, destDir, imageType);
            } else {
                if (MIME_PNG.equals(type)) {
                    imageType = "png";
                } else {
                    imageType = "jpg";
                }
                String destDir = FileExtensionUtils.getTempDir(context, false, true);
                if (destDir == null) {
                    destDir = "";
                }
                destName = FileExtensionUtils.createTempFilePath(prefix, destDir, imageType);
            }

            if (StringUtil.isEmptyOrNull(destName)) {
                return "";
            }

            boolean result;
            if (isGif) {
                result = IoUtils.copyUriToFile(context, uri, destName);
            } else {
                result = ImageUtils.compressImageFromUri(context,
                        uri,
                        destName,
                        maxSize,
                        maxResolutionSize,
                        true,
                        true,
                        Bitmap.Config.ARGB_8888);
            }
            return (result && destName != null) ? destName : "";
        } else {
            String mime_type = ImageUtils.getImageMimeType(src);
            if (MIME_GIF.equals(mime_type)) {
                imageType = "gif";
                isGif = true;
                String destDir = FileExtensionUtils.getTempDir(context, false, true);
                if (destDir == null) {
                    destDir = "";
                }
                destName = FileExtensionUtils.createTempFilePath(prefix, destDir, imageType);
            } else {
                if (MIME_PNG.equals(mime_type)) {
                    imageType = "png";
                } else {
                    imageType = "jpg";
                }
                String destDir = FileExtensionUtils.getTempDir(context, false, true);
                if (destDir == null) {
                    destDir = "";
                }
                destName = FileExtensionUtils.createTempFilePath(prefix, destDir, imageType);
            }

            if (StringUtil.isEmptyOrNull(destName)) {
                return "";
            }

            boolean result;
            if (isGif) {
                result = IoUtils.copyFile(src, destName);
            } else {
                result = ImageUtils.compressImageFromUri(context,
                        Uri.parse("file://" + src),
                        destName,
                        maxSize,
                        maxResolutionSize,
                        true,
                        true,
                        Bitmap.Config.ARGB_8888);
            }
            return (result && destName != null) ? destName : "";
        }
    }

    /**
     * Sizes imageView for the picture without loading its pixels. The view gets the EXIF-corrected
     * size, capped at maxSize and multiplied by calculateSampleSize; its drawable is cleared, and
     * completedHandler receives pic. When the size cannot be read, or pic is empty, the default
     * resource is shown and the handler receives null.
     */
    public static void setPic(Context context, ImageView imageView, String pic, int maxSize,
                              int defaultResId, CompletedHandler completedHandler) {
        if (pic != null && !pic.isEmpty()) {
            Uri mUri = Uri.parse("file://" + pic);

            int PIC_SIZE_MAX = maxSize;
            int width = 0;
            int height = 0;

            try {
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inJustDecodeBounds = true;

                // pre calculate image size
                try (InputStream inputStream = context.getContentResolver().openInputStream(mUri)) {
                    BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
                }

                int outWidth = bitmapOptions.outWidth;
                int outHeight = bitmapOptions.outHeight;
                int orientation = getExifOrientation(pic);
                boolean transposed = orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                        orientation == ExifInterface.ORIENTATION_ROTATE_270;

                width = transposed ? outHeight : outWidth;
                height = transposed ? outWidth : outHeight;

                // The test uses the raw, unswapped dimensions, while the ratio uses the swapped
                // ones. Example: 4000x3000 with a maximum of 400 gives a ratio of max(10, 7.5) =
                // 10, so 400x300.
                if (outWidth > PIC_SIZE_MAX || outHeight > PIC_SIZE_MAX) {
                    float ratio = Math.max(width / (PIC_SIZE_MAX * 1.0f), height / (PIC_SIZE_MAX * 1.0f));
                    width = (int) (width / ratio);
                    height = (int) (height / ratio);
                }
            } catch (Exception e) {
                Logger2.warn(TAG, "setPic, decode bitmap bounds failed. pic=%s", pic);
                // suppress
            }


            if (width > 0 && height > 0) {

                imageView.setBackgroundResource(0);
                imageView.setPadding(0, 0, 0, 0);

                // Adding 0.5 before rounding pushes the factor up: a density of 2.0 gives
                // round(2.5) = 3, and 3.0 gives 4.
                int scaledDensity = Math.round(context.getResources().getDisplayMetrics().density + 0.5f);
                int scale = calculateSampleSize(width, height, PIC_SIZE_MAX, scaledDensity);

                // Example: 100x80 with a maximum of 400 and a factor of 3 gets a multiplier of 4,
                // so the layout becomes 400x320.
                imageView.getLayoutParams().width = width * scale;
                imageView.getLayoutParams().height = height * scale;
                imageView.setImageResource(0);
                if (completedHandler != null) {
                    completedHandler.onCompleted(imageView, pic);
                }
            } else {
                imageView.setBackground(null);
                imageView.setPadding(0, 0, 0, 0);
                imageView.setImageResource(defaultResId);
                if (completedHandler != null) {
                    completedHandler.onCompleted(imageView, null);
                }

            }
        } else {
            imageView.setBackground(null);
            imageView.setPadding(0, 0, 0, 0);
            imageView.setImageResource(defaultResId);
            if (completedHandler != null) {
                completedHandler.onCompleted(imageView, null);
            }
        }
    }

    /**
     * url is the picture path when the view was sized for it, and null when the default resource
     * was shown.
     */
    public interface CompletedHandler {
        public void onCompleted(ImageView view, String url);
    }

    /**
     * Only the three pure rotation constants map to degrees; the flipped and transposed
     * orientations, like normal, give 0.
     */
    public static int orientationToDegrees(int orientation) {
        int angle = 0;
        switch ( orientation ) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;
        }
        return angle;
    }

    /**
     * Doubles the multiplier while it is below scaleFactor and the doubled width and height still
     * fit maxImageSize. It returns the last multiplier reached, which can be scaleFactor or the
     * next power of two above it. Example: 100x80, maximum 400, factor 3 gives 1, 2, then 4 (both
     * sides fit at 400x320). 400x300 gives 1, because 800 already exceeds the maximum.
     */
    public static int calculateSampleSize(int width, int height, int maxImageSize, int scaleFactor) {
        int sampleSize;
        for(sampleSize = 1; sampleSize < scaleFactor; sampleSize <<= 1) {
            width <<= 1;
            if (width > maxImageSize) {
                break;
            }

            height <<= 1;
            if (height > maxImageSize) {
                break;
            }
        }

        return sampleSize;
    }

}
