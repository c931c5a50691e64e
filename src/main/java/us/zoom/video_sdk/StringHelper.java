package us.zoom.video_sdk;

/**
 * StringFormatUtil under the name some callers use.
 */
public class StringHelper extends StringFormatUtil {
    private StringHelper() {
    }
}
