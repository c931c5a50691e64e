package us.zoom.whiteboard

import java.io.Serializable
import us.zoom.hybrid.protos.ZmHybridProtos

/**
 * Serializable copy of the proto's fields; the proto itself is not kept, so later proto changes
 * never show up here.
 */
class WebViewDialogParam(proto: ZmHybridProtos.UnifyWebViewDialogParam) : Serializable {
    /**
     * 需要打开的页面
     */
    val openUrl: String
    /**是否显示标题栏*/
    val isShowTitleBar: Boolean
    /**
     * 标题
     */
    val title: String
    /**
     * local html
     */
    val isLocalLoad: Boolean

    /**
     * the Animation when the webview is loading
     */
    val isNeedShowLoading: Boolean
    /**
     * dialog box min height, set by user
     */
    // dialog box min height, set by user
    var minHeight = 0
    /**
     * dialog box max height, set by user
     */
    // dialog box max height, set by user
    var maxHeight = 0

    /**
     * minHeight and maxHeight do not come from the proto; they stay 0 until set after
     * construction.
     */
    init {
        openUrl = proto.openUrl
        isShowTitleBar = proto.isShowTitleBar
        title = proto.title
        isLocalLoad = proto.isLocalLoad
        isNeedShowLoading = proto.isNeedShowLoading
    }

    override fun toString(): String {
        return "UnifyWebViewDialogParam(openUrl='$openUrl', isShowTitleBar=$isShowTitleBar, title='$title', isLocalLoad=$isLocalLoad, isNeedShowLoading=$isNeedShowLoading, minHeight=$minHeight, maxHeight=$maxHeight)"
    }
}
