/*
 * Gathers device and client facts into string-keyed maps that a caller can copy into a JSONObject
 * with putMapIntoJson. The constructor fills deviceInfo once, at construction, with platform, CPU
 * ABI, form factor, OS release, client version, WebView identity and root and emulator flags. The
 * extras and settings maps start empty for callers to fill. ClientInfoBuilder separately collects
 * user preferences: theme, a language tag, clock format, time zone and a scaled font size, each
 * added by a chained setter that returns the builder.
 */
package us.zoom.whiteboard;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.format.DateFormat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.unify.webview.UnifyWebViewUtil;
import us.zoom.video_sdk.AppContextHolder2;
import us.zoom.video_sdk.AppUtils;
import us.zoom.video_sdk.DefaultLocales;
import us.zoom.video_sdk.EmulatorChecker;
import us.zoom.video_sdk.ErrorReporter;
import us.zoom.video_sdk.StringUtil;
import us.zoom.video_sdk.SystemInfoUtils;
import us.zoom.video_sdk.TimeZoneUtils;
import us.zoom.video_sdk.UiDisplayUtils;

public final class DeviceInfoProvider {
    public final HashMap<String, Object> deviceInfo;
    public final HashMap<String, Object> extras = new HashMap<>();
    public final HashMap<String, Object> settings;

    public DeviceInfoProvider() {
        new HashMap<>();
        this.settings = new HashMap<>();
        deviceInfo = new HashMap<>();
        deviceInfo.put("platform", "android");
        deviceInfo.put("deviceOs", "android");
        deviceInfo.put("architecture", ZmDeviceUtils.getPreferredCpuABI());
        deviceInfo.put("deviceType", ZmDeviceUtils.isTabletNew() ? "tablet" : "phone");
        // The release string goes through StringUtil.sanitize and is then trimmed, so leading or
        // trailing whitespace never reaches the map.
        deviceInfo.put("osVersion", StringUtil.sanitize(Build.VERSION.RELEASE).trim());
        deviceInfo.put("clientVersion", UnifyWebViewUtil.INSTANCE.getClientVersionTriplet());
        deviceInfo.put("buildNumber", UnifyWebViewUtil.INSTANCE.getClientVersionPatch());
        // Defaults to "chrome" and becomes "huawei" only when the WebView package name is
        // non-empty and contains lowercase "huawei"; the match is case-sensitive, so a name with
        // "Huawei" still reports "chrome".
        String webviewName = "chrome";
        String webViewPackageName = AppUtils.getWebViewPackageName();
        if (!StringUtil.isEmpty(webViewPackageName)) {
            webviewName = webViewPackageName.contains("huawei") ? "huawei" : "chrome";
        }

        this.deviceInfo.put("webviewName", webviewName);
        this.deviceInfo.put("webviewVersion", AppUtils.getWebViewVersionString());
        this.deviceInfo.put("isRooted", SystemInfoUtils.isRooted());
        this.deviceInfo.put("isSimulator", EmulatorChecker.isEmulator());
    }

    /**
     * Copies every entry into json, replacing any key already there. A JSONException on one entry,
     * which org.json throws for example on a NaN or infinite number, is reported and the loop
     * moves on, so the remaining entries are still copied.
     */
    public static void putMapIntoJson(HashMap<String, Object> data, JSONObject json) {
        Iterator<Map.Entry<String, Object>> iterator = data.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();

            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
    }

    public static class ClientInfoBuilder {
        public final HashMap<String, Object> params = new HashMap();

        public HashMap<String, Object> build() {
            // Runs all five setters on a fresh builder and returns its params map, so every call
            // yields a new map with the keys clientTheme, globalLang, is24TimeFormat, timeZone,
            // timeZoneOffset and systemFontSize.
            return (new DeviceInfoProvider.ClientInfoBuilder()).setTheme().setLanguage().setTimeFormat().setTimeZone().setSystemFontSize().params;
        }

        private DeviceInfoProvider.ClientInfoBuilder setTheme() {
            boolean nightModeEnabled = UiDisplayUtils.isNightModeEnabled();
            this.params.put("clientTheme", nightModeEnabled ? "dark" : "light");
            return this;
        }

        private DeviceInfoProvider.ClientInfoBuilder setLanguage() {
            Locale defaultLocale = DefaultLocales.getDefaultLocale();
            String lang = defaultLocale.getLanguage();
            // Fallback tag for an empty language code and for any language without a case below.
            String globalLang = "en-US";
            if (!StringUtil.isEmpty(lang)) {
                // Languages in the first group keep the device country: "ja" with country "JP"
                // gives "ja-JP", while "ja" with no country stays at "en-US".
                switch (lang) {
                    case "de":
                    case "es":
                    case "in":
                    case "it":
                    case "ja":
                    case "ko":
                    case "nl":
                    case "pl":
                    case "ru":
                    case "sv":
                    case "tr":
                    case "vi":
                        if (!StringUtil.isEmptyOrNull(defaultLocale.getCountry())) {
                            globalLang = lang + "-" + defaultLocale.getCountry();
                        }
                        break;
                    // French and Portuguese get one fixed regional tag whatever the device country
                    // is.
                    case "fr":
                        globalLang = "fr-FR";
                        break;
                    case "pt":
                        globalLang = "pt-PT";
                        break;
                    case "zh":
                        // The country is lowercased before comparing, so "CN" gives "zh-CN"; any
                        // other country, including an empty one, gives "zh-TW".
                        if (!"cn".equals(DefaultLocales.getDefaultLocale().getCountry().toLowerCase())) {
                            globalLang = "zh-TW";
                        } else {
                            globalLang = "zh-CN";
                        }
                        break;
                    default:
                        break;
                }
            }

            this.params.put("globalLang", globalLang);
            return this;
        }

        private DeviceInfoProvider.ClientInfoBuilder setTimeFormat() {
            Context ctx = AppContextHolder2.getContext();
            // Without an application context the flag stays false, which reports a 12-hour clock.
            boolean is24HourFormat = false;
            if (ctx != null) {
                is24HourFormat = DateFormat.is24HourFormat(ctx);
            }

            this.params.put("is24TimeFormat", is24HourFormat);
            return this;
        }

        private DeviceInfoProvider.ClientInfoBuilder setTimeZone() {
            String timeZone = TimeZone.getDefault().getID();
            this.params.put("timeZone", timeZone);
            // The offset is derived from the same zone ID sent as timeZone, so both keys describe
            // one zone.
            this.params.put("timeZoneOffset", TimeZoneUtils.getOffset(timeZone));
            return this;
        }

        private DeviceInfoProvider.ClientInfoBuilder setSystemFontSize() {
            // The base size 16 is multiplied by the system-wide font scale from
            // Resources.getSystem(), so a scale of 1.3 yields about 20.8 and the default 1.0
            // yields 16.0.
            float fontSize = 16.0F;
            float systemFontScaleSize = Resources.getSystem().getConfiguration().fontScale;
            fontSize *= systemFontScaleSize;
            this.params.put("systemFontSize", fontSize);
            return this;
        }
    }
}
