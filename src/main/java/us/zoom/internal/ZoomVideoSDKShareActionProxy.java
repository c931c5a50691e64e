package us.zoom.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKUser;

/**
 * One share action object a native share handle, so that what is set on it (the subscribe fail
 * reason) is there the next time the same share is reported. Cleared when the session is left.
 */
public class ZoomVideoSDKShareActionProxy {
    private static final Map<Long, ZoomVideoSDKShareActionImpl> actions = new HashMap<>();

    /** The share action of a handle, now owned by the given user; null for handle 0. */
    public static synchronized ZoomVideoSDKShareAction getShareAction(long handle, ZoomVideoSDKUser user) {
        if (handle == 0) {
            return null;
        }
        ZoomVideoSDKShareActionImpl action = actions.get(handle);
        if (action == null) {
            action = new ZoomVideoSDKShareActionImpl(handle, user);
            actions.put(handle, action);
        } else {
            action.setNativeHandle(handle, user);
        }
        return action;
    }

    public static List<ZoomVideoSDKShareAction> getShareAction(List<Long> handles, ZoomVideoSDKUserImpl user) {
        List<ZoomVideoSDKShareAction> result = new ArrayList<>();
        for (Long handle : handles) {
            ZoomVideoSDKShareAction action = getShareAction(handle, user);
            if (action != null) {
                result.add(action);
            }
        }
        return result;
    }

    static synchronized void clear() {
        for (ZoomVideoSDKShareActionImpl action : actions.values()) {
            action.onDestroy();
        }
        actions.clear();
    }
}
