/*
 * Exposes a JavaScript-callable method that returns the shared whiteboard config's system
 * parameters as one JSON string. getSystemParam creates the SystemParams holder on first use,
 * merges freshly collected values into its pending map, and then writes the fixed, pending and
 * extra maps into a single JSONObject in that order.
 */
package us.zoom.whiteboard;

import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class AndroidConfigBridge implements JsBridgeInterface {
    @Override
    public String getInterfaceName() {
        return "android_config";
    }

    @JavascriptInterface
    public String getSystemParam() {
        WbConfig config = ServiceHolder.Instance.instance.service.config;
        // The holder is created on first use and stored back on the config, so later calls reuse
        // the same maps.
        if (config.systemParams == null) {
            config.systemParams = new SystemParams();
        }
        SystemParams params = config.systemParams;
        SystemParams.Collector collector = new SystemParams.Collector();
        HashMap pendingParams = params.pendingParams;
        // Each collected entry goes into the pending map, and HashMap.put replaces any value
        // already pending under the same key.
        for (Map.Entry entry : (Set<Map.Entry>) collector.collect().entrySet()) {
            pendingParams.put((String) entry.getKey(), entry.getValue());
        }
        JSONObject object = new JSONObject();
        SystemParams.putAll(params.fixedParams, object);
        SystemParams.putAll(params.pendingParams, object);
        SystemParams.putAll(params.extraParams, object);
        // Pending and extra parameters are only reported once
        params.pendingParams.clear();
        params.extraParams.clear();
        return object.toString();
    }
}
