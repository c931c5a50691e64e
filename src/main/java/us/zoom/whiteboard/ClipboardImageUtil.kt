/*
 * Moves clipboard content between a web view's JSON item lists and the Android clipboard, storing
 * base64 image data in cache files exposed through a FileProvider. writeClipboardImageToCache
 * writes a data string to a cache file whose name ends with the base64-encoded MIME type and
 * returns a content URI. writeToClipData puts text, HTML and image URI items on the primary clip
 * under the label unite_webview. readFromClipData turns the primary clip back into mime/data
 * objects, mapping its own URIs to data through the caller's imageCacheItems and decoding the MIME
 * type from the file name. Cache writes and reads are synchronized on the object.
 */
package us.zoom.whiteboard

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.util.Base64
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject
import us.zoom.unify.webview.UnifyWebViewUtil
import us.zoom.video_sdk.AppContextHolder
import us.zoom.video_sdk.AppContextHolder2
import us.zoom.video_sdk.FileExtensionUtils
import us.zoom.video_sdk.Logger2
import us.zoom.video_sdk.StringUtil

internal object ClipboardImageUtil {
    private const val TAG = "WebViewClipboardUtil"
    /**
     * Matches a whole image data URI with a base64 payload, such as data:image/png;base64,AAAA;
     * the subtype must begin with a letter or digit.
     */
    private val DATA_IMAGE_URI_REGEX = """^data:image/[a-zA-Z0-9][a-zA-Z0-9\-+.]*;base64,.*""".toRegex()
    /**
     * Matches only the prefix up to and including the comma, so find() returns it without the
     * payload.
     */
    private val DATA_IMAGE_PREFIX_REGEX = """^data:image/[a-zA-Z0-9][a-zA-Z0-9\-+.]*;base64,""".toRegex()
    /**
     * Extracts type/subtype from that prefix; for data:image/svg+xml;base64, it finds
     * image/svg+xml.
     */
    private val IMAGE_MIME_REGEX = "image/[a-zA-Z0-9][a-zA-Z0-9\\-+.]*".toRegex()

    fun interface Callback {
        fun onComplete(data: String, success: Boolean)
    }

