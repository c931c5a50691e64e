/*
 * Data for a web view error page. Every field except showCloseButton may be null, and toString
 * prints all five fields.
 */
package us.zoom.whiteboard

data class WebViewErrorPageParam(
    val title: String?,
    val errorInfo: String?,
    val errorCode: Int?,
    val errorCodeMsg: String?,
    val showCloseButton: Boolean
) {
    override fun toString(): String {
        return "UnifyWebViewErrorPageParam(title=$title, errorInfo=$errorInfo, errorCode=$errorCode, errorCodeMsg=$errorCodeMsg, showCloseButton=$showCloseButton)"
    }
}
