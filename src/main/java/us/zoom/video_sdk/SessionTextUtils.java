package us.zoom.video_sdk;

/**
 * StringFormatUtil under the name some callers use.
 */
public class SessionTextUtils extends StringFormatUtil {
    private SessionTextUtils() {
    }
}
