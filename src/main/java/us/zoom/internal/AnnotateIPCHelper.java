package us.zoom.internal;

import android.os.Message;

/** Hands messages from the share side to the annotation side, which registers its interface here. */
public class AnnotateIPCHelper {
    private static final AnnotateIPCHelper instance = new AnnotateIPCHelper();
    private volatile AnnotateInterface annotateInterface;

    /** The annotation side: takes numbered messages (see SDKAnnotationMgr). */
    public interface AnnotateInterface {
        void sendMessage(Message msg);
    }

    public static AnnotateIPCHelper getInstance() {
        return instance;
    }

    public AnnotateInterface getAnnotateInterface() {
        return annotateInterface;
    }

    public void setAnnotateInterface(AnnotateInterface annotateInterface) {
        this.annotateInterface = annotateInterface;
    }
}
