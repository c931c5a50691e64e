/*
 * Hosts the annotation drawing layers inside a FrameLayout and ties them to the shared annotation
 * instance held by ZmAnnotationMgr. onAnnotateStartedUp must run first: it stores the render
 * handle, replaces any existing instance, builds a fresh view model whose repaint events reach the
 * observer, and hands the AnnoViewMgr to the instance. startAnnotation and stopAnnotation then
 * toggle edit mode on both the view manager and the instance's data manager, and
 * onAnnotateShutDown detaches the observer and clears the instance. Layout changes reach the
 * session through the global layout listener and the data manager's screen rect through onLayout.
 */
package us.zoom.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.belrozo.annotate.AnnoAnimationView;
import com.belrozo.annotate.AnnoContentView;
import com.belrozo.annotate.AnnoDataMgr;
import com.belrozo.annotate.AnnoInputView;
import com.belrozo.annotate.AnnoToolType;
import com.belrozo.annotate.AnnoUIControllerMgr;
import com.belrozo.annotate.AnnoUtil;
import com.belrozo.annotate.AnnoViewMgr;
import com.belrozo.annotate.R;
import com.belrozo.annotate.ZmAnnotationInstance;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.ZmAnnotationSessionHelper;
import com.belrozo.annotate.listener.IDrawingViewListener;
import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;
import com.belrozo.cmmlib.AppUtil;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;

import us.zoom.internal.share.ScreenShareServer;
import us.zoom.video_sdk.AppUtils;
import us.zoom.video_sdk.Logger2;

/**
 *
 * Annotation view, add annotation on the view
 *
 */
public class SDKAnnotationView extends FrameLayout implements IDrawingViewListener {
    private static final String TAG = "SDKAnnoterView";
    private AnnotationSession annotationSession = null;
    /**
     * Forwards every repaint event from the view model's LiveData to onRepaint; it is registered
     * with observeForever, so it stays attached until removed explicitly in onAnnotateShutDown,
     * onDetachedFromWindow or when a new view model replaces the old one.
     */
    Observer<Void> observer = new Observer<Void>() {
        @Override
        public void onChanged(Void aVoid) {
            onRepaint();
        }
    };
    private long renderView = 0;
    private ZmAnnotationInstance zmAnnotationMgr;
    private ZmAnnoViewModel viewModel;
    private View mDrawingView;
    private AnnoViewMgr mAnnoViewMgr;
    private boolean annotateStartedUpFinish = false;
    private boolean mbAnnotateStart = false;
    private int lastStatusBarHeight = Integer.MIN_VALUE;
    /**
     * Pushes this view's vertical screen position into the session whenever it changes, comparing
     * against lastStatusBarHeight so the native side is updated only on a real move;
     * lastStatusBarHeight starts at Integer.MIN_VALUE, so the first layout with a session always
     * triggers an update.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            int[] l = new int[2];
            getLocationOnScreen(l);
            // Read once into a local so the null check and the writes below use the same session
            // object.
            AnnotationSession session = annotationSession;
            if (session != null && lastStatusBarHeight != l[1]) {
                session.d = l[1];
                lastStatusBarHeight = l[1];
                ZmAnnotationSessionHelper.setAndroidJni(session);
            }
        }
    };
    private boolean mbPresenter = false;

    public SDKAnnotationView(Context context) {
        super(context);
        init(context);
    }

    public SDKAnnotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SDKAnnotationView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SDKAnnotationView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Does nothing in the layout editor; otherwise inflates the annotation layout into this view
     * and wraps its input, animation and content child views in one AnnoViewMgr. If inflation
     * yields null, mAnnoViewMgr stays null.
     */
    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        // With this view as root, inflate attaches the layout's children here and returns this
        // view itself, so the layout params below are applied to this view.
        mDrawingView = LayoutInflater.from(context).inflate(R.layout.zm_sdk_annotate_view, this);

        if (mDrawingView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mDrawingView.setLayoutParams(layoutParams);

        mAnnoViewMgr = new AnnoViewMgr(
                (AnnoInputView) mDrawingView.findViewById(R.id.annoInputView),
                (AnnoAnimationView) mDrawingView.findViewById(R.id.annoAnimationView),
                (AnnoContentView) mDrawingView.findViewById(R.id.annoContentView));

    }

