package us.zoom.libtools.storage;

import android.content.Context;
import android.content.SharedPreferences;

import us.zoom.video_sdk.AppContextHolder2;
import us.zoom.video_sdk.Logger2;

/**
 * Opens the app's named SharedPreferences (MODE_PRIVATE) in the context given to
 * PreferenceUtil.initialize, else the app context. Null when there is no context or the file
 * can't be opened; the track-event callback hears of each such failure.
 */
public class ZmSharePreferenceHelper {
    private static final String TAG = "ZmSharePreferenceHelper";
    private static final TrackEventCallback trackEventCallback =
            (event, name) -> Logger2.error(TAG, "track event %s, preference file %s", event, name);

    private ZmSharePreferenceHelper() {
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return getSharedPreferences(name, trackEventCallback);
    }

    public static SharedPreferences getSharedPreferences(String name, TrackEventCallback callback) {
        Context context = PreferenceUtil.context != null ? PreferenceUtil.context : AppContextHolder2.getContext();
        if (context == null || name == null) {
            if (callback != null) {
                callback.onTrackEvent("sp_no_context", name);
            }
            return null;
        }
        try {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onTrackEvent("sp_open_failed", name);
            }
            return null;
        }
    }

    public static TrackEventCallback getTrackEventCallback() {
        return trackEventCallback;
    }

    public interface TrackEventCallback {
        void onTrackEvent(String event, String prefName);
    }
}
