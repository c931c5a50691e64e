/*
 * Parses a clipboard-write JSON message and swaps the data of each image item for the uri of a
 * cached copy. The result goes to the callback on the main thread. preprocess is a suspend
 * function, and only the callback step is switched to Dispatchers.Main. If no image gets a uri, or
 * the JSON fails to parse, the original string is passed on unchanged.
 */
package us.zoom.whiteboard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import us.zoom.video_sdk.Logger2

internal class ClipboardWriteParamProcessor(
    private val json: String,
    private val callback: ClipboardImageUtil.Callback
) {

    suspend fun preprocess() {
        var resultJson = json
        var imageUsed = false
        try {
            val rootJson = JSONObject(json)
            val clipboardItems = rootJson.optJSONArray("clipboardItems")
            // A missing or non-array "clipboardItems" gives a length of 0, so the loop does not
            // run and the input passes through untouched.
            for (index in 0 until (clipboardItems?.length() ?: 0)) {
                val item = clipboardItems!!.getJSONObject(index)
                val mime = item.optString("mime")
                val data = item.optString("data")
                // Only image items have their data replaced by a cached file uri
                if (mime.matches("""^image/[a-zA-Z0-9][a-zA-Z0-9\-+.]*""".toRegex())) {
                    val uri = ClipboardImageUtil.writeClipboardImageToCache(mime, data)
                    // A null uri leaves that item's original data in place, and it does not count
                    // as an image use.
                    if (uri != null) {
                        item.put("data", uri.toString())
                        imageUsed = true
                        Logger2.info(TAG, "preprocessClipboardWriteParam: $uri")
                    } else {
                        Logger2.warn(TAG, "preprocessClipboardWriteParam: uri == null")
                    }
                }
            }
            // The JSON is serialized again only when at least one item changed, so input with no
            // cached image reaches the callback exactly as it came in.
            if (imageUsed) {
                resultJson = rootJson.toString()
            }
        } catch (e: JSONException) {
            // On a parse error resultJson still holds the original string, because it is
            // reassigned only after the whole loop finishes.
            Logger2.error(TAG, "preprocessClipboardWriteParam: parse json message error (${e.message})")
        }
        // The callback always runs, on the main thread, whether parsing succeeded or failed.
        withContext(Dispatchers.Main) {
            Logger2.debug(TAG, "preprocessClipboardWriteParam: done")
            callback.onComplete(resultJson, imageUsed)
        }
    }

    companion object {
        private const val TAG = "WebViewClipboardUtil"
    }

}
