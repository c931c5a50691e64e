package us.zoom.whiteboard

import us.zoom.video_sdk.ResultEvent

/**
 * "webview.closeWebview": the page asks to close its web view. Each request is published tagged
 * with the id of the web view that sent it.
 */
class CloseWebviewApi : JsApiHandler() {
    private val closeRequests = ResultEvent<TagFilteredObserver.TaggedValue<String>>()

    override fun dispatchMessage(param: String) {
        closeRequests.value = TagFilteredObserver.TaggedValue(param, param)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> observeResults(): ResultEvent<TagFilteredObserver.TaggedValue<T>> =
        closeRequests as ResultEvent<TagFilteredObserver.TaggedValue<T>>
}
