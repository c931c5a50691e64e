package us.zoom.whiteboard;

/**
 * $Domain 白板
 * $Desc 获取页面失败时抛出的异常
 */
public final class GetPageException extends Exception {

    /**
     * 构造函数，默认获取页面异常的描述 {@link Exception#getMessage()}
     */
    public GetPageException() {
        // Every instance carries this same message, so callers cannot tell failures apart by
        // message text.
        super("Get page error");
    }

}
