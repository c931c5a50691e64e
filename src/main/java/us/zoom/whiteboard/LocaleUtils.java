/*
 * Reads a locale id saved in shared preferences and wraps a context so its resources use that
 * locale. applySavedLocale relies on getSavedLocale for parsing.
 */
package us.zoom.whiteboard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import us.zoom.video_sdk.StringUtil;

public final class LocaleUtils {

    public static Locale getSavedLocale(Context c) {
        Locale useLocale = null;
        if (c == null) {
            return null;
        }
        String id = c.getSharedPreferences("app_locale_config", 0)
                .getString("app_locale_id", null);
        if (!StringUtil.isEmptyOrNull(id)) {
            // An id such as "en_US" splits once into language "en" and country "US". Without an
            // underscore, the whole id becomes the language.
            if (id.contains("_")) {
                String[] l = id.split("_", 2);
                useLocale = new Locale(l[0], l[1]);
            } else {
                useLocale = new Locale(id);
            }
        }
        return useLocale;
    }

    public static Context applySavedLocale(Context c) {
        Context wrapContext = c;
        Locale curLocal = getSavedLocale(c);
        if (curLocal != null && !StringUtil.isEmptyOrNull(curLocal.getLanguage())) {
            Resources res = c.getResources();
            Configuration conf = res.getConfiguration();
            // Puts the saved locale on the configuration that the wrapped context is then created
            // from.
            conf.locale = curLocal;
            res.getDisplayMetrics();
            wrapContext = c.createConfigurationContext(conf);
        }
        return wrapContext;
    }
}
