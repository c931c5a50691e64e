/*
 * Reads the system clipboard and, when its label is "unite_webview", loads the cached content for
 * each item that has a URI, keyed by the URI string. If at least one entry is found, a copy of
 * paramJson gets them under "imageCacheItems"; otherwise paramJson is passed on unchanged. The
 * callback gets the result and a flag for whether it was rewritten.
 */
package us.zoom.whiteboard

import android.content.ClipboardManager
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import us.zoom.video_sdk.AppContextHolder2
import us.zoom.video_sdk.Logger2

/**
 * Coroutine that reads clipboard image data, packs it into a JSON paramStr,
 * and delivers the result on the main thread.
 */
internal class WebViewClipboardPreprocessor(
    private val paramJson: String,
    private val callback: ClipboardImageUtil.Callback
) {
    /**
     * Scans clipboard items for image URIs, then switches to the main
     * dispatcher to announce completion via [callback].
     */
    suspend fun run() {
        // With no context or no clip, the loop is skipped and the callback gets paramJson with
        // false.
        val context = AppContextHolder2.getContext()
        val clipboard = context?.let { it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager }
        val primaryClip = clipboard?.primaryClip
        val description = primaryClip?.description
        var resultJson = paramJson
        var serialized = false
        if (primaryClip != null) {
            val imageMap = JSONObject()
            var count = 0
            val itemCount = primaryClip.itemCount
            while (count < itemCount) {
                val item = primaryClip.getItemAt(count)
                val uri = item.uri
                Logger2.debug("WebViewClipboardUtil", "preprocessClipboardReadParam: uri(" + uri + ")")
                // The label belongs to the whole clip, so with any other label no item is read.
                if (uri != null && "unite_webview" == description?.label) {
                    val content = ClipboardImageUtil.readClipboardImageFromCache(uri)
                    imageMap.put(uri.toString(), content)
                    count++
                } else {
                    count++
                }
            }
            if (imageMap.length() > 0) {
                // paramJson is parsed only here, so only when at least one image entry was found.
                val json = JSONObject(paramJson)
                json.put("imageCacheItems", imageMap)
                resultJson = json.toString()
                serialized = true
            }
        }

        // The callback always runs on the main dispatcher, even when nothing was found.
        withContext(Dispatchers.Main) {
            Logger2.info("WebViewClipboardUtil", "preprocessClipboardReadParam: done")
            callback.onComplete(resultJson, serialized)
        }
    }
}
