/*
 * Keeps at most one video unit per render in a map, creating it through the VideoSessionMgr
 * singleton and tearing it down with the stop call that matches how it was started. Each entry
 * records its kind and subscribed id, so later calls for layout, resolution, idle re-subscription,
 * snapshots and handle lookups act on the right unit without the caller repeating them. One zoom
 * level and pivot are shared by all entries, and place turns a render's size into the zoomed
 * rectangle both at creation and whenever the zoom or the size changes. The map and the zoom state
 * are only read or changed inside synchronized methods.
 */
package us.zoom.internal.video;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoView;

/**
 * The video units of all views: one unit a render (its key unit), made through VideoSessionMgr
 * when the render's surface has a size, and showing what the render subscribed to (a user, the
 * own camera or preview, a share, the shared camera). Zooming moves every unit's place in its view.
 */
public class SDKVideoUnitMgr {
    /**
     * The kind picks which start call create makes and which stop call destroy makes; attendee,
     * myself and share all go through showAttendeeVideo and stopShowVideo, differing only in the
     * id, which is 0 for myself.
     */
    private static final int KIND_ATTENDEE = 0;
    private static final int KIND_MYSELF = 1;
    private static final int KIND_PREVIEW = 2;
    private static final int KIND_SHARE = 3;
    private static final int KIND_MY_CAMERA = 4;

    private static SDKVideoUnitMgr instance;

    /**
     * One map value: kind and id are fixed at creation, while aspect mode and size change with
     * updateUnitsByGroupIndex and are reused when the zoom changes or the video is shown again.
     */
    private static final class Entry {
        final SDKVideoUnit unit;
        final int kind;
        final long id;
        int aspectMode;
        int width;
        int height;

