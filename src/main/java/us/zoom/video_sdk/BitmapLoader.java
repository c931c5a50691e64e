package us.zoom.video_sdk;

/**
 * ZmBitmapLoader under the name ImageUtils uses: every method is ZmBitmapLoader's.
 */
public class BitmapLoader extends ZmBitmapLoader {
    private BitmapLoader() {
    }
}