    /**
     * Binds the current session to the native side once per annotation instance. It returns early
     * when there is no session or no instance, when this instance is already the cached
     * zmAnnotationMgr (logged with a call stack), or when the user is not the annotator and edit
     * mode is off. Otherwise it selects the pen before binding and caches the instance, so later
     * calls for the same instance become no-ops.
     */
    private void initAndroidJni(boolean isMyselfAnnotation) {
        if (annotationSession == null) {
            Logger2.error(TAG, "  initAndroidJni annotationSession is null");
            return;
        }
        ZmAnnotationInstance annotationMgr = ZmAnnotationMgr.getInstance();
        if (null == annotationMgr) {
            Logger2.error(TAG, "initAndroidJni annotationMgr is null");
            return;
        }
        if (null != zmAnnotationMgr && annotationMgr == zmAnnotationMgr) {
            AppUtils.printCallStack("initAndroidJni");
            return;
        }
        // A non-annotator binds only once edit mode is on, which startAnnotation sets through
        // setEidtModel just before calling here.
        if (!isMyselfAnnotation && !annotationMgr.getAnnoDataMgr().isEditMode()) {
            return;
        }
        checkAndSetAnnoPen(AnnoToolType.ANNO_TOOL_TYPE_PEN);
        ZmAnnotationSessionHelper.setAndroidJni(annotationSession);
        zmAnnotationMgr = annotationMgr;
    }

    /**
     * Updates the drawing layers first, then the annotation toolbar controller by the tool's
     * ordinal; a missing controller is logged and leaves only the view side updated.
     */
    private void onToolSelected(AnnoToolType tool) {
        if (mAnnoViewMgr != null) {
            mAnnoViewMgr.onToolChanged(tool);
        }
        AnnoUIControllerMgr annoUIControllerMgr = AnnoUtil.getAnnoUIControllerMgr();
        if (annoUIControllerMgr == null) {
            Logger2.error(TAG, "onToolSelected updateMobileTopBar is null");
            return;
        }
        annoUIControllerMgr.setAnnoTool(tool.ordinal());
    }

    /**
     * Sets edit mode on the view manager and on the shared instance's data manager; initAndroidJni
     * reads the latter, so startAnnotation calls this before it.
     */
    private void setEidtModel(boolean isEdit) {
        if (mAnnoViewMgr != null) {
            mAnnoViewMgr.setEditModel(isEdit, false);
        }
        ZmAnnotationInstance annotationMgr = ZmAnnotationMgr.getInstance();
        if (null == annotationMgr) {
            return;
        }
        annotationMgr.getAnnoDataMgr().setEditMode(isEdit);
    }

    /**
     * Falls back to the pen when no tool is given, so ANNO_TOOL_TYPE_NONE becomes
     * ANNO_TOOL_TYPE_PEN; nothing happens while no annotation instance exists.
     */
    public void checkAndSetAnnoPen(AnnoToolType tool) {
        ZmAnnotationInstance annotationMgr = ZmAnnotationMgr.getInstance();
        if (null == annotationMgr) {
            return;
        }
        if (AnnoToolType.ANNO_TOOL_TYPE_NONE == tool) {
            tool = AnnoToolType.ANNO_TOOL_TYPE_PEN;
        }
        onToolSelected(tool);
    }

    /**
     * Paints the annotation content onto a caller-supplied canvas; it draws nothing while this
     * view is not VISIBLE, which onAnnotateStartedUp causes while this device is screen sharing.
     */
    public void drawToCanvas(Canvas canvas) {
        if (canvas == null || getVisibility() != VISIBLE) {
            return;
        }
        if (mAnnoViewMgr != null) {
            mAnnoViewMgr.drawShareContent(canvas);
        }
    }

    public long getRenderView() {
        return this.renderView;
    }

    /**
     * 共享退出
     */
    public void onAnnotateShutDown() {
        // The observer is detached and the view model dropped even when no session exists; only
        // clearing the instance depends on a session.
        if (viewModel != null) {
            viewModel.getAnnoRepaint().removeObserver(observer);
            viewModel = null;
        }
        if (null == AnnoUtil.getAnnoSession()) {
            Logger2.error(TAG, "release annotationSession is null");
            return;
        }
        Logger2.info("annotate_log_AnnotationSession", "onAnnotateShutDown");
        // Once the instance is cleared, the next onAnnotateStartedUp builds a new one, and
        // initAndroidJni binds again because the cached zmAnnotationMgr no longer matches it.
        ZmAnnotationMgr.clearInstance(0);
    }

