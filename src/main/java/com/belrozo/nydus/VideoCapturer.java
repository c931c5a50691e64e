package com.belrozo.nydus;

import com.belrozo.nydus.camera.AbsCameraCapture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The capturer that drives one camera device, found by the device's id (null while that camera
 * is not capturing).
 */
public class VideoCapturer {
    private static final Map<String, VideoCapturer> capturers = new ConcurrentHashMap<>();
    private final AbsCameraCapture camera;

    protected VideoCapturer(String deviceId, AbsCameraCapture camera) {
        this.camera = camera;
        capturers.put(deviceId, this);
    }

    public static VideoCapturer getInstance(String deviceId) {
        return deviceId == null ? null : capturers.get(deviceId);
    }

    public AbsCameraCapture getCamera() {
        return camera;
    }

    public void takePicture() {
        if (camera != null) {
            camera.takePicture();
        }
    }
}
