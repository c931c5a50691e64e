/*
 * Wraps a native annotation handle tied to a shared-screen render view and exposes annotation
 * operations (tool type, color and width, undo/redo, clear, start/stop) by forwarding them to
 * static native calls on IZoomVideoSDKAnnotationHelper. Most public methods first go through
 * canDoAnnotation, which drops the handle and view when no share is active, checks the handle with
 * the share helper, and then asks the native side; on failure they return 1, or 0 or None for
 * getters. The constructor registers the handle with JNIMappingHelper and adds an SDK listener
 * whose cleanup callback zeroes the handle, drops the view, resets the annotation manager and
 * removes itself on the main thread. Tool types cross the native boundary as integers 0 to 29 and
 * are mapped separately to the annotation library's enum for the local drawing manager.
 */
package us.zoom.internal;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.belrozo.annotate.AnnoToolType;
import com.belrozo.annotate.ZmAnnotationInstance;
import com.belrozo.annotate.ZmAnnotationMgr;

import us.zoom.internal.video.SDKVideoRender;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationClearType;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKAnnotationToolType;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.video_sdk.Logger2;

/**
 * One instance per native handle; its state is the handle plus the render view, and either may be
 * reset to zero or null by checkHandleValid or by the cleanup callback, after which most calls
 * fail.
 */
public class ZoomVideoSDKAnnotationHelperImpl implements ZoomVideoSDKAnnotationHelper {
    private static final String TAG = "ZoomVideoSDKAnnotationHelperImpl";
    /**
     * Singleton cached at construction; other methods call SDKAnnotationMgr.getInstance() directly
     * instead of using this field.
     */
    private SDKAnnotationMgr sdkAnnotationMgr;
    /**
     * Zero means no usable handle: it is set by the constructor and updateNativeHandle, and zeroed
     * by checkHandleValid and the cleanup callback.
     */
    private long nativeHandle;
    /**
     * Source of the SDKVideoRender tag that supplies the share user id and render info; when null,
     * getShareRenderInfo returns 0.
     */
    private ZoomVideoSDKVideoView renderView;
    /**
     * Package-private listener registered in the constructor and removed from inside its own
     * cleanup callback.
     */
    SimpleZoomVideoSDKDelegate delegate;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private Handler handler;
    /**
     * Holds the most recent view from getAnnotationView; each call replaces it with a newly
     * created one.
     */
    private SDKAnnotationView sdkAnnotationView;

