/*
 * Turns image files, content URIs and http or https URIs into bitmaps, shrinking them with decoder
 * sample sizes, applying JPEG EXIF rotation, and optionally fitting them to a target size or
 * center-cropping them to a square, then can compress the result at quality 60 into a caller's
 * stream or a new file. Web URIs are first resolved to a local file by FileExtensionUtils, and
 * scheme-less strings are opened as plain paths. URI work reads only the image bounds, then hands
 * the size to scaleUriBitmap, which reopens the source for the real decode. Path decoding in
 * decodeFileWithOptions consults the shared BitmapMemoryCache singleton, keyed by path and
 * modification time, and returns null while AppContextHolder2.appContext is unset.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Decodes, scales, rotates, caches and writes out bitmaps.
 */
public class ZmBitmapLoader {
    /**
     * Tag passed to the Logger2 calls in this class; several log labels, such as
     * translateImageAsSmallBitmap, differ from the names of the methods that print them.
     */
    public static final String LOG_TAG = "ZMBitmapFactory";

    /**
     * Check if the bitmap is valid
     */
    public static boolean isBitmapAlive(Bitmap img) {
        // A recycled bitmap has released its pixels and can no longer be drawn or compressed, so
        // it counts as dead even though the reference is non-null.
        return img != null && !img.isRecycled();
    }

    /**
     * Writes a JPEG file scaled to fit within areaBound pixels
     */
    public static boolean writeJpegFile(
            Context context,
            Uri imageUri,
            int areaBound,
            String outFilePath) throws FileNotFoundException {
        // No square crop. Opening the output file can throw FileNotFoundException, which reaches
        // the caller instead of turning into a false result; areaBound is a pixel count, not a
        // side length.
        return writeJpegFileCropped(context, imageUri, areaBound, false, outFilePath);
    }

    /**
     * Writes a PNG file scaled to fit within areaBound pixels
     */
    public static boolean writePngFile(
            Context context,
            Uri imageUri,
            int areaBound,
            String outFilePath) throws FileNotFoundException {
        return writePngFileCropped(context, imageUri, areaBound, false, outFilePath);
    }

    /**
     * Return bitmap decoded from specified file in its original size
     * @return bitmap
     */
    public static Bitmap decodeFileWithConfigSampled(String pathName, Bitmap.Config preferredConfig, int inSampleSize) {
        // areaBound -1 selects the full-size branch of decodeFileWithOptions with the cache off,
        // so the file is decoded on every call; inSampleSize is only a lower bound there, because
        // the side and memory checks may raise it.
        return decodeFileWithOptions(pathName, -1, false, false, preferredConfig, inSampleSize);
    }

    /**
     * Writes a JPEG file scaled to fit within areaBound pixels, optionally cropped to a square.
     */
    public static boolean writeJpegFileCropped(
            Context context,
            Uri imageUri,
            int areaBound,
            boolean bForceSquare,
            String outFilePath) throws FileNotFoundException {
        // A null path yields false before any file is touched, while a path that cannot be opened
        // for writing throws from the FileOutputStream constructor below.
        if (outFilePath == null) {
            return false;
        }
        // The stream is created and owned here; the finally block closes it whether
        // writeSmallImageToStream returns true, returns false or throws, and since opening creates
        // or truncates the file, a failed write leaves an empty or partial file behind.
        FileOutputStream outputStream = new FileOutputStream(outFilePath);
        try {
            return writeSmallImageToStream(
                    context, imageUri, areaBound, bForceSquare, outputStream,
                    Bitmap.CompressFormat.JPEG);
        } finally {
            IoUtils.closeSilently(outputStream);
        }
    }

    /**
     * Writes a PNG file scaled to fit within areaBound pixels, optionally cropped to a square.
     */
    public static boolean writePngFileCropped(
            Context context,
            Uri imageUri,
            int areaBound,
            boolean bForceSquare,
            String outFilePath) throws FileNotFoundException {
        // Same flow as writeJpegFileCropped with PNG output, where the quality value 60 passed on
        // by writeSmallImageToStream has no effect because PNG is lossless.
        if (outFilePath == null) {
            return false;
        }
        FileOutputStream outputStream = new FileOutputStream(outFilePath);
        try {
            return writeSmallImageToStream(
                    context, imageUri, areaBound, bForceSquare, outputStream,
                    Bitmap.CompressFormat.PNG);
        } finally {
            IoUtils.closeSilently(outputStream);
        }
    }

    /**
     * see {@link #decodeFileScaledCached(String, int, boolean)}
     */
    public static Bitmap decodeFileScaled(String pathName, int areaBound) {
        // Uses the memory cache and decodes on a miss; areaBound <= 0 means full size.
        return decodeFileScaledCached(pathName, areaBound, false);
    }

    /**
     * Return bitmap decoded from specified file
     * @return bitmap
     */
    public static Bitmap decodeFile(String pathName) {
        // areaBound -1 takes the full-size, memory-sampled branch, and the cache is still used,
        // with a miss triggering a decode.
        return decodeFileScaledCached(pathName, -1, false);
    }

    /**
     * see {@link #writeSmallImageToStream(Context, Uri, int, boolean, OutputStream, Bitmap.CompressFormat)}
     */
    public static boolean writeJpegToStream(
            Context context,
            Uri imageUri,
            int areaBound,
            boolean bForceSquare,
            OutputStream outputStream) {
        // The caller keeps ownership of outputStream: it is written to but neither flushed nor
        // closed here.
        return writeSmallImageToStream(
                context, imageUri, areaBound, bForceSquare, outputStream, Bitmap.CompressFormat.JPEG);
    }

    /**
     * PNG counterpart of writeJpegToStream; the stream likewise stays open for the caller.
     */
    public static boolean writePngToStream(
            Context context,
            Uri imageUri,
            int areaBound,
            boolean bForceSquare,
            OutputStream outputStream) {
        return writeSmallImageToStream(
                context, imageUri, areaBound, bForceSquare, outputStream, Bitmap.CompressFormat.PNG);
    }

    /**
     * see {@link #decodeFileScaledCached(String, int, boolean)}
     */
    public static Bitmap decodeFileCached(String pathName, boolean memoryCacheOnly) {
        // With memoryCacheOnly true this only returns a bitmap already cached for the file's
        // current modification time and returns null on a miss without decoding.
        return decodeFileScaledCached(pathName, -1, memoryCacheOnly);
    }

