/*
 * Serves WebView asset-loader requests from files under offlineResourcesDirFile. handle resolves
 * the requested path against that directory, using indexFile when the path is empty, and rejects
 * any path whose canonical form leaves the directory. An existing file is streamed back with a
 * MIME type from MimeTypes. For a missing file it returns null, unless soft routing is allowed and
 * the request looks like an HTML page; then the index file is served instead. Any exception is
 * logged and turned into null.
 */
package us.zoom.whiteboard

import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import androidx.webkit.WebViewAssetLoader
import java.io.File
import java.io.FileInputStream
import java.util.Locale
import us.zoom.video_sdk.Logger2

/**
 * 自定义资源加载处理器：将 H5 的资源请求映射到本地离线资源目录。
 */
class LocalPathFilterHandler(
    val offlineResourcesDirFile: File,
    val indexFile: String,
    val disableSoftRoute: Boolean
) : WebViewAssetLoader.PathHandler {

    override fun handle(path: String): WebResourceResponse? {
        try {
            var cleanPath = path.trimStart(*charArrayOf())
            // 路径为空时使用 indexFile
            if (cleanPath.isEmpty() && indexFile.isNotEmpty()) {
                cleanPath = indexFile.trimStart(*charArrayOf())
            }

            // The request path is resolved relative to the resource directory, e.g. "css/app.css"
            // becomes <dir>/css/app.css.
            val localFile = File(offlineResourcesDirFile, cleanPath)
            // A path that leaves the offline resource directory (e.g. "../") is not served.
            if (!localFile.canonicalPath.startsWith(offlineResourcesDirFile.canonicalPath + File.separator)) {
                Logger2.warning("LocalPathFilterHandler", "handle: path outside the resource directory: $cleanPath")
                return null
            }

            // The isFile check lets a path that names a subdirectory fall through to the not-found
            // branch.
            if (localFile.exists() && localFile.isFile) {
                val mimeType = MimeTypes.getMimeType(localFile.path)
                // The encoding is always reported as UTF-8, whatever the MIME type of the file.
                return WebResourceResponse(
                    mimeType,
                    "UTF-8",
                    FileInputStream(localFile)
                )
            }

            Logger2.debug("LocalPathFilterHandler", "handle: file not found: $localFile")
            if (disableSoftRoute) {
                Logger2.info("LocalPathFilterHandler", "handle: isDisableSoftRoute=true, allowing remote fallback")
                return null
            }

            // 如果本地文件不存在且不允许软路由，尝试返回 indexFile 作为 fallback
            val mimeType = MimeTypes.getMimeType(cleanPath)
            // The fallback depends only on the requested path's extension: "about.html" maps to
            // text/html and may fall back, while "logo.png" or an extensionless route like
            // "board/42" (octet-stream) does not.
            val isAllowFallback = mimeType == "text/html" && indexFile.isNotEmpty()

            if (isAllowFallback) {
                val indexFilePath = indexFile.trimStart(*charArrayOf())
                val indexFileObj = File(offlineResourcesDirFile, indexFilePath)
                // The index file gets its own existence check; if it is missing, the method logs
                // and ends with null.
                if (indexFileObj.exists() && indexFileObj.isFile) {
                    Logger2.info("LocalPathFilterHandler", "handle: falling back to indexFile=$indexFileObj, targetFile=$cleanPath")
                    return WebResourceResponse(
                        MimeTypes.getMimeType(indexFileObj.path),
                        "UTF-8",
                        FileInputStream(indexFileObj)
                    )
                }
                Logger2.warning("LocalPathFilterHandler", "handle: indexFile not found: $indexFileObj")
            } else {
                Logger2.warning("LocalPathFilterHandler", "handle: not allowing fallback, resource($mimeType, $cleanPath)")
            }

            Logger2.debug("LocalPathFilterHandler", "handle: no local resource found, returning null")
            return null
        } catch (e: Exception) {
            Logger2.error("LocalPathFilterHandler", "handle: exception occurred", e)
            return null
        }
    }

    /**
     * The extension is the text after the last dot of the whole path, lower-cased with
     * Locale.ROOT, so "a/B.PNG" gives image/png. A path with no dot, or an extension the platform
     * map does not know, gives application/octet-stream.
     */
    object MimeTypes {
        @JvmStatic
        fun getMimeType(path: String): String {
            val extension = path.substringAfterLast('.', "")
            if (extension.isEmpty()) {
                return "application/octet-stream"
            }

            val mimeTypeMap = MimeTypeMap.getSingleton()
            return mimeTypeMap.getMimeTypeFromExtension(extension.lowercase(Locale.ROOT))
                ?: "application/octet-stream"
        }
    }
}
