/*
 * Tests ImageUtils' JPEG handling and the dark-screen check under Robolectric. Sources are
 * random-noise bitmaps written as JPEG with a chosen EXIF orientation, and output sizes are read
 * back by decoding bounds only. The dark-screen cases pass filled bitmaps to checkAsync and poll
 * the main looper until the listener's onFinish has reported.
 */
package us.zoom.video_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** V5 decode, rotate, scale and save; V14 dark-screen detection. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppContextHolder2.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * A fixed seed gives the same pixels every run, and noise keeps the JPEG files from shrinking
     * much.
     */
    private static Bitmap noise(int w, int h, int seed) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Random random = new Random(seed);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        return bitmap;
    }

    /**
     * Compresses at quality 95, then writes the orientation tag into the file's EXIF. newFile
     * fails if the name already exists, so each test makes only one source.
     */
    private File jpeg(Bitmap bitmap, int orientation) throws Exception {
        File file = tmp.newFile("src.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    private static int[] bounds(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without decoding any pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{o.outWidth, o.outHeight};
    }

    @Test
    public void V5_decodeRotateScaleSave() throws Exception {
        // A 400x200 image tagged ROTATE_90 reads back as 90 degrees.
        File src = jpeg(noise(400, 200, 1), ExifInterface.ORIENTATION_ROTATE_90);
        assertEquals(90, ImageUtils.getJpegRotation(src.getAbsolutePath()));
        String des = new File(tmp.getRoot(), "des.jpg").getAbsolutePath();
        // The 200*100 = 20000 pixel cap is a quarter of the 80000-pixel source, so each side
        // halves to 200x100, and the 90-degree turn saves it 100 wide and 200 high; the 10 MB byte
        // cap does not bind.
        assertTrue(ImageUtils.compressImageFile(src.getAbsolutePath(), des, 10_000_000, 200 * 100, Bitmap.Config.ARGB_8888));
        int[] size = bounds(des);
        assertEquals(100, size[0]);
        assertEquals(200, size[1]);
        assertEquals(ImageUtils.MIME_JPEG, ImageUtils.getImageMimeType(des));
    }

    @Test
    public void compress_shrinksUntilTheFileFits_orCopiesSmallFiles() throws Exception {
        File src = jpeg(noise(300, 300, 2), ExifInterface.ORIENTATION_NORMAL);
        String small = new File(tmp.getRoot(), "small.jpg").getAbsolutePath();
        // A 40000-byte cap forces recompression until the output fits.
        assertTrue(ImageUtils.compressImageFile(src.getAbsolutePath(), small, 40_000));
        assertTrue(new File(small).length() <= 40_000);
        String copy = new File(tmp.getRoot(), "copy.jpg").getAbsolutePath();
        // With a cap far above the source size the file is copied as is, so the lengths match; a
        // cap of 0 cannot be met and gives false.
        assertTrue(ImageUtils.compressImageFile(src.getAbsolutePath(), copy, 10_000_000));
        assertEquals(src.length(), new File(copy).length());
        assertFalse(ImageUtils.compressImageFile(src.getAbsolutePath(), copy, 0));
        assertEquals(4, ImageUtils.calculateSampleSize(200, 150, 1000, 3));
        // A flip orientation carries no rotation, so it maps to 0 degrees.
        assertEquals(0, ImageUtils.orientationToDegrees(ExifInterface.ORIENTATION_FLIP_HORIZONTAL));
    }

    private static Bitmap filled(int color) {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Runs one async check and waits up to 200 rounds of 10 ms, idling the main looper each time,
     * until onFinish has delivered. onSuccess is ignored, and an empty list means no answer came
     * in about two seconds.
     */
    private static List<Boolean> check(BrightnessScreenCheck checker, Bitmap bitmap) throws Exception {
        List<Boolean> results = new ArrayList<>();
        checker.checkAsync(bitmap, new CaptureCallback.CaptureResultListener() {
            public void onFinish(boolean result) { results.add(result); }
            public void onSuccess(boolean result) { }
        });
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results;
    }

    @Test
    public void V14_darkBitmap_isToldFromBright() throws Exception {
        // A near-black 20x20 fill is judged dark and a light grey one is not.
        assertEquals(List.of(true), check(new RangeThreshold(), filled(Color.rgb(2, 2, 2))));
        assertEquals(List.of(false), check(new RangeThreshold(), filled(Color.rgb(200, 200, 200))));
        // With these settings and progress 40, a bitmap that is half white and half black is still
        // reported dark.
        RangeThreshold lenient = new RangeThreshold(0, 5);
        lenient.onCaptureProgress(40);
        Bitmap half = filled(Color.BLACK);
        // Columns 0 to 9 of 20 are set white, so exactly half the pixels are bright.
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 20; y++) {
                half.setPixel(x, y, Color.WHITE);
            }
        }
        assertEquals(List.of(true), check(lenient, half));
    }
}
