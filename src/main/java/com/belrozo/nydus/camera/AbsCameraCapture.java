package com.belrozo.nydus.camera;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import us.zoom.video_sdk.PictureTakenCallback;

/**
 * A camera capture: it takes pictures on request and hands each one to the callbacks added.
 */
public abstract class AbsCameraCapture {
    private final List<PictureTakenCallback> callbacks = new CopyOnWriteArrayList<>();

    public void addCameraCaptureCallback(PictureTakenCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCameraCaptureCallback(PictureTakenCallback callback) {
        callbacks.remove(callback);
    }

    /** Takes one picture; the capture calls onPictureTaken when it has it. */
    public abstract void takePicture();

    protected void onPictureTaken(Bitmap picture, int width, int height) {
        for (PictureTakenCallback callback : callbacks) {
            callback.onPictureTaken(picture, width, height);
        }
    }
}