    public ZoomVideoSDKAnnotationHelperImpl(ZoomVideoSDKVideoView renderView, long nativeHandle) {
        sdkAnnotationMgr = SDKAnnotationMgr.getInstance();
        handler = new Handler(Looper.getMainLooper());
        // The callback ignores its helper argument, so every registered instance resets itself on
        // any cleanup event.
        delegate = new SimpleZoomVideoSDKDelegate() {
            @Override
            public void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper helper) {
                ZoomVideoSDKAnnotationHelperImpl.this.nativeHandle = 0;
                ZoomVideoSDKAnnotationHelperImpl.this.renderView = null;
                SDKAnnotationMgr.getInstance().resetAnnotationWhenStopShare();
                // Removal is posted to the main looper, so the listener is taken off after this
                // callback returns rather than from inside it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ZoomVideoSDK.getInstance().removeListener(delegate);
                    }
                });
            }
        };
        // The share user id is only pushed when the view carries an SDKVideoRender tag; otherwise
        // the manager keeps whatever user id it had.
        if (renderView != null) {
            SDKVideoRender tag = (SDKVideoRender) renderView.getTag(SDKVideoRender.KEY_TAG);
            if (tag != null) {
                sdkAnnotationMgr.setSubscribeShareUserID(tag.getUserId());
            }
        }

        this.renderView = renderView;
        this.nativeHandle = nativeHandle;

        // Both mappings are registered before the listener is added, so a cleanup event can only
        // arrive for a fully registered helper.
        JNIMappingHelper.addAnnotateionNativeHandle(renderView, nativeHandle);

        JNIMappingHelper.addAnnotationHelp(this, nativeHandle);

        Logger2.info(TAG, "ZoomVideoSDKAnnotationHelperImpl: " + this + "renderView: " + (renderView == null ? "null" : renderView)
                + "nativeHandle: " + nativeHandle, new Object[0]);
        ZoomVideoSDK.getInstance().addListener(delegate);
    }

    /**
     * When neither an outgoing nor an incoming share is active, the handle and view are cleared;
     * isValidHandle then fails on the zero handle. The view is not restored if sharing resumes, so
     * getShareRenderInfo keeps returning 0 until a new helper is built.
     */
    private void checkHandleValid() {
        if (!ZoomVideoSDK.getInstance().getShareHelper().isSharingOut() && !ZoomVideoSDK.getInstance().getShareHelper().isOtherSharing()) {
            nativeHandle = 0;
            renderView = null;
        }
    }

    /**
     * Maps the public tool type to the annotation library's enum for SDKAnnotationMgr; AutoArrow
     * becomes ARROW1 and VanishingPen becomes FADE_PEN, and any unlisted value falls back to NONE.
     * Used only by setToolType.
     */
    private AnnoToolType getToolType(ZoomVideoSDKAnnotationToolType tt) {
        switch (tt) {
            case ZoomVideoSDKAnnotationToolType_None:
                return AnnoToolType.ANNO_TOOL_TYPE_NONE;
            case ZoomVideoSDKAnnotationToolType_Pen:
                return AnnoToolType.ANNO_TOOL_TYPE_PEN;
            case ZoomVideoSDKAnnotationToolType_HighLighter:
                return AnnoToolType.ANNO_TOOL_TYPE_HIGHLIGHTER;
            case ZoomVideoSDKAnnotationToolType_AutoLine:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_LINE;
            case ZoomVideoSDKAnnotationToolType_AutoRectangle:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_RECTANGLE;
            case ZoomVideoSDKAnnotationToolType_AutoEllipse:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE;
            case ZoomVideoSDKAnnotationToolType_AutoArrow:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_ARROW1;
            case ZoomVideoSDKAnnotationToolType_AutoRectangleFill:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_RECTANGLE_FILL;
            case ZoomVideoSDKAnnotationToolType_AutoEllipseFill:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE_FILL;
            case ZoomVideoSDKAnnotationToolType_SpotLight:
                return AnnoToolType.ANNO_TOOL_TYPE_SPOTLIGHT;
            case ZoomVideoSDKAnnotationToolType_Arrow:
                return AnnoToolType.ANNO_TOOL_TYPE_ARROW;
            case ZoomVideoSDKAnnotationToolType_ERASER:
                return AnnoToolType.ANNO_TOOL_TYPE_ERASER;
            case ZoomVideoSDKAnnotationToolType_Picker:
                return AnnoToolType.ANNO_TOOL_TYPE_PICKER;
            case ZoomVideoSDKAnnotationToolType_AutoRectangleSemiFill:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_RECTANGLE_SEMI_FILL;
            case ZoomVideoSDKAnnotationToolType_AutoEllipseSemiFill:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_ELLIPSE_SEMI_FILL;
            case ZoomVideoSDKAnnotationToolType_AutoDoubleArrow:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_DOUBLE_ARROW;
            case ZoomVideoSDKAnnotationToolType_AutoDiamond:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_DIAMOND;
            case ZoomVideoSDKAnnotationToolType_AutoStampArrow:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_STAMP_ARROW;
            case ZoomVideoSDKAnnotationToolType_AutoStampCheck:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_STAMP_CHECK;
            case ZoomVideoSDKAnnotationToolType_AutoStampX:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_STAMP_X;
            case ZoomVideoSDKAnnotationToolType_AutoStampStar:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_STAMP_STAR;
            case ZoomVideoSDKAnnotationToolType_AutoStampHeart:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_STAMP_HEART;
            case ZoomVideoSDKAnnotationToolType_AutoStampQm:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_STAMP_QM;
            case ZoomVideoSDKAnnotationToolType_VanishingPen:
                return AnnoToolType.ANNO_TOOL_TYPE_FADE_PEN;
            case ZoomVideoSDKAnnotationToolType_VanishingArrow:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_VANISHING_ARROW;
            case ZoomVideoSDKAnnotationToolType_VanishingDoubleArrow:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_VANISHING_DOUBLE_ARROW;
            case ZoomVideoSDKAnnotationToolType_VanishingDiamond:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_VANISHING_DIAMOND;
            case ZoomVideoSDKAnnotationToolType_VanishingEllipse:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_VANISHING_ELLIPSE;
            case ZoomVideoSDKAnnotationToolType_VanishingRectangle:
                return AnnoToolType.ANNO_TOOL_TYPE_AUTO_VANISHING_RECTANGLE;
            default:
                return AnnoToolType.ANNO_TOOL_TYPE_NONE;
        }
    }

    /**
     * Produces the integer codes sent to the native setToolType; it must stay the inverse of
     * getToolType(int), for example Picker gives 13 and 13 reads back as Picker. Code 12 is never
     * produced, and None or any unlisted value gives 0.
     */
    private int getToolTypeWrapper(ZoomVideoSDKAnnotationToolType tt) {
        switch (tt) {
            case ZoomVideoSDKAnnotationToolType_Pen:
                return 1;
            case ZoomVideoSDKAnnotationToolType_HighLighter:
                return 2;
            case ZoomVideoSDKAnnotationToolType_AutoLine:
                return 3;
            case ZoomVideoSDKAnnotationToolType_AutoRectangle:
                return 4;
            case ZoomVideoSDKAnnotationToolType_AutoEllipse:
                return 5;
            case ZoomVideoSDKAnnotationToolType_AutoArrow:
                return 6;
            case ZoomVideoSDKAnnotationToolType_AutoRectangleFill:
                return 7;
            case ZoomVideoSDKAnnotationToolType_AutoEllipseFill:
                return 8;
            case ZoomVideoSDKAnnotationToolType_SpotLight:
                return 9;
            case ZoomVideoSDKAnnotationToolType_Arrow:
                return 10;
            case ZoomVideoSDKAnnotationToolType_ERASER:
                return 11;
            case ZoomVideoSDKAnnotationToolType_Picker:
                return 13;
            case ZoomVideoSDKAnnotationToolType_AutoRectangleSemiFill:
                return 14;
            case ZoomVideoSDKAnnotationToolType_AutoEllipseSemiFill:
                return 15;
            case ZoomVideoSDKAnnotationToolType_AutoDoubleArrow:
                return 16;
            case ZoomVideoSDKAnnotationToolType_AutoDiamond:
                return 17;
            case ZoomVideoSDKAnnotationToolType_AutoStampArrow:
                return 18;
            case ZoomVideoSDKAnnotationToolType_AutoStampCheck:
                return 19;
            case ZoomVideoSDKAnnotationToolType_AutoStampX:
                return 20;
            case ZoomVideoSDKAnnotationToolType_AutoStampStar:
                return 21;
            case ZoomVideoSDKAnnotationToolType_AutoStampHeart:
                return 22;
            case ZoomVideoSDKAnnotationToolType_AutoStampQm:
                return 23;
            case ZoomVideoSDKAnnotationToolType_VanishingPen:
                return 24;
            case ZoomVideoSDKAnnotationToolType_VanishingArrow:
                return 25;
            case ZoomVideoSDKAnnotationToolType_VanishingDoubleArrow:
                return 26;
            case ZoomVideoSDKAnnotationToolType_VanishingDiamond:
                return 27;
            case ZoomVideoSDKAnnotationToolType_VanishingEllipse:
                return 28;
            case ZoomVideoSDKAnnotationToolType_VanishingRectangle:
                return 29;
            default:
                return 0;
        }
    }

    /**
     * Static, so it checks only the given handle; zero fails fast with a log, and any share helper
     * other than ZoomVideoSDKShareHelperImpl is rejected because only that class can verify
     * handles.
     */
    private static boolean isValidHandle(long nativeHandle) {
        if (nativeHandle == 0) {
            Logger2.error(TAG, "fail for null native handle");
            return false;
        }

        ZoomVideoSDKShareHelper sharehelper = ZoomVideoSDK.getInstance().getShareHelper();
        if (!(sharehelper instanceof ZoomVideoSDKShareHelperImpl)) {
            return false;
        }
        //check handle is valid
        ZoomVideoSDKShareHelperImpl shareImpl = (ZoomVideoSDKShareHelperImpl) sharehelper;
        return shareImpl.isValidHandle(nativeHandle);
    }

    /**
     * Returns false with no share helper; otherwise restrictions apply only while screen sharing
     * out. For example, Arrow and AutoDoubleArrow are still accepted then, while AutoArrow is
     * rejected.
     */
    private boolean isValidToolType(ZoomVideoSDKAnnotationToolType tt) {
        ZoomVideoSDKShareHelper sharehelper = ZoomVideoSDK.getInstance().getShareHelper();
        if (sharehelper == null) {
            return false;
        }
        // while sharing the screen out, arrow, picker, diamond and stamp tools are not allowed
        if (sharehelper.isScreenSharingOut()) {
            switch (tt) {
                case ZoomVideoSDKAnnotationToolType_AutoArrow:
                case ZoomVideoSDKAnnotationToolType_Picker:
                case ZoomVideoSDKAnnotationToolType_AutoDiamond:
                case ZoomVideoSDKAnnotationToolType_AutoStampArrow:
                case ZoomVideoSDKAnnotationToolType_AutoStampCheck:
                case ZoomVideoSDKAnnotationToolType_AutoStampX:
                case ZoomVideoSDKAnnotationToolType_AutoStampStar:
                case ZoomVideoSDKAnnotationToolType_AutoStampHeart:
                case ZoomVideoSDKAnnotationToolType_AutoStampQm:
                    return false;
            }
        }
        return true;
    }


    /**
     * checkHandleValid runs first so that a handle left over from an ended share is zeroed before
     * validation, rather than being passed to native.
     */
    @Override
    public boolean canDoAnnotation() {
        checkHandleValid();
        if (!isValidHandle(nativeHandle)) {
            return false;
        }

        return IZoomVideoSDKAnnotationHelper.canDoAnnotation(nativeHandle);
    }

    /**
     * The enum ordinal is what native receives, so reordering ZoomVideoSDKAnnotationClearType
     * constants changes which clear is performed.
     */
    @Override
    public int clear(ZoomVideoSDKAnnotationClearType act) {
        if (!canDoAnnotation()) {
            return 1;
        }
        int tempClear = IZoomVideoSDKAnnotationHelper.clear(nativeHandle, act.ordinal());
        return tempClear;
    }

    /**
     * Creates a fresh view on every call from the current render info; if there is no view or tag,
     * 0 is passed to createAnnotationView.
     */
    @Override
    public View getAnnotationView() {
        long shareRenderInfo = getShareRenderInfo();
        sdkAnnotationView = SDKAnnotationMgr.getInstance().createAnnotationView(shareRenderInfo);
        return sdkAnnotationView;
    }

    public ZoomVideoSDKVideoView getRenderView() {
        return renderView;
    }

    /**
     * Returns 0 when there is no render view or the view lacks an SDKVideoRender tag; otherwise
     * the render unit manager resolves the info from the tag.
     */
    public long getShareRenderInfo() {
        if (renderView == null) {
            return 0;
        }

        SDKVideoRender tag = (SDKVideoRender) renderView.getTag(SDKVideoRender.KEY_TAG);
        if (tag != null) {
            return SDKVideoUnitMgr.getInstance().getShareRenderInfo(tag);
        }
        return 0;
    }

    /**
     * Returns 0 when annotation is unavailable, when the native call fails or when native reports
     * 0, so a 0 result cannot tell these cases apart.
     */
    @Override
    public int getToolColor() {
        if (!canDoAnnotation()) {
            return 0;
        }
        JNIOutPut out = new JNIOutPut();
        int err = IZoomVideoSDKAnnotationHelper.getToolColor(nativeHandle, out);
        if (err != 0) {
            return 0;
        }
        if (out.color == 0) {
            return 0;
        }
        // Native packs red in the low byte, green in the next and blue in the third, and alpha is
        // forced to opaque. For example, out.color 0x0000FF gives r=255, g=0, b=0, which becomes
        // Color.argb(255, 255, 0, 0), opaque red 0xFFFF0000.
        int r = (int) ((out.color) & 255L);
        int g = (int) ((out.color >> 8) & 255L);
        int b = (int) ((out.color >> 16) & 255L);
        int alpha = 255;
        return Color.argb(alpha, r, g, b);

    }

    /**
     * The native status is not checked; the result is whatever the call left in out.lineWidth.
     */
    @Override
    public long getToolWidth() {
        if (!canDoAnnotation()) {
            return 0;
        }
        JNIOutPut out = new JNIOutPut();
        IZoomVideoSDKAnnotationHelper.getToolWidth(nativeHandle, out);
        return out.lineWidth;
    }

    /**
     * Unlike the other checks, an invalid handle yields true, so the caller treats annotation as
     * disabled; it does not consult canDoAnnotation.
     */
    @Override
    public boolean isSenderDisableAnnotation() {
        checkHandleValid();
        if (!isValidHandle(nativeHandle)) {
            return true;
        }

        boolean isSenderDisableAnno = IZoomVideoSDKAnnotationHelper.isSenderDisableAnnotation(nativeHandle);
        Log.d("ZoomVideoSDKAnnotationHelperImpl", "isSenderDisableAnnotation:" + isSenderDisableAnno);
        return isSenderDisableAnno;
    }

    @Override
    public int redo() {
        if (!canDoAnnotation()) {
            return 1;
        }
        int tempRedo = IZoomVideoSDKAnnotationHelper.redo(nativeHandle);
        return tempRedo;
    }

    /**
     * The caller's alpha is dropped before the color goes to native. For example, 0xFF112233
     * splits into r=0x11, g=0x22, b=0x33 and is sent as 0xFF332211, which getToolColor reads back
     * as 0xFF112233.
     */
    @Override
    public int setToolColor(int color) {
        if (!canDoAnnotation()) {
            return 1;
        }
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // the native side takes the color with red and blue swapped
        int n = Color.argb(255, b, g, r);
        int nRet = IZoomVideoSDKAnnotationHelper.setToolColor(nativeHandle, n);
        // getToolType repeats the canDoAnnotation check and makes a native call; the spotlight
        // renderer receives the caller's original color, alpha included.
        if (nRet == 0 && getToolType() == ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_SpotLight) {
            ZmAnnotationInstance instance2 = ZmAnnotationMgr.getInstance();
            if (instance2 != null) {
                instance2.getFeedbackRenderEventSink().getZm2DRender().updateSpotlightColor(color);
            }
        }
        return nRet;
    }

    /**
     * Order matters: availability, then tool validity for the current share mode, then the native
     * tool, then the local drawing manager. The manager is only updated once native has accepted
     * the type.
     */
    @Override
    public int setToolType(ZoomVideoSDKAnnotationToolType type) {
        if (!canDoAnnotation()) {
            return 1;
        }
        if (!isValidToolType(type)) {
            return 1;
        }

        int tempToolType = getToolTypeWrapper(type);
        int err = IZoomVideoSDKAnnotationHelper.setToolType(nativeHandle, tempToolType);
        // Selecting None returns the native result right after the native call, so the local
        // manager keeps its previous tool.
        if (err != 0 || type == ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_None) {
            Logger2.error(TAG, "setToolType error: " + err);
            return err;
        }

        // The value returned is the local manager's result, not the native one.
        int error = SDKAnnotationMgr.getInstance().setAnnotationType(getToolType(type));
        if (error == 0 && type == ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_SpotLight) {
            ZmAnnotationInstance instance2 = ZmAnnotationMgr.getInstance();
            if (instance2 != null) {
                // The spotlight color is read back from native through getToolColor, so it
                // reflects the color stored there rather than one passed in.
                instance2.getFeedbackRenderEventSink().getZm2DRender().updateSpotlightColor(getToolColor());
            }
        }

        return error;
    }

    @Override
    public ZoomVideoSDKAnnotationToolType getToolType() {
        if (!canDoAnnotation()) {
            return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_None;
        }
        JNIOutPut out = new JNIOutPut();
        IZoomVideoSDKAnnotationHelper.getToolType(nativeHandle, out);

        // The native integer is translated by the int overload below; unknown codes become None.
        ZoomVideoSDKAnnotationToolType type = getToolType(out.toolType);
        return type;
    }


    /**
     * Inverse of getToolTypeWrapper; code 12 maps to None, the same as an out-of-range code.
     */
    private ZoomVideoSDKAnnotationToolType getToolType(int tt) {
        switch (tt) {
            case 0:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_None;
            case 1:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_Pen  ;
            case 2:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_HighLighter ;
            case 3:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_AutoLine ;
            case 4:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_AutoRectangle ;
            case 5:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_AutoEllipse ;
            case 6:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_AutoArrow ;
            case 7:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_AutoRectangleFill ;
            case 8:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_AutoEllipseFill ;
            case 9:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_SpotLight ;
            case 10:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_Arrow ;
            case 11:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_ERASER ;
            case 12:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_None;
            case 13:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_Picker ;
            case 14:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_AutoRectangleSemiFill;
            case 15:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_AutoEllipseSemiFill;
            case 16:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_AutoDoubleArrow;
            case 17:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_AutoDiamond;
            case 18:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_AutoStampArrow;
            case 19:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_AutoStampCheck;
            case 20:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_AutoStampX;
            case 21:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_AutoStampStar;
            case 22:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_AutoStampHeart;
            case 23:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_AutoStampQm;
            case 24:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_VanishingPen;
            case 25:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_VanishingArrow;
            case 26:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_VanishingDoubleArrow;
            case 27:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_VanishingDiamond;
            case 28:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_VanishingEllipse;
            case 29:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_VanishingRectangle;
            default:
                return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_None;
        }
    }

    /**
     * The width goes to native unchanged; no range check is made here.
     */
    @Override
    public int setToolWidth(long width) {
        if (!canDoAnnotation()) {
            return 1;
        }
        int tempToolWidth = IZoomVideoSDKAnnotationHelper.setToolWidth(nativeHandle, width);
        return tempToolWidth;

    }

    /**
     * Only the handle is checked, skipping checkHandleValid and the native canDoAnnotation query.
     * The local manager is started whatever the native call returned, using render info that is 0
     * when there is no view.
     */
    @Override
    public int startAnnotation() {
        if (!isValidHandle(nativeHandle)) {
            return 1;
        }
        int tempStart = IZoomVideoSDKAnnotationHelper.startAnnotation(nativeHandle);

        SDKAnnotationMgr.getInstance().startAnnotation(getShareRenderInfo());

        return tempStart;
    }

    /**
     * The local manager is stopped before the native call, the reverse of the order in
     * startAnnotation, and it stays stopped even if the native stop fails.
     */
    @Override
    public int stopAnnotation() {
        if (!canDoAnnotation()) {
            return 1;
        }
        SDKAnnotationMgr.getInstance().stopAnnotation();
        int tempStop = IZoomVideoSDKAnnotationHelper.stopAnnotation(nativeHandle);
        return tempStop;
    }

    @Override
    public int undo() {
        if (!canDoAnnotation()) {
            return 1;
        }
        int tempUndo = IZoomVideoSDKAnnotationHelper.undo(nativeHandle);
        return tempUndo;
    }

    /**
     * Replaces only the handle; renderView and the JNIMappingHelper registrations made in the
     * constructor stay as they were.
     */
    public void updateNativeHandle(long newHandle) {
        nativeHandle = newHandle;
    }


}
