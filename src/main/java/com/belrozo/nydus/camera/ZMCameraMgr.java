/*
 * Reads each camera's facing and flash availability through the camera2 CameraManager and caches
 * them in concurrent maps keyed by camera id. preLoadCameraCapabilities fills the caches for every
 * id, and the public getters call load for a single id on demand, so no call order is needed. The
 * torch map is separate: it holds only what turnOnOrOffFlashlight last set.
 */
package com.belrozo.nydus.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import us.zoom.video_sdk.AppContextHolder2;
import us.zoom.video_sdk.Logger2;

/**
 * The device's cameras as the camera2 API lists them: facing (0 front, 1 back, 2 external, -1
 * unknown, CameraCharacteristics.LENS_FACING's values), flash unit, and the torch state. Facts
 * are read once per camera and kept.
 */
public class ZMCameraMgr {
    private static final String TAG = "ZMCameraMgr";
    private static final Map<String, Integer> facings = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> flashes = new ConcurrentHashMap<>();
    /**
     * Torch states are never read from the system, and reload does not clear them; a camera never
     * switched here reads as off.
     */
    private static final Map<String, Boolean> torches = new ConcurrentHashMap<>();

    private ZMCameraMgr() {
    }

    private static CameraManager manager() {
        Context context = AppContextHolder2.getContext();
        return context == null ? null : (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /** Reads every camera's facts now; with reload, again even if they were read before. */
    public static void preLoadCameraCapabilities(boolean reload) {
        CameraManager cm = manager();
        if (cm == null) {
            return;
        }
        // Only facings and flashes are cleared, so load below reads every id again instead of
        // returning early.
        if (reload) {
            facings.clear();
            flashes.clear();
        }
        try {
            for (String id : cm.getCameraIdList()) {
                load(cm, id);
            }
        } catch (CameraAccessException | RuntimeException e) {
            Logger2.warn(TAG, e, "preLoadCameraCapabilities failed");
        }
    }

    private static boolean load(CameraManager cm, String id) {
        // facings is the cache key, and an id found there was read before. A failed read stores
        // nothing, so the next call tries that camera again.
        if (facings.containsKey(id)) {
            return true;
        }
        try {
            CameraCharacteristics c = cm.getCameraCharacteristics(id);
            Integer facing = c.get(CameraCharacteristics.LENS_FACING);
            Boolean flash = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            // A missing LENS_FACING is stored as -1, the same value getCameraFacing returns when
            // the camera can't be read.
            facings.put(id, facing == null ? -1 : facing);
            flashes.put(id, Boolean.TRUE.equals(flash));
            return true;
        } catch (CameraAccessException | RuntimeException e) {
            Logger2.warn(TAG, e, "camera %s can't be read", id);
            return false;
        }
    }

    private static String findFacing(int facing) {
        preLoadCameraCapabilities(false);
        // If two cameras share a facing, the map's iteration order decides which id is returned;
        // no match gives null.
        for (Map.Entry<String, Integer> e : facings.entrySet()) {
            if (e.getValue() == facing) {
                return e.getKey();
            }
        }
        return null;
    }

    public static int getCameraFacing(String cameraId) {
        CameraManager cm = manager();
        if (cameraId == null || cm == null || !load(cm, cameraId)) {
            return -1;
        }
        return facings.get(cameraId);
    }

    public static String getFrontCameraId() {
        return findFacing(CameraCharacteristics.LENS_FACING_FRONT);
    }

    public static String getExternalCameraId() {
        return findFacing(CameraCharacteristics.LENS_FACING_EXTERNAL);
    }

    public static boolean isSupportFlashlight(String cameraId) {
        CameraManager cm = manager();
        // flashes is looked up only after load returned true, and load puts the id's flash entry
        // at the same time as its facing.
        return cameraId != null && cm != null && load(cm, cameraId) && flashes.get(cameraId);
    }

    public static boolean isFlashlightOn(String cameraId) {
        return cameraId != null && Boolean.TRUE.equals(torches.get(cameraId));
    }

    /** False when the camera has no flash or the torch can't be set. */
    public static boolean turnOnOrOffFlashlight(String cameraId, boolean on) {
        if (!isSupportFlashlight(cameraId)) {
            return false;
        }
        try {
            manager().setTorchMode(cameraId, on);
            // The state is recorded only after setTorchMode returns, so a failed call leaves
            // isFlashlightOn as it was.
            torches.put(cameraId, on);
            return true;
        } catch (CameraAccessException | RuntimeException e) {
            Logger2.warn(TAG, e, "setTorchMode %s %b failed", cameraId, on);
            return false;
        }
    }
}
