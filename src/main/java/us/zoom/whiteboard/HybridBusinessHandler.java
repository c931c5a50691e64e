package us.zoom.whiteboard;

/**
 * A part of a hybrid page (its host, wrapper, clients, view model) that knows which business the
 * page belongs to; its log lines carry that name.
 */
public interface HybridBusinessHandler {
    String getUnifyHybridBusinessName();

    default void setUnifyHybridBusinessName(String name) {
    }

    default void UnifyHybridLog_d(String tag, String msg) {
        UnifyHybridLog.d(tag, withBusiness(msg));
    }

    default void UnifyHybridLog_i(String tag, String msg) {
        UnifyHybridLog.i(tag, withBusiness(msg));
    }

    default void UnifyHybridLog_w(String tag, String msg) {
        UnifyHybridLog.w(tag, withBusiness(msg));
    }

    default void UnifyHybridLog_e(String tag, String msg) {
        UnifyHybridLog.e(tag, withBusiness(msg));
    }

    private String withBusiness(String msg) {
        return "[" + getUnifyHybridBusinessName() + "] " + msg;
    }
}
