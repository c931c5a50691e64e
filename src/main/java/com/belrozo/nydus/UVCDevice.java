/*
 * Keeps one process-wide set of the USB camera ids reported as attached; the set is concurrent, so
 * reports from several threads can add and remove ids.
 */
package com.belrozo.nydus;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import us.zoom.video_sdk.Logger2;

/**
 * The USB (UVC) cameras that are attached, by unique id, as the SDK reports them.
 */
public class UVCDevice {
    private static final UVCDevice INSTANCE = new UVCDevice();
    private final Set<String> attached = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private UVCDevice() {
    }

    public static UVCDevice getInstance() {
        return INSTANCE;
    }

    public void notifyDeviceAttach(String uniqueId, boolean isAttach) {
        if (uniqueId == null) {
            return;
        }
        // A repeated attach of an id keeps one entry, and detaching an unknown id changes nothing;
        // the logged count is the size afterwards.
        if (isAttach) {
            attached.add(uniqueId);
        } else {
            attached.remove(uniqueId);
        }
        Logger2.info("UVCDevice", "notifyDeviceAttach %s attach=%b, attached=%d", uniqueId, isAttach, attached.size());
    }
}
