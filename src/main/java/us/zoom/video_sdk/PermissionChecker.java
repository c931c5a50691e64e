package us.zoom.video_sdk;

/**
 * PermissionUtil's checks under the name some callers use.
 */
public class PermissionChecker extends PermissionUtil {
    private PermissionChecker() {
    }
}
