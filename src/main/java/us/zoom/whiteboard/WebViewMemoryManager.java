/*
 * Tracks web view wrappers by string tag and reacts to system memory and locale events.
 * releaseWrapper tears one wrapper down in a fixed order. The memory callbacks only record when
 * the system last asked for a trim, and the shared instance is reached through the Singleton
 * holder.
 */
package us.zoom.whiteboard;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;
import java.util.LinkedHashMap;

import us.zoom.hybrid.safeweb.core.ZmSafeWebView;
import us.zoom.unite.jni.UniteService;

public final class WebViewMemoryManager implements ComponentCallbacks2 {
    public final HashMap<String, Boolean> webViews = new HashMap<>();

    /**
     * Insertion-ordered map from tag to wrapper entry. releaseWrapper removes an entry before
     * tearing it down, so a second call with the same tag does nothing.
     */
    public final LinkedHashMap<String, WrapperEntry> combinedViews = new LinkedHashMap<>();
    public final LastTrimTime idleTimer = new LastTrimTime();

    public static final class LastTrimTime {
        public long timeMillis = 0;
    }

    public final void releaseWrapper(String tag) {
        WrapperEntry entry = (WrapperEntry) combinedViews.remove(tag);
        if (entry != null) {
            // The bridge is unbound first. Next, the unite service is told the instance is
            // destroyed and its native handle is uncombined. Only after that is the wrapper
            // uninitialised and its web view released. A wrapper without a unite service skips the
            // middle steps.
            entry.wrapper.unbindRealUniteBridgeAndDynamicUnInit();
            UniteSafeWebViewWrapper2 uniteSafeWebViewWrapper2 = entry.wrapper;
            uniteSafeWebViewWrapper2.UnifyHybridLog_i("UniteSafeWebViewWrapper", "uncombine");
            UniteService uniteService = uniteSafeWebViewWrapper2.getUniteService();
            if (uniteService != null) {
                uniteService.getSink().onInstDestroyed();
                uniteSafeWebViewWrapper2.getUniteService().nativeHandle.uncombine();
            }
            entry.wrapper.uninit();
            ZmSafeWebView safeWebView = entry.wrapper.getSafeWebView();
            if (safeWebView != null) {
                safeWebView.release();
            }
        }
    }

    public static final class LocaleReceiver extends BroadcastReceiver {
        public final LocaleListener listener;

        public LocaleReceiver(LocaleListener listener) {
            this.listener = listener;
        }

        public interface LocaleListener {
            void onLocaleChanged();
        }

        public final void onReceive(Context context, Intent intent) {
            // Calling equals on the constant string avoids a null pointer when the intent has no
            // action.
            if ("android.intent.action.LOCALE_CHANGED".equals(intent.getAction())) {
                this.listener.onLocaleChanged();
            }
        }
    }

    public static final class Singleton {
        /**
         * Created when the holder class is first loaded, which the JVM does lazily and
         * thread-safely.
         */
        public static final WebViewMemoryManager INSTANCE = new WebViewMemoryManager();
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
        // These levels are TRIM_MEMORY_RUNNING_LOW, RUNNING_CRITICAL, BACKGROUND, MODERATE and
        // COMPLETE. RUNNING_MODERATE and UI_HIDDEN do not update the time.
        if (level == 10 || level == 15 || level == 40 || level == 60 || level == 80) {
            LastTrimTime lastTrimTime = this.idleTimer;
            lastTrimTime.timeMillis = System.currentTimeMillis();
        }
    }
}