    /**
     * see {@link #translateUriToSmallBitmapInArea(Context, Uri, int, boolean, boolean)}
     */
    public static Bitmap translateUriToSmallBitmap(Context context, Uri uri, int areaBound, boolean strict) {
        // strict asks scaleUriBitmap to redraw the result at the computed target when the sampled
        // estimate is larger; no square crop.
        return translateUriToSmallBitmapInArea(context, uri, areaBound, strict, false);
    }

    /**
     * check if the the pathName has a JPEG extension
     * @return true if the pathName is a jpeg path
     */
    public static boolean isJpegPath(String pathName) {
        // Only all-lowercase or all-uppercase extensions match, so a name ending in .Jpg returns
        // false and the scale methods then skip its EXIF rotation.
        return (pathName != null &&
                (pathName.endsWith(".jpg") || pathName.endsWith(".JPG") ||
                        pathName.endsWith(".jpeg") || pathName.endsWith(".JPEG")));
    }

    /**
     * resolve image file path by image Uri
     * @return path, or null
     */
    public static String resolveImagePath(Context context, Uri imageUri) {
        // Both arguments must be non-null; otherwise null comes back without calling the helper.
        if (context != null && imageUri != null)
            return FileExtensionUtils.getPathFromUri(context, imageUri, null);
        return null;
    }

