/*
 * Requests runtime permissions on behalf of a fragment through its hosting ZMActivity. It records
 * the fragment under a new per-activity id and packs that id into the upper bits of the request
 * code it sends.
 */
package us.zoom.whiteboard;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import us.zoom.uicommon.activity.ZMActivity;

public final class PermissionRequester {
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        // The method returns without doing anything for a null fragment, null or empty
        // permissions, or a host that is not a ZMActivity.
        if (fragment == null || permissions == null || permissions.length <= 0) return;
        if (!(fragment.getActivity() instanceof ZMActivity)) return;
        ZMActivity activity = (ZMActivity) fragment.getActivity();
        if (activity == null) return;

        // Ensure only 16 bits for requestCode
        if ((~0xFFFF & requestCode) != 0) {
            // A code with any bit above the lowest 16 set, such as 0x10000, is rejected.
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }

        // Increment request counter and map
        int requestId = activity.requestCounter.incrementAndGet();
        // The fragment is held weakly, so the map does not keep it alive. The id is then shifted
        // above the caller's code: id 1 with code 5 gives ((1+1)<<16)+5 = 131077.
        activity.requestFragments.put(requestId, new WeakReference<>(fragment));

        // Calculate the real request code
        requestCode = (requestId + 1 << 16) + (requestCode & 0xFFFF);

        // Request permissions via Activity
        activity.requestPermissions(permissions, requestCode);
    }
}
