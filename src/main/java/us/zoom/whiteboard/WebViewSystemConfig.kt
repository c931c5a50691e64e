/*
 * Collects device and client settings for a web page, either as a JSON string returned to
 * JavaScript or as an ordered string map for native callers. Both paths run the same list of
 * setter lambdas over a fresh JSONObject on every call, so values are read live and never cached.
 * Most setters read the webView field when they run, so the controller should be assigned before
 * the page asks for parameters.
 */
package us.zoom.whiteboard

import android.content.Context
import android.webkit.JavascriptInterface
import org.json.JSONObject
import us.zoom.unify.webview.UnifyWebViewUtil
import us.zoom.video_sdk.AppContextHolder
import us.zoom.video_sdk.Logger2

class WebViewSystemConfig(val context: Context) {
    /**
     * The setters read this each time parameters are built, so a controller assigned later is seen
     * by later calls.
     */
    var webView: UnifyWebViewController? = null

    // Each entry writes one system parameter into the given JSON object under its key.
    val paramSetters = ArrayList<Pair<String, (String, JSONObject) -> Unit>>().apply {
        // Uses the application-wide context from AppContextHolder rather than the constructor
        // context; the value is always "dark" or "light".
        add("clientTheme" to { key, obj ->
            val isDarkMode = UnifyWebViewUtil.isDarkThemeMode(AppContextHolder.getContext())
            obj.put(key, if (isDarkMode) "dark" else "light")
        })
        // The integer argument selects which value the utility returns; each key here is paired
        // with its own code.
        add("clientVersion" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(1, context, webView)) })
        add("buildNumber" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(2, context, webView)) })
        add("timeZoneOffset" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(12, context, webView)) })
        add("deviceType" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(3, context, webView)) })
        add("globalLang" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(4, context, webView)) })
        add("is24TimeFormat" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(5, context, webView)) })
        add("isFromFirstPage" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(6, context, webView)) })
        add("osVersion" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(7, context, webView)) })
        add("deviceOs" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(8, context, webView)) })
        // Fixed value; unlike its neighbours it does not query the utility.
        add("platform" to { key, obj -> obj.put(key, "android") })
        add("architecture" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(9, context, webView)) })
        add("systemFontSize" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(10, context, webView)) })
        add("timeZone" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(11, context, webView)) })
        add("webviewName" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(13, context, webView)) })
        add("webviewVersion" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(14, context, webView)) })
        add("skin" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(15, context, webView)) })
        add("isRooted" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(21, context, webView)) })
        add("isSimulator" to { key, obj -> obj.put(key, UnifyWebViewUtil.getDeviceInfoValue(22, context, webView)) })
    }

    /**
     * Builds the same JSON as getSystemParam and then flattens every value to text, so native
     * callers get strings only.
     */
    fun getSystemParamMap(): LinkedHashMap<String, String> {
        val linkedHashMap = LinkedHashMap<String, String>()
        val result = JSONObject()
        paramSetters.forEach { entry ->
            entry.second.invoke(entry.first, result)
        }
        // The LinkedHashMap keeps whatever order JSONObject.keys() yields. Booleans and numbers
        // become their text form, so true becomes "true" and 8 becomes "8".
        result.keys().forEach { key ->
            when (val value = result.opt(key)) {
                is String -> linkedHashMap[key] = value
                is Boolean -> linkedHashMap[key] = value.toString()
                is Number -> linkedHashMap[key] = value.toString()
                else -> linkedHashMap[key] = value?.toString() ?: ""
            }
        }
        logD("getSystemParamMap, res=$linkedHashMap")
        return linkedHashMap
    }

    /**
     * The annotation makes this callable from page JavaScript, which runs it on the WebView's
     * background thread and receives a JSON string that it must parse.
     */
    @JavascriptInterface
    fun getSystemParam(): String {
        val result = JSONObject()

        paramSetters.forEach { entry ->
            entry.second.invoke(entry.first, result)
        }

        logD("getSystemParam, res=$result")

        return result.toString()
    }

    private fun logD(message: String) {
        Logger2.log("WebViewSystemConfig", message)
    }
}
