/*
 * Accepts JavaScript bridge calls whose function name is in a fixed allow list and answers each at
 * once with a success reply. It hands the name and parameters to a live data. The observer
 * installed by bind routes each value to the matching WebPageHost handler, so calls reach no
 * handler until bind has run. Names outside the list get a not-handled result with no callback.
 */
package us.zoom.whiteboard

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import java.util.LinkedHashSet
import org.json.JSONObject
import us.zoom.video_sdk.EventLiveData
import us.zoom.video_sdk.Logger2

class JsEventDispatcher {

    /**
     * Insertion-ordered set of accepted names, filled once in init; membership alone decides
     * whether handleJsCall takes a call.
     */
    private val allowedFunctions = LinkedHashSet<String>()

    /**
     * Carries each accepted call to the observer registered by bind.
     */
    private val eventLiveData = EventLiveData<JsInfo>()

    /**
     * The fragment's existing observers are cleared before the new one is added, so a second bind
     * should not add a second handler for the same fragment.
     */
    fun bind(logic: UniteBaseLogic2<*>, fragment: Fragment) {
        eventLiveData.clearObservers(fragment)
        // logic is passed where a WebPageHost is expected, so any UniteBaseLogic2 must be one.
        eventLiveData.observeFragment(fragment, Observer<JsInfo> {
            dispatchEvent(logic, it)
        })
    }

    /**
     * Must list the same names that dispatchEvent handles. A name added only here is still
     * acknowledged to the page, but it reaches only the unknown-event warning.
     */
    init {
        allowedFunctions.add("mobile.setNavigationBarConfig")
        allowedFunctions.add("mobile.setDetailNavigationBarConfig")
        allowedFunctions.add("mobile.setSubNavigationConfig")
        allowedFunctions.add("mobile.updateSubNavigationItem")
        allowedFunctions.add("mobile.setSelectedSubNavigationItem")
        allowedFunctions.add("mobile.setFloatingActionButtonConfig")
        allowedFunctions.add("mobile.activeSearch")
        allowedFunctions.add("mobile.cancelSearch")
        allowedFunctions.add("mobile.insertSubNavigationItem")
        allowedFunctions.add("mobile.removeSubNavigationItem")
    }

    /**
     * Example: "mobile.cancelSearch" with null props stores a JsInfo with an empty JSONObject and
     * replies with the page's jsCallId and returnCode 0. "mobile.foo" yields FilterResult(false,
     * null).
     */
    fun handleJsCall(
        functionName: String,
        root: JSONObject,
        jsCallProps: JSONObject?
    ): UniteSafeWebViewWrapper2.FilterResult {
        return if (allowedFunctions.contains(functionName)) {
            // Null props become an empty object, so handlers never get a null param.
            if (jsCallProps != null) {
                eventLiveData.value = JsInfo(functionName, jsCallProps)
            } else {
                eventLiveData.value = JsInfo(functionName, JSONObject())
            }
            Logger2.debug(
                "DefaultJsHandler",
                "default JSHandle find $functionName"
            )
            // The reply never checks a handler's outcome, so returnCode is 0 whenever the name is
            // allowed.
            val jsCallResult = JSONObject()

            jsCallResult.put("jsCallId", root.optString("jsCallId"))
            jsCallResult.put("returnCode", 0)
            val callbackEntity = JsResponse.Builder().apply {
                // JsBridgeUtil wraps the JSON reply into the script sent back to the page.
                toWebJs = JsBridgeUtil.wrapNative2JsCall(jsCallResult.toString())
            }.build()
            UniteSafeWebViewWrapper2.FilterResult(true, callbackEntity)
        } else {
            UniteSafeWebViewWrapper2.FilterResult(false, null)
        }
    }

    /**
     * One accepted call: its function name and its parameters, which are never null.
     */
    data class JsInfo(
        val functionName: String,
        val param: JSONObject,
    )

    companion object {
        const val TAG = "DefaultJsHandler"

        /**
         * Maps each allowed name to one WebPageHost handler; only mobile.cancelSearch ignores its
         * parameters.
         */
        private fun dispatchEvent(wbLogic: WebPageHost, jsInfo: JsInfo) {
            when (jsInfo.functionName) {
                "mobile.setNavigationBarConfig" -> wbLogic.onSetNavigationBarConfig(jsInfo.param)
                "mobile.setDetailNavigationBarConfig" -> wbLogic.onSetDetailNavigationBarConfig(
                    jsInfo.param
                )
                "mobile.setSubNavigationConfig" -> wbLogic.onSetSubNavigationConfig(jsInfo.param)
                "mobile.updateSubNavigationItem" -> wbLogic.onUpdateSubNavigationItem(jsInfo.param)
                "mobile.setSelectedSubNavigationItem" -> wbLogic.onSelectSubNavigationItem(jsInfo.param)
                "mobile.setFloatingActionButtonConfig" -> wbLogic.onSetFloatingActionButtonConfig(
                    jsInfo.param
                )
                "mobile.activeSearch" -> wbLogic.onActiveSearch(jsInfo.param)
                "mobile.cancelSearch" -> wbLogic.onCancelSearch()
                "mobile.insertSubNavigationItem" -> wbLogic.onInsertSubNavigationItem(jsInfo.param)
                "mobile.removeSubNavigationItem" -> wbLogic.onRemoveSubNavigationItem(jsInfo.param)
                else -> {
                    // Reached only if the allow list and this when fall out of step.
                    Logger2.warn(
                        TAG,
                        "Unknown js event, functionName=${jsInfo.functionName}"
                    )
                }
            }
        }
    }
}
