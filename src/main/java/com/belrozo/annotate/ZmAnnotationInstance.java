package com.belrozo.annotate;

import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;

/**
 * One annotation of a share: its session, its data, the views that draw it, its tool bar state,
 * and the 2D renderer of the engine's feedback (the spotlight).
 */
public class ZmAnnotationInstance {
    /** The engine's feedback rendering. */
    public static class FeedbackRenderEventSink {
        private final Zm2DRender render = new Zm2DRender();

        public Zm2DRender getZm2DRender() {
            return render;
        }
    }

    /** The engine's 2D renderer. */
    public static class Zm2DRender {
        /** The spotlight is drawn in this ARGB colour. */
        public void updateSpotlightColor(int color) {
            updateSpotlightColorImpl(color);
        }

        private native void updateSpotlightColorImpl(int color);
    }

    private final AnnotationSession annoSession;
    private final AnnoDataMgr annoDataMgr;
    private final AnnoUIControllerMgr uiControllerMgr = new AnnoUIControllerMgr();
    private final FeedbackRenderEventSink feedbackRenderEventSink = new FeedbackRenderEventSink();
    private AnnoViewMgr annoViewMgr;
    private ZmAnnoViewModel annoViewModel;

    public ZmAnnotationInstance(AnnotationSession annoSession, AnnoDataMgr annoDataMgr) {
        this.annoSession = annoSession;
        this.annoDataMgr = annoDataMgr;
    }

    public AnnotationSession getAnnoSession() {
        return annoSession;
    }

    public AnnoDataMgr getAnnoDataMgr() {
        return annoDataMgr;
    }

    public AnnoUIControllerMgr getUIControllerMgr() {
        return uiControllerMgr;
    }

    public FeedbackRenderEventSink getFeedbackRenderEventSink() {
        return feedbackRenderEventSink;
    }

    public void setAnnoViewMgr(AnnoViewMgr annoViewMgr) {
        this.annoViewMgr = annoViewMgr;
    }

    public void setAnnoViewModel(ZmAnnoViewModel annoViewModel) {
        this.annoViewModel = annoViewModel;
    }

    /** The instance ends: its views stop drawing it. */
    void release(int reason) {
        if (annoViewMgr != null) {
            annoViewMgr.onAnnoStop();
            annoViewMgr = null;
        }
        annoViewModel = null;
    }
}