        Entry(SDKVideoUnit unit, int kind, long id, int aspectMode, int width, int height) {
            this.unit = unit;
            this.kind = kind;
            this.id = id;
            this.aspectMode = aspectMode;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Keyed by render, so one render holds at most one unit; create replaces any earlier one.
     */
    private final Map<SDKVideoRender, Entry> entries = new HashMap<>();
    /**
     * Zoom shared by every entry; level 1 with pivot (0, 0) places each unit at (0, 0) at its own
     * size.
     */
    private float zoomLevel = 1f;
    private float zoomX = 0f;
    private float zoomY = 0f;

    /**
     * Created lazily on the first call; static synchronized, so concurrent first calls get one
     * shared instance.
     */
    public static synchronized SDKVideoUnitMgr getInstance() {
        if (instance == null) {
            instance = new SDKVideoUnitMgr();
        }
        return instance;
    }

    /**
     * Scales the size by the zoom level and shifts the origin so the pivot stays put: width 200,
     * level 2 and zoomX 50 give width 400 at x = round(50 - 100) = -50, so view x 50 still shows
     * content x 50.
     */
    private RendererUnitInfo place(int width, int height) {
        int w = Math.round(width * zoomLevel);
        int h = Math.round(height * zoomLevel);
        return new RendererUnitInfo(Math.round(zoomX - zoomX * zoomLevel), Math.round(zoomY - zoomY * zoomLevel), w, h);
    }

    /** Makes the render's unit and shows what it subscribed to; false when the core refuses either. */
    private synchronized boolean create(SDKVideoRender render, int kind, long id, String cameraId, int aspectMode, int width, int height) {
        // Tears down any unit the render already has, so a failed create below leaves the render
        // with no unit at all rather than the old one.
        destroyUnitsByGroupIndex(render);
        VideoSessionMgr mgr = VideoSessionMgr.getInstance();
        // Units made while zoomed start at the zoomed place, not at the plain size.
        RendererUnitInfo unitInfo = place(width, height);
        SDKVideoUnit unit = kind == KIND_MY_CAMERA
                ? mgr.createShareCameraUnit(true, width, height, unitInfo, render.getGroupIndex())
                : mgr.createVideoUnit(true, width, height, unitInfo, render.getGroupIndex());
        // No entry is stored on failure, so later calls for this render find nothing and return
        // early.
        if (unit == null) {
            return false;
        }
        long info = unit.getRendererInfo();
        boolean shown;
        if (kind == KIND_PREVIEW) {
            shown = mgr.startPreviewDefaultDevice(info, "");
        } else if (kind == KIND_MY_CAMERA) {
            shown = mgr.startShareDevice(info, cameraId);
        } else {
            shown = mgr.showAttendeeVideo(info, id, aspectMode, false);
        }
        if (!shown) {
            // Destroyed here because the unit never reached the map and nothing else could free
            // it.
            mgr.destroyVideoUnit(unit);
            return false;
        }
        entries.put(render, new Entry(unit, kind, id, aspectMode, width, height));
        return true;
    }

    public boolean createAttendeeVideoUnit(int aspectMode, int width, int height, SDKVideoRender render, int userId) {
        return create(render, KIND_ATTENDEE, userId, null, aspectMode, width, height);
    }

    /** The own video is user 0 for the core. */
    public boolean createMyselfVideoUnit(int aspectMode, int width, int height, SDKVideoRender render, boolean isPreview) {
        return create(render, isPreview ? KIND_PREVIEW : KIND_MYSELF, 0, null, aspectMode, width, height);
    }

    public boolean createShareVideoUnit(int width, int height, SDKVideoRender render, int shareSourceId) {
        // Shares take the render's own aspect mode rather than one from the caller.
        return create(render, KIND_SHARE, shareSourceId, null, render.getAspectMode(), width, height);
    }

    public boolean createMyCameraVideoUnit(int aspectMode, int width, int height, SDKVideoRender render, String cameraId) {
        // The camera id only reaches startShareDevice; the entry stores id 0.
        return create(render, KIND_MY_CAMERA, 0, cameraId, aspectMode, width, height);
    }

    /**
     * Stops the video with the call matching the start in create, then frees the unit and drops
     * the entry; callers hold the lock and have already found the entry.
     */
    private void destroy(SDKVideoRender render, Entry entry) {
        VideoSessionMgr mgr = VideoSessionMgr.getInstance();
        long info = entry.unit.getRendererInfo();
        if (entry.kind == KIND_PREVIEW) {
            mgr.stopPreviewDevice(info);
        } else if (entry.kind == KIND_MY_CAMERA) {
            mgr.stopShareDevice(info);
        } else {
            mgr.stopShowVideo(info);
        }
        mgr.destroyVideoUnit(entry.unit);
        entries.remove(render);
    }

    public synchronized void destroyUnitsByGroupIndex(SDKVideoRender render) {
        Entry entry = entries.get(render);
        if (entry != null) {
            destroy(render, entry);
        }
    }

    /**
     * Key units stay in place; only a non-key unit is torn down.
     */
    public synchronized void destroyUnitsWithoutKeyByGroupIndex(SDKVideoRender render) {
        Entry entry = entries.get(render);
        if (entry != null && !entry.unit.isKeyUnit()) {
            destroy(render, entry);
        }
    }

    public synchronized void destroyKeyUnitsByGroupIndex(SDKVideoRender render) {
        Entry entry = entries.get(render);
        if (entry != null && entry.unit.isKeyUnit()) {
            destroy(render, entry);
        }
    }

    /** Frees the GL resources of the render's key unit before its GL context goes. */
    public synchronized void unitKeyRenderGLResource(SDKVideoRender render) {
        // Frees resources only; the entry stays in the map, so the unit can still be found and
        // destroyed later.
        Entry entry = entries.get(render);
        if (entry != null && entry.unit.isKeyUnit()) {
            VideoSessionMgr.getInstance().clearVideoUnitRes(entry.unit);
        }
    }

    public synchronized void updateUnitsByGroupIndex(int aspectMode, int width, int height, SDKVideoRender render) {
        Entry entry = entries.get(render);
        if (entry == null) {
            return;
        }
        // Stored so a later switchToLevel lays the unit out at this size, and the resolution and
        // idle paths reuse this aspect mode.
        entry.aspectMode = aspectMode;
        entry.width = width;
        entry.height = height;
        long info = entry.unit.getRendererInfo();
        VideoSessionMgr.getInstance().updateUnitLayout(info, width, height, place(width, height));
        VideoSessionMgr.getInstance().setAspectMode(info, aspectMode);
    }

    /** A resolution the caller sets (setHigh) takes effect by showing the video again. */
    public synchronized void updateUnitsResolutionByGroupIndex(SDKVideoRender render, ZoomVideoSDKVideoResolution resolution, boolean setHigh) {
        Entry entry = entries.get(render);
        // Only attendee and share entries subscribe again; myself, preview and shared-camera
        // entries ignore the call, as does any call with setHigh false.
        if (entry != null && setHigh && (entry.kind == KIND_ATTENDEE || entry.kind == KIND_SHARE)) {
            VideoSessionMgr.getInstance().showAttendeeVideo(entry.unit.getRendererInfo(), entry.id, entry.aspectMode, false);
        }
    }

    public synchronized void onGLViewSizeChanged(int width, int height, SDKVideoRender render) {
        Entry entry = entries.get(render);
        if (entry != null) {
            VideoSessionMgr.getInstance().glViewSizeChanged(entry.unit.getRendererInfo(), width, height);
        }
    }

    /** Shows a user's video again when the core has dropped the subscription. */
    public synchronized void onIdle(SDKVideoRender render) {
        Entry entry = entries.get(render);
        // Only attendee entries are checked, and the video is shown again only while
        // querySubStatus reports false for the stored user id.
        if (entry != null && entry.kind == KIND_ATTENDEE && !VideoSessionMgr.getInstance().querySubStatus(entry.id)) {
            VideoSessionMgr.getInstance().showAttendeeVideo(entry.unit.getRendererInfo(), entry.id, entry.aspectMode, false);
        }
    }

    /** Zooms every unit by level around the point (x, y) of its view. */
    public synchronized void switchToLevel(float level, float x, float y) {
        // Levels below 1 are clamped: 0.5 becomes 1, which puts every unit back at (0, 0) at its
        // stored size, whatever the pivot.
        zoomLevel = Math.max(1f, level);
        zoomX = x;
        zoomY = y;
        // Every stored unit is laid out again with its last known size.
        for (Entry entry : entries.values()) {
            VideoSessionMgr.getInstance().updateUnitLayout(entry.unit.getRendererInfo(), entry.width, entry.height, place(entry.width, entry.height));
        }
    }

    public synchronized Bitmap takeSnapshot(SDKVideoRender render, boolean isShare, long userHandle, boolean isPreview) {
        Entry entry = entries.get(render);
        // Null when the render has no unit.
        if (entry == null) {
            return null;
        }
        return VideoSessionMgr.getInstance().takePictureForOriginalVideo(entry.unit.getRendererInfo(), userHandle);
    }

    private long renderInfoOf(SDKVideoRender render, int kind) {
        Entry entry = render == null ? null : entries.get(render);
        // 0 when the render is null, has no unit, or its unit is of another kind.
        return entry != null && entry.kind == kind ? entry.unit.getRendererInfo() : 0;
    }

    /** The renderer handle of the share a view shows; 0 for no view (the own share). */
    public synchronized long getShareRenderInfo(ZoomVideoSDKVideoView view) {
        // The render is read from the view's tag; a null view, or a view with no tagged render,
        // gives 0.
        return view == null ? 0 : renderInfoOf((SDKVideoRender) view.getTag(SDKVideoRender.KEY_TAG), KIND_SHARE);
    }

    public synchronized long getShareRenderInfo(SDKVideoRender render) {
        return renderInfoOf(render, KIND_SHARE);
    }

    public synchronized long getMyShareCameraRenderInfo(SDKVideoRender render) {
        return renderInfoOf(render, KIND_MY_CAMERA);
    }

    public synchronized long getPreviewRenderInfo() {
        // Returns the first preview entry found; if several exist, HashMap iteration order decides
        // which one.
        for (Entry entry : entries.values()) {
            if (entry.kind == KIND_PREVIEW) {
                return entry.unit.getRendererInfo();
            }
        }
        return 0;
    }

    public synchronized SDKVideoRender getVideoRenderByHandle(long rendererInfo) {
        // Linear scan comparing each unit's current renderer handle; null when none matches.
        for (Map.Entry<SDKVideoRender, Entry> e : entries.entrySet()) {
            if (e.getValue().unit.getRendererInfo() == rendererInfo) {
                return e.getKey();
            }
        }
        return null;
    }
}
