/*
 * Checks and requests runtime storage permissions. hasPermissions only reports whether every given
 * permission is granted. requestPermissions also collects the missing permissions and passes them
 * to PermissionRequester, so a false result means either there is no usable activity or a request
 * was just issued. Below Android M both methods skip the per-permission check and return true.
 */
package us.zoom.whiteboard;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.LinkedHashSet;
import java.util.Set;

import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.video_sdk.CollectionUtils;

/**
 * $Domain 工具类
 * $Desc 动态权限管理的套壳封装
 *
 * @see android.app.Activity#checkSelfPermission(String)
 */
public final class PermissionUtils {

    /**
     * 存储权限类型
     */
    public enum AccessType {

        /**
         * 读权限
         */
        READ,

        /**
         * 写权限
         */
        WRITE,

        /**
         * 读写权限
         */
        READ_AND_WRITE,

    }

    // 存储权限
    public static final String[] readPermissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };

    public static final String[] writePermissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    public static final String[] readWritePermissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Stops at the first permission that is not granted; an empty array yields true.
     */
    public static boolean hasPermissions(@NonNull final FragmentActivity activity, @NonNull String[] permissions) {
        if (ZmOsUtils.isAtLeastM()) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    // 检查权限
    @Deprecated
    public static boolean requestPermissions(@NonNull Fragment host, @NonNull String[] permissions) {
        // A null activity also fails the instanceof test, so a detached fragment gets false and no
        // request is made.
        FragmentActivity act = host.getActivity();
        if (!(act instanceof ZMActivity)) {
            return false;
        }

        if (ZmOsUtils.isAtLeastM()) {
            // LinkedHashSet keeps the caller's order and drops duplicates, so an array naming
            // READ_EXTERNAL_STORAGE twice leads to a single request for it.
            Set<String> missedPerms = new LinkedHashSet<>();
            for (String permission : permissions) {
                if (act.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missedPerms.add(permission);
                }
            }

            if (!CollectionUtils.isEmpty(missedPerms)) {
                String[] perms = new String[missedPerms.size()];
                missedPerms.toArray(perms);

                // 申请缺失的权限
                PermissionRequester.requestPermissions(host, perms, 0x1101);
                // False here means a request was just issued for the missing permissions, so the
                // caller must check again later.
                return false;
            }
        }
        return true;
    }

}
