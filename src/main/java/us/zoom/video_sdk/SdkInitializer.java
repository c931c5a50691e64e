package us.zoom.video_sdk;

import android.content.Context;
import android.media.audiofx.AcousticEchoCanceler;

import us.zoom.internal.audio.AudioSessionMgr;
import us.zoom.libtools.utils.ZmDeviceUtils;

/**
 * Tells the core, once when the SDK is created, what device it runs on: a tablet or not, and
 * whether the chip cancels echo itself.
 */
public class SdkInitializer {
    private static final SdkInitializer instance = new SdkInitializer();
    private boolean initialized = false;

    public static SdkInitializer getInstance() {
        return instance;
    }

    public synchronized void initialize() {
        Context context = AppContextHolder2.getContext();
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        AudioSessionMgr.getInstance().notifyIsTablet(ZmDeviceUtils.isTabletNew(context));
        AudioSessionMgr.getInstance().notifyChipAECEnabled(AcousticEchoCanceler.isAvailable());
    }
}