    /**
     * 开始共享
     *
     * @param isMySelfAnnotation 自己是共享
     * @param renderInfo         渲染视图
     */
    public void onAnnotateStartedUp(boolean isMySelfAnnotation, long renderInfo) {
        // Hidden while this device is sharing its own screen, shown otherwise.
        setVisibility(ScreenShareServer.getInstance().isSharing() ? GONE : VISIBLE);
        renderView = renderInfo;
        mbPresenter = isMySelfAnnotation;
        Logger2.infoFormat(TAG, "onAnnotateStartedUp isMySelfAnnotation:%b renderInfo:%d", isMySelfAnnotation, renderInfo);
        annotationSession = SDKAnnotationMgr.getInstance().getAnnotationSession();
        if (null == annotationSession) {
            Logger2.error(TAG, "onAnnotateStartedUp updateMobileTopBar is null");
            return;
        }
        // Any existing instance is torn down first, so a start without a matching shutdown still
        // gets a new instance; if shutdown found no session, the old instance survives and is
        // reused, which the else branch logs.
        ZmAnnotationInstance annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr != null) {
            Logger2.info(TAG, "onAnnotateShutDown, not call last share");
            onAnnotateShutDown();
            annotationMgr = ZmAnnotationMgr.getInstance();
        }
        if (annotationMgr == null) {
            // The data manager is told whether this device is screen sharing and is given the data
            // path and the spotlight drawable.
            annotationMgr = new ZmAnnotationInstance(annotationSession, new AnnoDataMgr(false, ScreenShareServer.getInstance().isSharing(), false, AppUtil.getDataPath(true, true), null, R.drawable.zm_share_spolight_new));
            ZmAnnotationMgr.setInstance(annotationMgr);
        } else {
            Logger2.info(TAG, "onAnnotateStartedUp, repeated calls");
        }
        ZmAnnotationSessionHelper.onAnnotateStartedUp(annotationSession, isMySelfAnnotation, renderInfo);

        if (mAnnoViewMgr != null) {
            annotationMgr.setAnnoViewMgr(mAnnoViewMgr);
        }

        // The observer is removed from the previous view model before a new one replaces it, so
        // repaint events from the old model stop reaching this view.
        if (viewModel != null) {
            viewModel.getAnnoRepaint().removeObserver(observer);
        }
        viewModel = new ZmAnnoViewModel();
        annotationMgr.setAnnoViewModel(viewModel);
        viewModel.getAnnoRepaint().observeForever(observer);

        // Binding comes only after the instance, view manager and view model are in place, because
        // initAndroidJni selects a tool through mAnnoViewMgr and the toolbar controller.
        initAndroidJni(isMySelfAnnotation);

        if (mAnnoViewMgr == null) {
            return;
        }
        mAnnoViewMgr.onAnnoStart(this);
    }

    /**
     * Re-registers the layout listener and the repaint observer when the view returns to a window,
     * pairing with the removals in onDetachedFromWindow.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        if (viewModel != null) {
            viewModel.getAnnoRepaint().observeForever(observer);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        if (viewModel != null) {
            viewModel.getAnnoRepaint().removeObserver(observer);
        }
    }
    /**
     * Keeps the data manager's screen rectangle in step with this view's bounds: it is set on any
     * size or position change, or on the first layout after a new instance whose screen is not yet
     * initialized, and the view manager then resizes the annotation window.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (AnnoUtil.getAnnoSession() == null) {
            return;
        }
        ZmAnnotationInstance annotationMr = ZmAnnotationMgr.getInstance();
        if (annotationMr == null) {
            return;
        }
        AnnoDataMgr annoDataMgr = annotationMr.getAnnoDataMgr();
        if (changed || !annoDataMgr.isScreenInitialized()) {
            annoDataMgr.setScreenRect(left, top, right, bottom);
            mAnnoViewMgr.updateAnnotateWndSize();
        }
    }

    /**
     * The listener callbacks below are left empty; repaint events from the observer end in
     * onRepaint.
     */
    @Override
    public void onAnnoTapDetected() {

    }

    @Override
    public void onNewPageClicked() {

    }


    @Override
    public void onPageManagementClicked() {

    }

    @Override
    public void onRepaint() {

    }

    /**
     * 启动标注
     */
    public void startAnnotation() {
        // Shows the view, turns edit mode on, then binds the session using the presenter flag
        // stored by onAnnotateStartedUp; the bind is skipped if this instance was already bound.
        if (mbAnnotateStart != true && mDrawingView != null && mAnnoViewMgr != null) {
            mbAnnotateStart = true;
        }
        setVisibility(View.VISIBLE);
        setEidtModel(true);
        initAndroidJni(mbPresenter);
    }

    /**
     * 停止标注
     */
    public void stopAnnotation() {
        // Only edit mode is turned off; the view stays visible and the native binding stays in
        // place.
        setEidtModel(false);
    }
}
