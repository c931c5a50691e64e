package us.zoom.whiteboard;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import us.zoom.video_sdk.AppContextHolder;
import us.zoom.video_sdk.Logger2;

/**
 * The system parameters a page reads through "android_config": fixed ones, pending ones (the
 * current values, refreshed on each read) and extra ones.
 */
public final class SystemParams {
    public final HashMap<String, Object> fixedParams = new HashMap<>();
    public final HashMap<String, Object> pendingParams = new HashMap<>();
    public final HashMap<String, Object> extraParams = new HashMap<>();

    public static void putAll(Map<String, Object> params, JSONObject object) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                object.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                Logger2.error("SystemParams", e, "put %s", entry.getKey());
            }
        }
    }

    /** Reads the device's current values (theme, language, time zone, versions, ...). */
    public static final class Collector {
        @SuppressWarnings("rawtypes")
        public Map collect() {
            if (AppContextHolder.getContext() == null) {
                return new HashMap<>();
            }
            return new WebViewSystemConfig(AppContextHolder.getContext()).getSystemParamMap();
        }
    }
}
