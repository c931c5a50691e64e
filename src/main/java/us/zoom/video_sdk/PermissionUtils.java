package us.zoom.video_sdk;

/**
 * PermissionUtil's checks under the name some callers use.
 */
public class PermissionUtils extends PermissionUtil {
    private PermissionUtils() {
    }
}
