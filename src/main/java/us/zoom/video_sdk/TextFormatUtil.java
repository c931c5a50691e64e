package us.zoom.video_sdk;

/**
 * StringFormatUtil under the name some callers use.
 */
public class TextFormatUtil extends StringFormatUtil {
    private TextFormatUtil() {
    }
}
