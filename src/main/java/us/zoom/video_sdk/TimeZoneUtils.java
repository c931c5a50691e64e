package us.zoom.video_sdk;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Offsets of a time zone, given by its ID (such as "Europe/Berlin"), as they are now (daylight
 * saving included). An unknown ID counts as GMT, as TimeZone.getTimeZone has it.
 */
public class TimeZoneUtils {
    private TimeZoneUtils() {
    }

    /** Minutes east of UTC: 60 for Berlin in winter, -300 for New York. */
    public static int getOffset(String timeZoneId) {
        TimeZone zone = TimeZone.getTimeZone(timeZoneId == null ? "GMT" : timeZoneId);
        return zone.getOffset(System.currentTimeMillis()) / 60000;
    }

    public static int getTimeZoneOffset(String timeZoneId) {
        return getOffset(timeZoneId);
    }

    /** "GMT+01:00", "GMT-05:00", "GMT+05:30". */
    public static String getGMT(String timeZoneId) {
        int minutes = getOffset(timeZoneId);
        int abs = Math.abs(minutes);
        return String.format(Locale.US, "GMT%c%02d:%02d", minutes < 0 ? '-' : '+', abs / 60, abs % 60);
    }
}
