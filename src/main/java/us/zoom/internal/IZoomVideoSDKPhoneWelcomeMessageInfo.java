/*
 * Reads the language code, language name and variant id for one phone welcome message, each
 * through a native getter that takes that message's handler; nothing is cached or checked in Java.
 */
package us.zoom.internal;

public class IZoomVideoSDKPhoneWelcomeMessageInfo {

    public static String getLanguageCode(long handler) {
        return getLanguageCodeImpl(handler);
    }

    public static String getLanguageName(long handler) {
        return getLanguageNameImpl(handler);
    }

    public static String getVariantId(long handler) {
        return getVariantIdImpl(handler);
    }

    private native static String getLanguageCodeImpl(long handler);
    private native static String getLanguageNameImpl(long handler);
    private native static String getVariantIdImpl(long handler);
}
