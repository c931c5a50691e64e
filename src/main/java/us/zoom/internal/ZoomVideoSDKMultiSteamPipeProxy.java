/*
 * Keeps per-user caches of multi-stream raw data pipes and their video canvases in static maps
 * that all instances share. Each new pipe proxy appends itself to its user's list while it is
 * constructed. Canvases are created lazily and reused by data pipe handle. onUserLeave removes
 * both of a user's lists and calls onRemovePipe on every entry.
 */
package us.zoom.internal;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;

public class ZoomVideoSDKMultiSteamPipeProxy extends ZoomVideoSDKRawDataPipeProxy {
    /**
     * Filled only by the constructor and emptied only by onUserLeave, per user.
     */
    public static Map<ZoomVideoSDKUser, List<ZoomVideoSDKMultiSteamPipeProxy>> cacheMultiStreamPipe = new ArrayMap<>();
    private static Map<ZoomVideoSDKUser, List<VideoCanvasProxy>> cacheMultiStreamCanvas = new HashMap<>();

    /**
     * Every construction appends, so two proxies for the same pipe handle both end up in the
     * user's list.
     */
    public ZoomVideoSDKMultiSteamPipeProxy(ZoomVideoSDKUserImpl pUser, long pipe) {
        super(pUser, pipe);
        List<ZoomVideoSDKMultiSteamPipeProxy> lst = cacheMultiStreamPipe.get(pUser);
        if (lst == null) {
            lst = new ArrayList<>();
            cacheMultiStreamPipe.put(pUser, lst);
        }
        lst.add(this);
    }

    /**
     * Returns a copy, so callers cannot change the cache through it; a user with no entry gets an
     * empty list.
     */
    public static List<ZoomVideoSDKVideoCanvas> getMultiCameraCanvasList(ZoomVideoSDKUser user) {
        if (cacheMultiStreamCanvas.get(user) == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(cacheMultiStreamCanvas.get(user));
    }

    public static List<ZoomVideoSDKRawDataPipe> getMultiCameraStreamList(ZoomVideoSDKUser pUser) {
        List<ZoomVideoSDKRawDataPipe> lst = new ArrayList<>();
        if (cacheMultiStreamPipe.get(pUser) != null) {
            lst.addAll(cacheMultiStreamPipe.get(pUser));
        }
        return lst;
    }

    /**
     * Finds the cached canvas whose multi-stream pipe equals dataPipe, or creates one, caches it
     * and returns it. Repeated calls with the same dataPipe return the same object. userID is used
     * only when a canvas is created.
     */
    public static ZoomVideoSDKVideoCanvas getMultiStreamCanvas(ZoomVideoSDKUser pUser, int userID, long dataPipe) {
        List<VideoCanvasProxy> lst = cacheMultiStreamCanvas.get(pUser);
        if (lst == null) {
            lst = new ArrayList<>();
            cacheMultiStreamCanvas.put(pUser, lst);
        }
        VideoCanvasProxy targetCanvasProxy = null;
        for (VideoCanvasProxy canvasProxy : lst) {
            if (canvasProxy.getMultiStreamPipe() == dataPipe) {
                targetCanvasProxy = canvasProxy;
                break;
            }
        }
        if (targetCanvasProxy == null) {
            VideoCanvasProxy canvasProxy = new VideoCanvasProxy(false, userID, dataPipe, pUser);
            lst.add(canvasProxy);
            return canvasProxy;
        }
        return targetCanvasProxy;
    }

    /**
     * Both lists are removed from the maps before any entry is notified.
     */
    public static void onUserLeave(ZoomVideoSDKUser user) {
        if (user == null) {
            return;
        }
        List<ZoomVideoSDKMultiSteamPipeProxy> lst = cacheMultiStreamPipe.remove(user);
        List<VideoCanvasProxy> canvasProxyList = cacheMultiStreamCanvas.remove(user);
        if (lst != null) {
            for (ZoomVideoSDKMultiSteamPipeProxy pipe : lst) {
                pipe.onRemovePipe();
            }
        }
        if (canvasProxyList != null) {
            for (VideoCanvasProxy pipe : canvasProxyList) {
                pipe.onRemovePipe();
            }
        }
    }
}