    /**
     * Fits the image into roughly areaBound pixels while keeping its aspect ratio: a bounds-only
     * decode reads the size, a long-side target is derived from the area, and scaleUriBitmap
     * reopens the source, samples, rotates and optionally squares it. Returns null on bad
     * arguments or any exception.
     */
    public static Bitmap translateUriToSmallBitmapInArea(
            Context context,
            Uri uri,
            int areaBound,
            boolean strict,
            boolean bForceSquare) {
        Logger2.info(LOG_TAG, "translateImageAsSmallBitmapInArea: start");

        if (context == null || uri == null)
            return null;

        // A non-positive area has no meaningful target, so it is rejected here rather than
        // reaching the square-root step.
        if (areaBound <= 0) {
            return null;
        }

        int targetWidth;

        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream allocates no pixels and only fills
            // outWidth and outHeight, which keeps this first pass cheap even for huge images.
            options.inJustDecodeBounds = true;
            String scheme = uri.getScheme();
            String uriStr = uri.toString();
            // Web images are turned into a local file by the helper; a null path means none is
            // available and the method gives up.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                String tempFilePath;
                URL url = new URL(uri.toString());
                tempFilePath = FileExtensionUtils.getLocalPathForUrl(context, url);
                if (tempFilePath == null) {
                    return null;
                }
                inputStream = new FileInputStream(tempFilePath);
                uri = Uri.parse("file://" + tempFilePath);
            } else if (StringUtil.isEmptyOrNull(scheme)) {
                inputStream = new FileInputStream(uriStr);
                uri = Uri.parse("file://" + uriStr);
            } else {
                inputStream = context.getContentResolver().openInputStream(uri);
            }
            Logger2.info(LOG_TAG, "translateImageAsSmallBitmapInArea: decodeStream");
            BitmapFactory.decodeStream(inputStream, null, options);
            // Solves w*h = areaBound with w/h equal to the image's aspect: w = sqrt(aspect *
            // area). For a 4000x3000 image and areaBound 1,000,000, aspect is 1.333 and
            // targetWidth is 1154.
            targetWidth = (int) Math.sqrt(options.outWidth / (float) options.outHeight * areaBound);
            // targetHeight ends up as the longer side of the fitted box, because scaleUriBitmap
            // treats targetSize as a bound on the longest side. Landscape 4000x3000 gives
            // max(1154, 865) = 1154; portrait 3000x4000 gives targetWidth 866 and max(866, 1154) =
            // 1154, so both fit to about 1154x866.
            int targetHeight = Math.max(
                    targetWidth, targetWidth * options.outHeight / options.outWidth);
            // The original dimensions are passed so scaleUriBitmap can pick a sample size without
            // reading the bounds again.
            bitmap = scaleUriBitmap(context, uri, options.outWidth, options.outHeight, targetHeight, strict, bForceSquare);
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, ex, "decode bitmap failure");

            ThreadLogListener listener = ServiceLocator.getInstance().getService(ThreadLogListener.class);
            if (listener != null) {
                listener.logError(Thread.currentThread(), ex, "ZMBitmapFactory translateImageAsSmallBitmapInArea bitmap failure=%s", uri.toString());
            }
        } finally {
            // Only the bounds stream is closed here; scaleUriBitmap opens and closes its own
            // stream for the real decode.
            IoUtils.closeSilently(inputStream);
        }

        return bitmap;
    }

    /**
     * Cache-aware version
     * see {@link #decodeFileWithMemCacheConfig(String, int, boolean, boolean, Bitmap.Config)}
     */
    public static Bitmap decodeFileScaledCached(
            String pathName,
            int areaBound,
            boolean memoryCacheOnly) {
        // Always passes useCache true, with ARGB_8888 decoding downstream.
        return decodeFileWithMemCache(pathName, areaBound, true, memoryCacheOnly);
    }

    /**
     * see {@link #decodeFileWithOptions(String, int, boolean, boolean, Bitmap.Config, int)}
     */
    public static Bitmap decodeFileWithMemCache(
            String pathName,
            int areaBound,
            boolean useCache,
            boolean memoryCacheOnly) {
        // Fixed ARGB_8888 and a caller sample floor of 1, so sampling comes only from the side and
        // memory checks.
        return decodeFileWithOptions(pathName, areaBound, useCache, memoryCacheOnly, Bitmap.Config.ARGB_8888, 1);
    }

    /**
     * see {@link #decodeFileWithOptions(String, int, boolean, boolean, Bitmap.Config, int)}
     */
    public static Bitmap decodeFileWithMemCacheConfig(
            String pathName,
            int areaBound,
            boolean useCache,
            boolean memoryCacheOnly,
            Bitmap.Config preferredConfig) {
        return decodeFileWithOptions(pathName, areaBound, useCache, memoryCacheOnly, preferredConfig, 1);
    }

    /**
     * see {@link #decodeFileWithOptions(String, int, boolean, boolean, Bitmap.Config, int)}
     */
    public static Bitmap decodeFileWithConfig(String pathName, Bitmap.Config preferredConfig) {
        // Cache off and full size; preferredConfig also changes the bytes-per-pixel estimate used
        // for memory-based sampling.
        return decodeFileWithOptions(pathName, -1, false, false, preferredConfig, 1);
    }

    /**
     * Maximum width or height decoded without down-sampling
     */
    private static final int IMAGE_RECEIVER_MAX_SIZE = 4096;

    /**
     * Return bitmap decoded from specified file
     * Keep bitmap size not larger than areaBound
     * set areaBound <= 0 to decode file into original size
     * useCache - use memory cache
     */
    public static Bitmap decodeFileWithOptions(
            String pathName,
            int areaBound,
            boolean useCache,
            boolean memoryCacheOnly,
            Bitmap.Config preferredConfig,
            int inSampleSize) {
        // A null or empty path, a missing file or an unset application context all return null
        // without decoding.
        if (StringUtil.isEmptyOrNull(pathName)) {
            return null;
        }

        File imgFile = new File(pathName);
        if (! imgFile.exists()) {
            return null;
        }

        // The context is needed only by the areaBound > 0 branch, but a null one rejects every
        // call.
        Context context = AppContextHolder2.appContext;
        if (context == null)
            return null;

        // The modification time is part of the cache key, so rewriting the file gives it a new key
        // and the older bitmap is not returned for it.
        long lastModified = imgFile.lastModified();
        Bitmap bitmap = useCache ? getCachedBitmap(pathName, null, lastModified) : null;
        // Decoding happens only on a cache miss, and not at all when useCache and memoryCacheOnly
        // are both set; memoryCacheOnly has no effect when useCache is false.
        if (bitmap == null && ! (useCache && memoryCacheOnly) ) {
            // areaBound <= 0 means keep the original size, limited only by the 4096-pixel side cap
            // and free memory.
            if (areaBound <= 0) {
                // Get image dimensions first without loading the full bitmap
                BitmapFactory.Options optionsJustBounds = new BitmapFactory.Options();
                optionsJustBounds.inJustDecodeBounds = true;
                try {
                    // Reads only the header dimensions; no pixel memory is allocated.
                    BitmapFactory.decodeFile(pathName, optionsJustBounds);
                } catch (Exception ex) {
                    Logger2.warn(LOG_TAG, "decodeFile, cannot decode bounds: %s, %s", pathName, ex.toString());
                    return null;
                }
                
                int originalWidth = optionsJustBounds.outWidth;
                int originalHeight = optionsJustBounds.outHeight;
                
                // BitmapFactory reports a header it cannot read as non-positive dimensions, so
                // such a file is treated as not an image.
                if (originalWidth <= 0 || originalHeight <= 0) {
                    Logger2.warn(LOG_TAG, "decodeFile, invalid image dimensions: %dx%d", originalWidth, originalHeight);
                    return null;
                }
                
                // Calculate bytes per pixel for memory estimation
                int bytesPerPixel;
                // Byte estimate per pixel for the chosen config; a null config and any config
                // other than RGB_565 and ALPHA_8 are counted as 4 bytes.
                if (preferredConfig == Bitmap.Config.RGB_565) {
                    bytesPerPixel = 2;
                } else if (preferredConfig == Bitmap.Config.ALPHA_8) {
                    bytesPerPixel = 1;
                } else {
                    bytesPerPixel = 4;
                }
                
                // Step 1: Calculate minimum sample size to keep both sides within 4096
                int dimensionBasedSample = 1;
                // Ceiling division gives the smallest integer factor that brings each side to 4096
                // or below. Example: 10000x3000 gives ceil(10000/4096) = 3 and 1, so max 3,
                // rounded to 4, decoding about 2500x750.
                if (originalWidth > IMAGE_RECEIVER_MAX_SIZE || originalHeight > IMAGE_RECEIVER_MAX_SIZE) {
                    int calculatedSample = Math.max(
                        (originalWidth + IMAGE_RECEIVER_MAX_SIZE - 1) / IMAGE_RECEIVER_MAX_SIZE,
                        (originalHeight + IMAGE_RECEIVER_MAX_SIZE - 1) / IMAGE_RECEIVER_MAX_SIZE
                    );
                    
                    // Round up to next power of 2
                    dimensionBasedSample = 1;
                    if (calculatedSample > 1) {
                        while (dimensionBasedSample < calculatedSample) dimensionBasedSample *= 2;
                    }
                    
                    Logger2.info(LOG_TAG, "decodeFile, image size %dx%d exceeds %d, calculated dimension sample size: %d", 
                            originalWidth, originalHeight, IMAGE_RECEIVER_MAX_SIZE, dimensionBasedSample);
                }
                
                // Step 2: Calculate sample size based on available memory
                int memoryBasedSample = 1;
                // Headroom is the maximum heap minus what is currently in use, measured once
                // before decoding.
                long runtime = Runtime.getRuntime().maxMemory() - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
                long swapInSize = runtime / 4; // Use 25% of available memory
                long actualSize = (long) originalWidth * originalHeight * bytesPerPixel;
                
                // Sampling by s cuts the pixel count by s*s, hence the square root. Example:
                // 8000x6000 at 4 bytes is 192,000,000 bytes; with a 48,000,000 byte budget the
                // ratio is 4, its root 2, so memoryBasedSample becomes 2. A non-positive budget
                // skips this step.
                if (actualSize > swapInSize && swapInSize > 0) {
                    // Calculate sample size needed to fit in memory
                    int calculatedSample = (int) Math.max(1, Math.ceil(Math.sqrt((double) actualSize / swapInSize)));
                    
                    // Round up to next power of 2
                    if (calculatedSample > 1) {
                        memoryBasedSample = 1;
                        while (memoryBasedSample < calculatedSample) memoryBasedSample *= 2;
                    }
                }
                
                // Use the largest of the two sample sizes and the caller's, so all constraints are met
                int calculatedSampleSize = Math.max(Math.max(dimensionBasedSample, memoryBasedSample), inSampleSize);
                
                // Log calculated sample size for debugging
                if (calculatedSampleSize > 1) {
                    Logger2.info(LOG_TAG, "decodeFile, calculated initial sample size: %d (dimension-based: %d, memory-based: %d), decoded size will be: %dx%d", 
                            calculatedSampleSize, dimensionBasedSample, memoryBasedSample,
                            originalWidth / calculatedSampleSize, originalHeight / calculatedSampleSize);
                }
                
                // Now decode with calculated sample size
                optionsJustBounds.inJustDecodeBounds = false;
                // The options object from the bounds pass is reused for the pixel decode. The
                // decoder applies a power of two, so a non-power-of-two caller value such as 3
                // decodes at half size.
                optionsJustBounds.inSampleSize = calculatedSampleSize;
                // A null preferredConfig leaves the decoder's default config in place.
                if (preferredConfig != null) {
                    optionsJustBounds.inPreferredConfig = preferredConfig;
                }
                
                // Decode with retry mechanism (fallback for edge cases)
                int tries = 0;
                // Up to five attempts. A null result or OutOfMemoryError doubles the sample size
                // before the next try; starting at 2, attempts use 2, 4, 8, 16 and 32.
                int currentSampleSize = calculatedSampleSize;
                int maxTries = 5;
                
                do {
                    tries++;
                    try {
                        optionsJustBounds.inSampleSize = currentSampleSize;
                        
                        // Try again with current sample size
                        bitmap = BitmapFactory.decodeFile(pathName, optionsJustBounds);
                        // Doubling is skipped on the last attempt, so currentSampleSize in the
                        // final log is the size that was actually tried.
                        if (bitmap == null && tries < maxTries) {
                            // Retry with a larger sample size
                            currentSampleSize *= 2;
                        }
                    } catch (OutOfMemoryError ex) {
                        // decodedWidth and decodedHeight are the sizes implied by the failed
                        // sample size, used only for the warning.
                        int decodedWidth = originalWidth / currentSampleSize;
                        int decodedHeight = originalHeight / currentSampleSize;
                        
                        Logger2.warn(LOG_TAG, "out of memory on decodeFile. Reduce size. " +
                                "attempt=%d, inSampleSize=%d, decodedSize=%dx%d, originalSize=%dx%d", 
                                tries, currentSampleSize, decodedWidth, decodedHeight, originalWidth, originalHeight);

                        // On the fifth failure the loop exits with bitmap still null, which the
                        // check after the loop turns into a logged null result.
                        if (tries >= maxTries) {
                            break;
                        }
                        
                        // Increase sample size for next attempt (fallback)
                        currentSampleSize *= 2;
                        
                        // Check if target size is too small
                        int nextDecodedWidth = originalWidth / currentSampleSize;
                        // If the doubled sample would shrink either side below 32 pixels the
                        // bitmap is abandoned. Example: 2000x1500 going from 32 to 64 would give
                        // 31x23, so null is returned.
                        int nextDecodedHeight = originalHeight / currentSampleSize;
                        
                        if (nextDecodedWidth < 32 || nextDecodedHeight < 32) {
                            Logger2.warn(LOG_TAG, "give up loading this bitmap for target size is too small: %dx%d", 
                                    nextDecodedWidth, nextDecodedHeight);
                            return null;
                        }

                        // Trigger GC to free up memory
                        System.gc();
                        
                        // Give the system a moment to reclaim memory
                        try {
                            // Sleeping on the calling thread adds at most four 50 ms pauses per
                            // load, since the fifth failure breaks before reaching here.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            // The interrupt flag is restored so callers can still see the
                            // interruption, and the load is abandoned.
                            Thread.currentThread().interrupt();
                            return null;
                        }
                    } catch (Exception ex) {
                        // Errors other than running out of memory, such as an unreadable file, are
                        // not retried.
                        Logger2.info(LOG_TAG,"decodeFile, cannot decode file: %s, %s", pathName, ex.toString());
                        return null;
                    }
                } while (bitmap == null && tries < maxTries);

                if (bitmap == null) {
                    Logger2.warn(LOG_TAG, "give up loading this bitmap after %d attempts, max inSampleSize reached: %d", tries, currentSampleSize);
                    return null;
                }
            } else {
                // A positive areaBound goes through the URI path with a file URI, no strict
                // scaling and no square crop.
                Uri imageUri = Uri.fromFile(imgFile);
                bitmap = translateUriToSmallBitmapInArea(context, imageUri, areaBound, /*strict*/false, /*bForceSquare*/false);
            }

            // The key is built from only the path and modification time, not areaBound or config,
            // so a later cached lookup for this file returns this bitmap whatever size it asks
            // for.
            if (bitmap != null && useCache) {
                putCachedBitmap(pathName, null, bitmap, lastModified);
            }
        }
        return bitmap;
    }

    /**
     * Reads the EXIF orientation tag, defaulting to normal when it is absent, and converts it to
     * clockwise degrees; the ExifInterface constructor throws IOException when the file cannot be
     * read.
     */
    public static int readJpegRotation(String pathName) throws IOException {
        Logger2.info(LOG_TAG, "getJpegRotation: start");
        ExifInterface exifInterface = new ExifInterface(pathName);
        int orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        return orientationToDegrees(orientation);
    }

    /**
     * Put specified bitmap into cache
     * Bitmap modification time is part of the cache key
     */
    public static void putCachedBitmap(String fileUri, String uidUri, Bitmap bmp, long modificationTime) {
        // At least one of the two identifiers and a bitmap are required; otherwise the call does
        // nothing.
        if ((fileUri != null || uidUri != null) && bmp != null) {
            BitmapMemoryCache.getInstance().put(new BitmapMemoryCache.Key(fileUri, uidUri, modificationTime), bmp);
        }
    }

    /**
     * Get cached bitmap for specified file
     * Modification time is part of the cache key
     */
    public static Bitmap getCachedBitmap(String fileUri, String uidUri, long modificationTime) {
        // With no identifier there is no key to build, so the cache is not queried.
        if (fileUri == null && uidUri == null) {
            return null;
        }
        BitmapMemoryCache cache = BitmapMemoryCache.getInstance();
        // Each lookup uses its own key instance, so concurrent lookups do not share state.
        BitmapMemoryCache.Key key = new BitmapMemoryCache.Key(fileUri, uidUri, modificationTime);
        return cache.get(key);
    }

    /**
     * Writes a small JPEG File, quality 60
     * Image will be scaled to fit in a square of dimension * dimension, and cropped to a square if bForceSquare is set
     */
    public static boolean saveSmallJpegFileCropped(
            Context context,
            Uri imageUri,
            int dimension,
            boolean bForceSquare,
            String pathName) throws FileNotFoundException {
        // Unlike writeJpegFileCropped, dimension is a side length: the image is fitted to a
        // dimension by dimension box rather than to a pixel area. The file stream is closed in the
        // finally block.
        if (pathName == null) {
            return false;
        }
        FileOutputStream outputStream = new FileOutputStream(pathName);
        try {
            return writeSmallJpegToStream(context, imageUri, dimension, bForceSquare, outputStream);
        } finally {
            IoUtils.closeSilently(outputStream);
        }
    }

    /**
     * Writes a small JPG image (quality 60)
     * Image will be scaled to fit in a square of targetSize * targetSize
     */
    public static boolean writeSmallJpegToStream(
            Context context,
            Uri imageUri,
            int targetSize,
            boolean bForceSquare,
            OutputStream stream) {
        // Null arguments or a non-positive size return false before anything is decoded.
        if (context == null || imageUri == null || stream == null)
            return false;

        if (targetSize <= 0) {
            return false;
        }

        Bitmap bitmap;
        try {
            // targetSize is a box side here, passed straight to decodeUriBitmap without strict
            // scaling.
            bitmap = decodeUriBitmap(context, imageUri,targetSize,/*strict*/false, bForceSquare);
            if (bitmap == null) {
                return false;
            }

            boolean succeed;
            // The bitmap is recycled right after compression, whatever the result, since it exists
            // only to feed the stream.
            succeed = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            bitmap.recycle();
            bitmap = null;
            if (! succeed) {
                return false;
            }
        } catch (Exception ex) {
            // Any decoding or compression exception is logged, reported to a registered
            // ThreadLogListener, and turned into false.
            Logger2.error(LOG_TAG, ex, "decode bitmap failure, imageUri=%s", imageUri.toString());

            ThreadLogListener listener = ServiceLocator.getInstance().getService(ThreadLogListener.class);
            if (listener != null){
                listener.logError(Thread.currentThread(), ex, "ZMBitmapFactory"+"decode bitmap failure, imageUri=%s", imageUri.toString());
            }

            return false;
        }

        return true;
    }

    /**
     * Writes a small image, quality 60
     * Image will be scaled to fit within areaBound pixels
     */
    public static boolean writeSmallImageToStream(
            Context context,
            Uri imageUri,
            int areaBound,
            boolean bForceSquare,
            OutputStream stream,
            Bitmap.CompressFormat compressFormat) {
        // Same shape as writeSmallJpegToStream, except areaBound is a pixel count fed to
        // translateUriToSmallBitmapInArea and the output format is chosen by the caller.
        Logger2.info(LOG_TAG, "translateImageAsSmallImageInArea: start");

        if (context == null || imageUri == null || stream == null)
            return false;

        if (areaBound <= 0) {
            return false;
        }

        Bitmap bitmap;
        try {
            // strict is false, so the decoded bitmap may be larger than the area-derived target
            // unless a square crop forces a redraw.
            bitmap = translateUriToSmallBitmapInArea(context, imageUri, areaBound, false, bForceSquare);
            if (bitmap == null) {
                return false;
            }

            boolean succeed;
            Logger2.info(LOG_TAG, "translateImageAsSmallImageInArea: bitmap.compress");
            // Quality 60 applies to JPEG; PNG ignores it.
            succeed = bitmap.compress(compressFormat, 60, stream);
            bitmap.recycle();
            bitmap = null;
            if (! succeed) {
                return false;
            }
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, ex, "decode bitmap failure, imageUri=%s", imageUri.toString());

            ThreadLogListener listener = ServiceLocator.getInstance().getService(ThreadLogListener.class);
            if (listener != null){
                listener.logError(Thread.currentThread(), ex, "ZMBitmapFactory"+"decode bitmap failure, imageUri=%s", imageUri.toString());
            }

            return false;
        }

        return true;
    }

    /**
     * Translate multimedia Uri to bitmap
     * Image will be scaled to fit in a square of targetSize * targetSize
     */
    public static Bitmap translateUriToBitmap(
            Context context,
            Uri imageUri,
            int targetSize,
            boolean strict) {
        // No square crop; strict decides whether an oversized decode is redrawn at targetSize.
        return decodeUriBitmap(context, imageUri, targetSize, strict, false);
    }

    /**
     * Translate image path to bitmap
     * Image will be scaled to fit in a square of targetSize * targetSize
     */
    public static Bitmap translatePathToBitmap(
            Context context,
            String imagePath,
            int targetSize,
            boolean strict) {
        // File-path variant: decodes straight from the path instead of through a URI.
        return decodePathBitmap(context, imagePath, targetSize, strict, false);
    }

    /**
     * Writes a small JPEG File, quality 60
     * Image will be scaled to fit in a square of targetSize * targetSize
     */
    public static boolean saveSmallJpegFile(
            Context context,
            Uri imageUri,
            int targetSize,
            String outFilePath) throws FileNotFoundException {

        // No square crop; targetSize is a box side, not an area.
        return saveSmallJpegFileCropped(context, imageUri, targetSize, false, outFilePath);
    }

    /**
     * decode bitmap from file path
     * Image will be scaled to fit in a square of targetSize * targetSize
     */
    public static Bitmap decodePathBitmap(
            Context context,
            String imagePath,
            int targetSize,
            boolean strict,
            boolean bForceSquare) {
        // Null arguments, a missing file or a non-positive targetSize return null.
        if (context == null || imagePath == null)
            return null;

        File argFilePath = new File(imagePath);
        if (! argFilePath.exists()) {
            return null;
        }

        if (targetSize <= 0) {
            return null;
        }

        BitmapFactory.Options options;
        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only decode to get the original size; scaleImageFile then decodes the same
            // path again with the chosen sample size.
            BitmapFactory.decodeFile(imagePath, options);
            return scaleImageFile(context, imagePath, options.outWidth, options.outHeight, targetSize, strict, bForceSquare);
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, ex, "decode bitmap failure");

            ThreadLogListener listener = ServiceLocator.getInstance().getService(ThreadLogListener.class);
            if (listener != null){
                listener.logError(Thread.currentThread(), ex, "ZMBitmapFactory translateImageAsSmallBitmap bitmap failure=%s", imagePath);
            }

            return null;
        }
    }

    /**
     * Process the bitmap scaling and crop as needed
     * Image will be scaled to fit in a square of targetSize * targetSize
     */
    public static Bitmap scaleUriBitmap(
            Context context,
            Uri imageUri,
            int width,
            int height,
            int targetSize,
            boolean strict,
            boolean bForceSquare) {
        // Decodes imageUri with an integer sample size chosen from the original width and height,
        // rotates JPEGs by their EXIF orientation, and redraws into a fitted or square bitmap when
        // strict or bForceSquare asks for it. Returns null on bad input, decode failure or any
        // exception.
        Logger2.info(LOG_TAG, "translateImageAsSmallBitmap: start");

        if (context == null || imageUri == null)
            return null;

        if (targetSize <= 0) {
            return null;
        }

        Bitmap decodeBitmap;

        try {
            String tempFilePath;
            BitmapFactory.Options options;
            int decodeWidth;
            int decodeHeight;
            int scale;

            // The path is resolved from the incoming URI and used only for the JPEG extension test
            // and EXIF read; a null result skips rotation.
            tempFilePath = FileExtensionUtils.getPathFromUri(context, imageUri, null);

            // Grow the sample size while the decoded image stays well above targetSize
            scale = 1;
            // decodeWidth and decodeHeight track width/scale and height/scale, an estimate of the
            // decoded size; the later redraw uses the bitmap's real size.
            decodeWidth = width;
            decodeHeight = height;
            // Square mode grows the sample size while the shorter estimated side is at least 1.5
            // times targetSize, except that below scale 3 it stops if either side at the next
            // scale would drop under 0.75 times targetSize. Example with 4000x3000 and targetSize
            // 1000: min 3000, then 1500 at scale 2, both at or above 1500, so scale reaches 3
            // (1333x1000) and stops.
            if (bForceSquare) {
                while (true) {
                    if (! (scale < 3 && ((width / (scale + 1) < targetSize * 3 / 4) || (height / (scale + 1) < targetSize * 3 / 4)))
                            && (Math.min(decodeWidth, decodeHeight) >= targetSize * 3 / 2)) {
                        scale ++;
                        decodeWidth = width / scale;
                        decodeHeight = height / scale;
                    } else {
                        break;
                    }
                }
            } else {
                // Non-square mode tests the longer side against 1.5 times targetSize, and below
                // scale 3 stops only when both sides at the next scale would fall under 0.75 times
                // targetSize. The same 4000x3000 image at targetSize 1000 also ends at scale 3,
                // because 1333 is under 1500.
                while (true) {
                    if (! (scale < 3 && (width / (scale + 1) < targetSize * 3 / 4) && (height / (scale + 1) < targetSize * 3 / 4))
                            && (Math.max(decodeWidth, decodeHeight) >= targetSize * 3 / 2)) {
                        scale ++;
                        decodeWidth = width / scale;
                        decodeHeight = height / scale;
                    } else {
                        break;
                    }
                }
            }

            // inSampleSize is a plain integer here; the decoder applies a power of two, so scale 3
            // decodes at half size.
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;

            // Each attempt reopens the source, because a stream consumed by a failed decode cannot
            // be rewound. An OutOfMemoryError raises the sample size by one and retries; other
            // exceptions leave the loop and reach the outer catch.
            while (true) {
                InputStream inputStream = null;
                try {
                    String scheme = imageUri.getScheme();
                    String uriStr = imageUri.toString();
                    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                        URL url = new URL(imageUri.toString());
                        String tempPath = FileExtensionUtils.getLocalPathForUrl(context, url);
                        if (tempPath == null) {
                            return null;
                        }
                        inputStream = new FileInputStream(tempPath);
                        imageUri = Uri.parse("file://" + tempPath);
                    } else if (StringUtil.isEmptyOrNull(scheme)) {
                        inputStream = new FileInputStream(uriStr);
                        imageUri = Uri.parse("file://" + uriStr);
                    } else {
                        inputStream = context.getContentResolver().openInputStream(imageUri);
                    }
                    Logger2.info(LOG_TAG, "translateImageAsSmallBitmap: decodeStream");
                    // A source that is not a decodable image returns null here instead of
                    // throwing, and is handled after the loop.
                    decodeBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    break;
                } catch (OutOfMemoryError e) {
                    Logger2.warn(LOG_TAG, "out of memory on decodeStream. Reduce size. scale=%d, width=%d, height=%d", scale, decodeWidth, decodeHeight);
                    scale ++;
                    decodeWidth = width / scale;
                    decodeHeight = height / scale;
                    options.inSampleSize = scale;
                    // Gives up only when both estimated sides fall under a quarter of targetSize;
                    // for targetSize 1000 that means both under 250.
                    if (decodeWidth < targetSize/4 && decodeHeight < targetSize/4) {
                        Logger2.warn(LOG_TAG, "giveup loading this bitmap for target size is too small");
                        return null;
                    }
                } finally {
                    // Runs on every attempt, including the early return, so no stream stays open
                    // across retries.
                    IoUtils.closeSilently(inputStream);
                }
            }

            if (decodeBitmap == null) {
                return null;
            }

            // Process the rotation as needed
            if (isJpegPath(tempFilePath)) {
                try {
                    // Only a positive angle triggers a rotation. If rotateBitmap runs out of
                    // memory it returns null and the unrotated bitmap is kept; the original is
                    // recycled only when a different bitmap came back. decodeWidth and
                    // decodeHeight keep their pre-rotation values.
                    int degree = readJpegRotation(tempFilePath);
                    if (degree > 0) {
                        Logger2.info(LOG_TAG, "translateImageAsSmallBitmap: rotateBitmap");
                        Bitmap rotateBitmap = rotateBitmap(decodeBitmap, degree);
                        if (rotateBitmap != null && rotateBitmap != decodeBitmap) {
                            decodeBitmap.recycle();
                            decodeBitmap = rotateBitmap;
                        }
                    }
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, ex, "get jpeg rotation failure");
                    ThreadLogListener listener = ServiceLocator.getInstance().getService(ThreadLogListener.class);
                    if (listener != null){
                        listener.logError(Thread.currentThread(), ex, "ZMBitmapFactory get jpeg rotation failure");
                    }
                }
            }

            // A redraw happens when strict is set and an estimated side exceeds targetSize, or
            // when a square is asked for and the estimated sides differ; otherwise the sampled
            // bitmap is returned as decoded.
            if (((strict && (decodeWidth > targetSize || decodeHeight > targetSize)) || (bForceSquare && (decodeWidth != decodeHeight)))) {
                int srcWidth = decodeBitmap.getWidth();
                int srcHeight = decodeBitmap.getHeight();
                int w;
                int h;
                // Fits the real bitmap size into a targetSize box along its longer side. Example:
                // 2000x1500 with targetSize 1000 gives w 1000 and h 750; the division truncates.
                if (srcWidth >= srcHeight) {
                    h = srcHeight * targetSize / srcWidth;
                    w = targetSize;
                } else {
                    w = srcWidth * targetSize / srcHeight;
                    h = targetSize;
                }

                int crop_x = 0, crop_y = 0;
                // Center crop: the square side is the shorter fitted side, and the destination
                // rectangle is widened by crop_x or crop_y on both ends so the middle of the
                // fitted image lands in the square. With w 1000 and h 750, crop_x is 125, the
                // square is 750x750 and the image is drawn into (-125, 0, 875, 750).
                if (bForceSquare) {
                    if (w > h) {
                        crop_x = (w - h) / 2;
                        crop_y = 0;
                        w = Math.min(w, h);
                        h = w;
                    } else {
                        crop_x = 0;
                        crop_y = (h - w) / 2;
                        w = Math.min(w, h);
                        h = w;
                    }
                }

                Bitmap newBitmap;
                try {
                    // If the target bitmap cannot be allocated, the decoded bitmap is returned
                    // unscaled rather than failing.
                    newBitmap = Bitmap.createBitmap(w, h, decodeBitmap.getConfig());
                } catch (OutOfMemoryError e) {
                    Logger2.warn(LOG_TAG, "out of memory on translateImageAsSmallBitmap strictly.");
                    return decodeBitmap;
                }
                Canvas can = new Canvas(newBitmap);
                Paint paint = new Paint();
                Logger2.info(LOG_TAG, "translateImageAsSmallBitmap: drawBitmap");
                // Drawing the whole source into the destination rectangle scales it, and the parts
                // outside the new bitmap are clipped, which performs the crop.
                can.drawBitmap(decodeBitmap, new Rect(0, 0, decodeBitmap.getWidth(), decodeBitmap.getHeight()),
                        new Rect(-crop_x, -crop_y, w + crop_x, h + crop_y), paint);
                // The source is recycled once drawn, so only the new bitmap is held.
                decodeBitmap.recycle();
                decodeBitmap = newBitmap;
            }
        } catch (Exception ex) {
            // Any exception in the decode or redraw returns null after logging and reporting to a
            // registered ThreadLogListener.
            Logger2.error(LOG_TAG, ex, "decode bitmap failure");

            ThreadLogListener listener = ServiceLocator.getInstance().getService(ThreadLogListener.class);
            if (listener != null){
                listener.logError(Thread.currentThread(), ex, "ZMBitmapFactory decode bitmap failure");
            }

            return null;
        }

        return decodeBitmap;
    }

    /**
     * Scale image file to specific dimensions
     * Image will be scaled to fit in a square of targetSize * targetSize, but will be cropped to be square if needed
     */
    public static Bitmap scaleImageFile(
            Context context,
            String imagePath,
            int imageWidth,
            int imageHeight,
            int targetSize,
            boolean strict,
            boolean bForceSquare) {
        // Path-based twin of scaleUriBitmap: the same sample-size rules, rotation and fit or
        // square redraw, but decoding directly from imagePath, which is also the file read for
        // EXIF.
        if (context == null || imagePath == null) {
            return null;
        }
        File argFilePath = new File(imagePath);
        if ( ! argFilePath.exists()) {
            return null;
        }

        if (targetSize <= 0) {
            return null;
        }

        BitmapFactory.Options dstOptions;
        Bitmap decodeBitmap;
        int decodeWidth;
        int decodeHeight;
        int scale;

        try {
            // Grow the sample size while the decoded image stays well above targetSize
            scale = 1;
            // As in scaleUriBitmap, decodeWidth and decodeHeight hold the original size divided by
            // scale, not the decoder's power-of-two result.
            decodeWidth = imageWidth;
            decodeHeight = imageHeight;
            // Square mode limits the shorter side and non-square mode the longer one, against 1.5
            // times targetSize, with the same below-scale-3 exception at 0.75 times targetSize.
            if (bForceSquare) {
                while (true) {
                    if (! (scale < 3 && ((imageWidth / (scale + 1) < targetSize * 3 / 4) || (imageHeight / (scale + 1) < targetSize * 3 / 4)))
                            && (Math.min(decodeWidth, decodeHeight) >= targetSize * 3 / 2)) {
                        scale ++;
                        decodeWidth = imageWidth / scale;
                        decodeHeight = imageHeight / scale;
                    } else {
                        break;
                    }
                }
            } else {
                while (true) {
                    if (! (scale < 3 && (imageWidth / (scale + 1) < targetSize * 3 / 4) && (imageHeight / (scale + 1) < targetSize * 3 / 4))
                            && (Math.max(decodeWidth, decodeHeight) >= targetSize * 3 / 2)) {
                        scale ++;
                        decodeWidth = imageWidth / scale;
                        decodeHeight = imageHeight / scale;
                    } else {
                        break;
                    }
                }
            }

            dstOptions = new BitmapFactory.Options();
            dstOptions.inSampleSize = scale;

            // An OutOfMemoryError raises scale by one and retries decoding the file; no stream
            // needs reopening since decodeFile opens the path itself.
            while (true) {
                try {
                    decodeBitmap = BitmapFactory.decodeFile(imagePath, dstOptions);
                    break;
                } catch (OutOfMemoryError e) {
                    Logger2.warn(LOG_TAG, "out of memory on decodeStream. Reduce size. scale=%d, width=%d, height=%d",
                            scale, decodeWidth, decodeHeight);
                    scale ++;
                    decodeWidth = imageWidth / scale;
                    decodeHeight = imageHeight / scale;
                    dstOptions.inSampleSize = scale;

                    // Abandoned only when both estimated sides are under a quarter of targetSize.
                    if (decodeWidth < targetSize/4 && decodeHeight < targetSize/4) {
                        Logger2.warn(LOG_TAG, "giveup loading this bitmap for target size is too small");
                        return null;
                    }
                }
            }

            // decodeFile returns null for a file that is not a decodable image.
            if (decodeBitmap == null) {
                return null;
            }

            // Rotate if needed
            if (isJpegPath(imagePath)) {
                try {
                    // A failed EXIF read is logged and the unrotated bitmap is kept.
                    int degree = readJpegRotation(imagePath);
                    if (degree > 0) {
                        Bitmap rotateBitmap = rotateBitmap(decodeBitmap, degree);
                        // The unrotated bitmap is kept when rotateBitmap returns null; the old one
                        // is recycled only when a new bitmap replaces it.
                        if (rotateBitmap != null && rotateBitmap != decodeBitmap) {
                            decodeBitmap.recycle();
                            decodeBitmap = rotateBitmap;
                        }
                    }
                } catch (Exception ex) {
                    Logger2.error(LOG_TAG, ex, "get jpeg rotation failure");
                    ThreadLogListener listener = ServiceLocator.getInstance().getService(ThreadLogListener.class);
                    if (listener != null){
                        listener.logError(Thread.currentThread(), ex, "ZMBitmapFactory get jpeg rotation failure");
                    }
                }
            }

            // Crop as needed
            if (((strict && (decodeWidth > targetSize || decodeHeight > targetSize)) || (bForceSquare && (decodeWidth != decodeHeight)))) {
                // Same fit and center-crop arithmetic as scaleUriBitmap, applied to the real,
                // possibly rotated, bitmap size.
                int srcWidth = decodeBitmap.getWidth();
                int srcHeight = decodeBitmap.getHeight();
                int w;
                int h;
                if (srcWidth >= srcHeight) {
                    h = srcHeight * targetSize / srcWidth;
                    w = targetSize;
                } else {
                    w = srcWidth * targetSize / srcHeight;
                    h = targetSize;
                }

                int crop_x = 0, crop_y = 0;
                if (bForceSquare) {
                    if (w > h) {
                        crop_x = (w - h) / 2;
                        crop_y = 0;
                        w = Math.min(w, h);
                        h = w;
                    } else {
                        crop_x = 0;
                        crop_y = (h - w) / 2;
                        w = Math.min(w, h);
                        h = w;
                    }
                }

                Bitmap newBitmap;
                try {
                    // On OutOfMemoryError the decoded bitmap comes back unscaled.
                    newBitmap = Bitmap.createBitmap(w, h, decodeBitmap.getConfig());
                } catch (OutOfMemoryError e) {
                    Logger2.warn(LOG_TAG, "out of memory on translateImageAsSmallBitmap strictly.");
                    return decodeBitmap;
                }
                Canvas can = new Canvas(newBitmap);
                Paint paint = new Paint();
                can.drawBitmap(decodeBitmap, new Rect(0, 0, decodeBitmap.getWidth(), decodeBitmap.getHeight())
                        , new Rect(-crop_x, -crop_y, w + crop_x, h + crop_y), paint);
                decodeBitmap.recycle();
                decodeBitmap = newBitmap;
            }
        } catch (Exception ex) {
            // Exceptions return null after logging and reporting to a registered
            // ThreadLogListener.
            Logger2.error(LOG_TAG, ex, "decode bitmap failure");

            ThreadLogListener listener = ServiceLocator.getInstance().getService(ThreadLogListener.class);
            if (listener != null){
                listener.logError(Thread.currentThread(), ex, "ZMBitmapFactory decode bitmap failure");
            }

            return null;
        }

        return decodeBitmap;
    }

    /**
     * Return bitmap decoded from specified file uri,
     * Image will be scaled to fit in a square of targetSize * targetSize.
     * @param context context
     * @param imageUri file uri
     * @param targetSize bitmap size
     * @param strict scale the result down to targetSize when it is larger
     * @param bForceSquare crop the result to a square
     * @return bitmap
     */
    public static Bitmap decodeUriBitmap(
            Context context,
            Uri imageUri,
            int targetSize,
            boolean strict,
            boolean bForceSquare) {
        // Null arguments and a non-positive targetSize return null.
        if (context == null || imageUri == null)
            return null;

        if (targetSize <= 0) {
            return null;
        }

        try {
            BitmapFactory.Options options;
            options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, then scaleUriBitmap decodes for real with
            // targetSize as the box side.
            options.inJustDecodeBounds = true;

            InputStream inputStream = null;
            try {
                String scheme = imageUri.getScheme();
                String uriStr = imageUri.toString();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    URL url = new URL(imageUri.toString());
                    String tempFilePath = FileExtensionUtils.getLocalPathForUrl(context, url);
                    if (tempFilePath == null) {
                        return null;
                    }
                    inputStream = new FileInputStream(tempFilePath);
                    imageUri = Uri.parse("file://" + tempFilePath);
                } else if (StringUtil.isEmptyOrNull(scheme)) {
                    inputStream = new FileInputStream(uriStr);
                    imageUri = Uri.parse("file://" + uriStr);
                } else {
                    inputStream = context.getContentResolver().openInputStream(imageUri);
                }
                BitmapFactory.decodeStream(inputStream, null, options);
                return scaleUriBitmap(context, imageUri, options.outWidth, options.outHeight, targetSize, strict, bForceSquare);
            } finally {
                // This finally runs only after scaleUriBitmap returns, so the bounds stream stays
                // open during the full decode.
                IoUtils.closeSilently(inputStream);
            }
        } catch (Exception ex) {
            Logger2.error(LOG_TAG, ex, "decode bitmap failure");

            ThreadLogListener listener = ServiceLocator.getInstance().getService(ThreadLogListener.class);
            if (listener != null){
                listener.logError(Thread.currentThread(), ex, "ZMBitmapFactory decode bitmap failure=%s", imageUri.toString());
            }

            return null;
        }
    }

    /**
     * Rotate the bitmap according to the rotation degree
     * @return rotated bitmap, or null when out of memory
     */
    public static Bitmap rotateBitmap(Bitmap bmp, int rotate) {
        // postRotate turns clockwise for positive degrees; createBitmap with a matrix shifts the
        // result so it fits, so 90 or 270 degrees swaps width and height. The callers here pass
        // only positive angles, and bmp must be non-null.
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);

        Bitmap rotated = null;
        try {
            // filter true smooths the resampling. createBitmap may hand back the source itself
            // when no transformation is needed, which is why callers compare the result with their
            // bitmap before recycling.
            rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return null;
        }
        return rotated;
    }

    /**
     * Maps the three pure-rotation EXIF orientations to clockwise degrees; flipped, transposed,
     * undefined and normal orientations give 0, so readJpegRotation reports no rotation for them
     * and no mirroring is applied.
     */
    public static int orientationToDegrees(int orientation) {
        final int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                // all other orientations
                degrees = 0;
                break;
        }
        return degrees;
    }

}