    @JvmStatic
    @Synchronized
    fun writeClipboardImageToCache(mimeType: String, base64ImageData: String): Uri? {
        // The MIME check runs only for strings shaped like a data URI, and a mismatch is only
        // logged: the write still goes ahead with the caller's mimeType.
        if (DATA_IMAGE_URI_REGEX.matches(base64ImageData)) {
            // Each stage falls back to an empty string, so a missing match yields "" and is then
            // reported as a mismatch against any non-empty mimeType.
            val mimeTypeInImageData = DATA_IMAGE_PREFIX_REGEX.find(base64ImageData)?.value
                ?.let { prefix ->
                    IMAGE_MIME_REGEX.find(prefix)?.value ?: ""
                } ?: ""
            if (mimeTypeInImageData != mimeType) {
                Logger2.warn(TAG, "mimeType in base64 image data is incorrect")
            }
        }
        val start = SystemClock.uptimeMillis()
        var imageDataUri: Uri? = null
        val context = AppContextHolder.getContext()
        val cacheDir = context.cacheDir
        val availableSpace = cacheDir.usableSpace
        // Needed space is estimated as two bytes per character; for example, 3,000,000 characters
        // need 6,000,000 bytes, which is under the 20,971,520-byte cap.
        val requiredSpace = base64ImageData.length * 2L
        val maxFileSize = 20 * 1024 * 1024L

        // Strings longer than 10,485,760 characters are rejected before anything is written or
        // cleaned.
        if (requiredSpace > maxFileSize) {
            return null
        }
        if (availableSpace < requiredSpace) {
            Logger2.warn(TAG, "Insufficient storage space. Available: $availableSpace, Required: $requiredSpace")
            // Cleanup deletes every file carrying the clipboard marker, not only old ones, before
            // space is measured again.
            cleanupCacheFiles(cacheDir)
            if (cacheDir.usableSpace < requiredSpace) {
                Logger2.error(TAG, "Still insufficient storage space after cleanup")
                return null
            }
        }
        // The MIME type is encoded as URL-safe base64 with no padding or wrapping so that it can
        // sit in a file name; for example, image/png becomes aW1hZ2UvcG5n. decodeBase64Text
        // reverses this.
        val mimeTypeBase64Bytes = Base64.encodeToString(
            mimeType.toByteArray(Charsets.UTF_8),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
        // The name combines the md5Hex of the data, wall-clock milliseconds, a fixed marker and
        // the encoded MIME type, so identical data written at different times gets distinct files.
        // isClipboardCacheFile looks for the marker.
        val clipboardDataFileName = "${UnifyWebViewUtil.md5Hex(base64ImageData)}_${System.currentTimeMillis()}_us.zoom.us.clipboard.data.$mimeTypeBase64Bytes"
        val clipboardDataFile = File(cacheDir, clipboardDataFileName)
        try {
            // Writing to a .tmp sibling and then renaming means the final name appears only after
            // all bytes are written. The .tmp name also contains the marker, so cleanup removes
            // leftovers.
            val tempFile = File(cacheDir, "$clipboardDataFileName.tmp")
            FileOutputStream(tempFile).use { outputStream ->
                outputStream.write(base64ImageData.toByteArray(Charsets.UTF_8))
                outputStream.flush()
            }
            // If the rename fails, the temp file is deleted and null is returned.
            val renamed = tempFile.renameTo(clipboardDataFile)
            if (renamed) {
                val authority = "${context.packageName}.fileprovider"
                // The authority must match a FileProvider declared as packageName.fileprovider
                // whose paths cover cacheDir; otherwise getUriForFile throws, the catch below logs
                // it, and null is returned.
                imageDataUri = FileProvider.getUriForFile(context, authority, clipboardDataFile)
            } else {
                Logger2.error(TAG, "Failed to move temp file to final location")
                tempFile.delete()
            }
        } catch (e: IOException) {
            Logger2.error(TAG, "I/O error, failed to write image data: ${e.message}")
        } catch (e: SecurityException) {
            Logger2.error(TAG, "Security error, failed to write image data: ${e.message}")
        } catch (e: Exception) {
            Logger2.error(TAG, "Unexpected error, failed to write image data: ${e.message}")
        }
        val end = SystemClock.uptimeMillis()
        Logger2.debug(TAG, "writeClipboardImageToCache done, time cost: ${end - start}ms")
        return imageDataUri
    }

    private fun isClipboardCacheFile(file: File): Boolean {
        val fileName = file.name
        // Matches both final and .tmp files, because the marker is searched for anywhere in the
        // name.
        return fileName.contains("_us.zoom.us.clipboard.data")
    }

    private fun cleanupCacheFiles(cacheDir: File) {
        try{
            // listFiles gives null when the directory cannot be listed, and then nothing is
            // deleted; files that fail to delete are passed over without a log.
            cacheDir.listFiles(::isClipboardCacheFile)?.forEach { file ->
                if (file.delete()) {
                    Logger2.debug(TAG, "Cleaned up old cache file: ${file.name}")
                }
            }
        } catch (e: Exception) {
            Logger2.warn(TAG, "Error during cache cleanup: ${e.message}")
        }
    }

    @JvmStatic
    @Synchronized
    fun readClipboardImageFromCache(uri: Uri): String {
        val start = SystemClock.uptimeMillis()
        // Stays empty when the stream cannot be opened or reading throws, so callers cannot tell a
        // failure apart from an empty file.
        var imageData = ""
        try {
            val contentResolver = AppContextHolder.getContext().contentResolver
            contentResolver.openInputStream(uri)?.use { inputStream ->
                imageData = inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            }
        } catch (e: IOException) {
            Logger2.error(TAG, "I/O error, failed to read image data: ${e.message}")
        } catch (e: Exception) {
            Logger2.error(TAG, "Error, failed to read image data: ${e.message}")
        }
        val end = SystemClock.uptimeMillis()
        Logger2.debug(TAG, "readClipboardImageFromCache done, time cost: ${end - start}ms")
        return imageData
    }

    @JvmStatic
    fun writeToClipData(clipboardItems: JSONArray) {
        val context = AppContextHolder2.getContext()
        val clipboardManager = context?.let { it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager }
        if(clipboardManager == null) return
        val clipDataItems = mutableListOf<ClipData.Item>()
        val mimeTypes = mutableListOf<String>()
        val clipboardItemCount = clipboardItems.length()
        for (i in 0 until clipboardItemCount) {
            var itemData: ClipData.Item? = null
            val clipboardItem = clipboardItems.getJSONObject(i)
            // optString returns "" for a missing key, so an item without mime falls to the
            // unsupported branch, yet its empty type is still added to mimeTypes.
            val mime = clipboardItem.optString("mime")
            val text = clipboardItem.optString("data")
            // mimeTypes keeps the first-seen order without duplicates and includes types of items
            // that are skipped later.
            if (!mimeTypes.contains(mime)) {
                mimeTypes.add(mime)
            }
            when {
                mime == ClipDescription.MIMETYPE_TEXT_PLAIN -> {
                    itemData = ClipData.Item(text)
                }
                // Image items expect data to be a URI string, such as one returned by
                // writeClipboardImageToCache, not raw image data.
                mime.matches("""^image/[a-zA-Z0-9][a-zA-Z0-9\-+.]*""".toRegex()) -> {
                    val imageDataUri: Uri? = try {
                        text.toUri()
                    } catch (e: Exception) {
                        Logger2.error(TAG, "writeToClipData, exception(${e.message})")
                        null
                    }
                    if (imageDataUri != null) {
                        Logger2.info(TAG, "writeToClipData: imageDataUri($imageDataUri)")
                        itemData = ClipData.Item(imageDataUri)
                    } else {
                        Logger2.error(TAG, "writeToClipData: imageDataUri is null")
                    }
                }
                mime == ClipDescription.MIMETYPE_TEXT_HTML -> {
                    // HTML items carry empty plain text alongside the HTML, which lets
                    // readFromClipData route them to its HTML branch.
                    itemData = ClipData.Item("", text)
                }
                else -> {
                    Logger2.error(TAG, "not support mime: $mime")
                }
            }
            if (itemData != null) {
                clipDataItems.add(itemData)
            }
        }
        // A clip is set only if at least one item was built; the first item seeds the ClipData and
        // the rest are appended in input order.
        if (clipDataItems.isNotEmpty() && mimeTypes.isNotEmpty()) {
            // readFromClipData checks this label to recognize URIs it can map back to cached data.
            val clipDescription = ClipDescription("unite_webview", mimeTypes.toTypedArray())
            val clipData = ClipData(clipDescription, clipDataItems[0])
            for (i in 1 until clipDataItems.size) {
                clipData.addItem(clipDataItems[i])
            }
            clipboardManager.setPrimaryClip(clipData)
        }
    }

    @JvmStatic
    internal fun readFromClipData(cacheInfo: JSONObject?): JSONArray {
        val context = AppContextHolder2.getContext()
        val clipboardManager = context?.let { it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager }
        val clipData = clipboardManager?.primaryClip
        val clipDescription = clipData?.description
        val clipboardArray = JSONArray()
        // With no primary clip, an empty array is returned.
        if(clipData == null) return clipboardArray
        val imageCacheItems = cacheInfo?.optJSONObject("imageCacheItems")
        val count = clipData.itemCount
        for (i in 0 until count) {
            val clipboardItem = JSONObject()
            val clipDataItemText = clipData.getItemAt(i).text
            var text = clipDataItemText?.toString()
            val html = clipData.getItemAt(i).htmlText
            val uri = clipData.getItemAt(i).uri
            // Defaults to text/plain; each branch below may override mime and text.
            var mime: String? = "text/plain"
            // Text takes priority over HTML and URI, so an item carries only one of them in the
            // result.
            if(!StringUtil.isEmptyOrNull(text)) {
                // Text that is an image data URI is reported with that image's MIME type, such as
                // image/png, while data stays the full data URI string.
                if(DATA_IMAGE_URI_REGEX.matches(text!!)) {
                    val mimeTypeInImageData = DATA_IMAGE_PREFIX_REGEX.find(text)?.value
                        ?.let { prefix ->
                            IMAGE_MIME_REGEX.find(prefix)?.value ?: ""
                        } ?: ""
                    mime = mimeTypeInImageData
                }
            } else if (!StringUtil.isEmptyOrNull(html)) {
                text = html
                mime = "text/html"
            } else if (uri != null) {
                // Only URIs from clips labeled unite_webview are looked up in imageCacheItems; any
                // other URI is returned as a text/plain string.
                if("unite_webview" == clipDescription?.label) {
                    val uriString = uri.toString()
                    // imageCacheItems maps URI strings to data; the ?: default applies only when
                    // the whole map is absent.
                    text = imageCacheItems?.getString(uriString) ?: ""
                    val contentResolver = AppContextHolder.getContext().contentResolver
                    val fileName = UnifyWebViewUtil.getFileNameFromContentUri(contentResolver, uri)
                    val mimeTypeBase64Bytes = if (!StringUtil.isEmptyOrNull(fileName)) FileExtensionUtils.getFileExtension(fileName) ?: "" else ""
                    // mime is the base64-decoded extension. An empty name, empty extension or
                    // failed decode leaves mime empty, and the item is then skipped.
                    mime = if (!StringUtil.isEmptyOrNull(mimeTypeBase64Bytes)) decodeBase64Text(mimeTypeBase64Bytes) else ""
                } else {
                    text = uri.toString()
                }
            } else {
                // Items with no text, HTML or URI are dropped by the check below.
                text = null
                mime = null
            }
            // Skips any item whose mime or data ended up empty, such as an empty cached entry.
            if (StringUtil.isEmptyOrNull(mime) || StringUtil.isEmptyOrNull(text)) {
                continue
            }
            clipboardItem.put("mime", mime)
            clipboardItem.put("data", text)
            clipboardArray.put(clipboardItem)
        }
        return clipboardArray
    }

    @JvmStatic
    private fun decodeBase64Text(value: String): String {
        return try {
            // The flags match the encoding side (URL_SAFE without padding); invalid input is
            // logged and yields an empty string.
            val decodedBytes = Base64.decode(value, Base64.NO_PADDING or Base64.URL_SAFE)
            String(decodedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            Logger2.warn(TAG, "Failed to decode mimeType suffix: ${e.message}")
            ""
        }
    }
}
