package us.zoom.video_sdk;

import android.graphics.Bitmap;

/**
 * Receives the picture that a camera capture took, with the frame's size.
 */
public interface PictureTakenCallback {
    void onPictureTaken(Bitmap previewBitmap, int imageWidth, int imageHeight);
}
