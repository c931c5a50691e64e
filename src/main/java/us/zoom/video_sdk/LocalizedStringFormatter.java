package us.zoom.video_sdk;

import java.util.Locale;

/**
 * Supplies localized string formats for a given locale.
 */
public interface LocalizedStringFormatter {

    /**
     * Returns the localized string format for \p key with the specified \p locale.
     *
     * @param key    The key for a localized string format.
     * @param locale The locale to use for the return value.
     * @return The localized string format for \p key with the specified \p locale.
     */
    String localize(String key, Locale locale);
}
