package com.belrozo.annotate;

import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;

/** Reaches the parts of the current annotation instance; null while there is none. */
public class AnnoUtil {
    public static AnnotationSession getAnnoSession() {
        ZmAnnotationInstance instance = ZmAnnotationMgr.getInstance();
        return instance == null ? null : instance.getAnnoSession();
    }

    public static AnnoUIControllerMgr getAnnoUIControllerMgr() {
        ZmAnnotationInstance instance = ZmAnnotationMgr.getInstance();
        return instance == null ? null : instance.getUIControllerMgr();
    }
}
