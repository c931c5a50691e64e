package com.belrozo.videobox.conference.jni.annotation;

/** The annotation session of a share, as the annotation engine reads it (d: the view's top on screen). */
public class AnnotationSession {
    public int d;
}
