package com.belrozo.annotate;

import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;

/** JNI of the annotation engine's session: start-up, the Android side (view place) and HDPI. */
public class ZmAnnotationSessionHelper {
    public static native void onAnnotateStartedUp(AnnotationSession session, boolean isPresenter, long renderInfo);

    public static native void setAndroidJni(AnnotationSession session);

    public static native void setIsHDPI(AnnotationSession session, boolean isHDPI);
}
