/*
 * Gives a WebView host its environment data (user agent, WebView version, theme, language, client
 * version and a numbered table of device properties), and resolves existence, name, size and type
 * for content URIs and filesystem paths. It also serves local bytes to the page by intercepting
 * custom-scheme and ranged fetch requests, using paths that a WebViewEventListener supplies. The
 * preload script reaches pages by one of two routes: tryToAddDocumentStartJavaScript when
 * DOCUMENT_START_SCRIPT is supported, and otherwise the main-frame and iframe injectors, which
 * return early when the feature exists, so only one route injects. Bridge messages are checked for
 * share and clipboard functions, and clipboard ones are rewritten on an IO coroutine before
 * ResultCallback receives them. The only mutable state shared between calls is the cached WebView
 * version.
 */
package us.zoom.unify.webview

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.format.DateFormat
import android.webkit.ConsoleMessage
import android.webkit.MimeTypeMap
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import com.belrozo.whiteboard.R
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.URLConnection
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.ArrayList
import java.util.HashMap
import java.util.TimeZone
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.libtools.utils.ZmDeviceUtils
import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.unite.base.UnifyWebviewFileInfo
import us.zoom.video_sdk.AppContextHolder
import us.zoom.video_sdk.AppUtils
import us.zoom.video_sdk.EmulatorChecker
import us.zoom.video_sdk.FileExtensionUtils
import us.zoom.video_sdk.Logger2
import us.zoom.video_sdk.StringUtil
import us.zoom.video_sdk.SystemInfoUtils
import us.zoom.video_sdk.TimeZoneUtils
import us.zoom.video_sdk.UiDisplayUtils
import us.zoom.whiteboard.ClipboardImageUtil
import us.zoom.whiteboard.ClipboardMessageChecker
import us.zoom.whiteboard.ClipboardWriteParamProcessor
import us.zoom.whiteboard.WebViewClipboardPreprocessor
import us.zoom.whiteboard.InitConfig
import us.zoom.whiteboard.UnifyWebViewController
import us.zoom.whiteboard.WebViewDialogParam
import us.zoom.whiteboard.WebViewEventListener
import us.zoom.whiteboard.WebViewShareUtil
import us.zoom.whiteboard.stripQuery

/**
 * Stateless apart from webViewVersionCache, so every method can be called from Java or Kotlin
 * without creating an instance.
 */
internal object UnifyWebViewUtil {

    /**
     * Empty means not resolved yet; once a non-empty value is stored, every later call returns it
     * without querying again, while a failed lookup leaves it empty so the next call retries.
     */
    private var webViewVersionCache = ""

    /**
     * Get the original user agent of the device.
     * Note: This is the default user agent, which may be different from the actual user agent.
     * The actual user agent can be obtained from the WebView's user agent.
     * @return The original user agent of the device.
     */
    fun getOriginalUserAgent(context: Context?): String {
        // A null context gives an empty string instead of an exception, the same convention the
        // other context-taking helpers here follow.
        if (context == null) {
            Logger2.e(TAG, "getOriginalUserAgent, context is null")
            return ""
        }
        // Returns the platform default user-agent for the context, which ignores any custom user
        // agent set on a particular WebView's settings.
        return WebSettings.getDefaultUserAgent(context).also {
            Logger2.i(TAG, "getOriginalUserAgent = $it")
        }
    }

    /**
     * Get which version of webview is in used, the returned version is the version from the user-agent string.
     */
    fun getWebViewVersionInUse(context: Context?): String {
        if (context == null) {
            Logger2.e(TAG, "getWebViewVersionInUse, context is null")
            return ""
        }
        // Example: a package versionName of "120.0.6099.230" is stored as "Chrome/120.0.6099.230",
        // and later calls return that string directly.
        if (webViewVersionCache.isEmpty()) {
            val webViewPackageInfo = WebViewCompat.getCurrentWebViewPackage(context)
            val version = webViewPackageInfo?.versionName

            // The user-agent fallback is used when no WebView package is reported or its
            // versionName is null or empty.
            if (webViewPackageInfo == null || version.isNullOrEmpty()) {
                // When failed to get the version from package, try to get it from
                // user agent string from a WebView created by system
                try {
                    // A throwaway WebView is built only to read its user-agent string; if
                    // construction throws, the catch below logs it and leaves the cache empty.
                    val webView = WebView(context)
                    // The user agent is in format like: Mozilla/5.0 ...... Chrome/xx.xxxx.xxx Mobile ......
                    val pattern = Pattern.compile("Chrome/[\\d\\.]*")
                    // The regex takes the token name followed by any run of digits and dots, for
                    // example "Chrome/120.0.6099.230" out of "... Chrome/120.0.6099.230 Mobile
                    // ..."; if nothing matches, the cache stays empty and an empty string is
                    // returned.
                    val matcher = pattern.matcher(webView.settings.userAgentString)

                    if (matcher.find()) {
                        // group() returns the whole match including the "Chrome/" prefix, so this
                        // branch and the package branch store values in the same form.
                        webViewVersionCache = matcher.group()
                    }
                } catch (e: Exception) {
                    Logger2.e(TAG, "getWebViewVersionInUse, exception")
                    // Resetting to empty means the next call tries both lookups again instead of
                    // keeping a partial value.
                    webViewVersionCache = ""
                }
            } else {
                // Just compose it to "Chrome/version" if get version from package successfully
                webViewVersionCache = version
                // The prefix is added only when it is missing, so a versionName that already
                // carries it is not doubled.
                if (!webViewVersionCache.startsWith("Chrome/")) {
                    webViewVersionCache = "Chrome/$webViewVersionCache"
                }
            }
        }

        Logger2.i(TAG, "getWebViewVersionInUse = $webViewVersionCache")
        return webViewVersionCache
    }

    /**
     * Check is dark theme mode or not
     */
    fun isDarkThemeMode(context: Context?): Boolean {
        if (context == null) {
            Logger2.e(TAG, "isDarkThemeMode, context is null")
            return false
        }
        // The answer comes from a boolean resource, so it follows whichever resource set the
        // context's configuration selects rather than reading the UI mode directly.
        return context.resources.getBoolean(R.bool.unifywebview_is_night_ui)
    }

    /**
     * Check whether the path (content uri or file path) exists.
     * Returns false if the path is blank, if the file/URI does not exist, is in trash or cannot be opened.
     */
    fun checkPathExists(path: String): Boolean {
        // isBlank covers both empty and whitespace-only paths, and neither reaches the resolver or
        // the filesystem.
        if (path.isBlank()) {
            return false
        }

        return try {
            // A content URI must pass up to three stages in order: not trashed, a row returned by
            // the provider, and a stream that opens. Every other string is checked as a plain
            // filesystem path.
            if (path.startsWith("content://")) {
                val context = AppContextHolder.getContext()
                val contentResolver = context.contentResolver ?: return false
                val uri = path.toUri()
                
                // Check trash status first (API 30+, Android 11+)
                // Files moved to trash still have content_uri but should be treated as deleted
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        contentResolver.query(
                            uri,
                            arrayOf(MediaStore.MediaColumns.IS_TRASHED),
                            null,
                            null,
                            null
                        )?.use { cursor ->
                            if (!cursor.moveToFirst()) {
                                Logger2.w(TAG, "checkPathExists: failed to query trash status for path: $path, cursor.moveToFirst() returns false")
                                // return@use only leaves the cursor block, so an empty trash query
                                // falls through to the existence check rather than ending the
                                // method.
                                return@use
                            }
                            
                            val trashIndex = cursor.getColumnIndex(MediaStore.MediaColumns.IS_TRASHED)
                            // A negative index means the provider did not return the column; this
                            // is logged and the check continues as if the item were not trashed.
                            if (trashIndex >= 0) {
                                // Only the value 1 counts as trashed; any other stored value lets
                                // the check proceed.
                                val isTrashed = cursor.getInt(trashIndex) == 1
                                if (isTrashed) {
                                    Logger2.d(TAG, "checkPathExists: file is in trash for path: $path")
                                    // This non-local return exits checkPathExists with false, and
                                    // use still closes the cursor on the way out.
                                    return false
                                }
                            } else {
                                Logger2.w(TAG, "checkPathExists: failed to query trash status for path: $path, trashIndex = $trashIndex")
                            }
                        }
                    } catch (e: Exception) {
                        // The trash status is optional, continue with the existence check
                        Logger2.w(TAG, "checkPathExists: failed to query trash status, exception (${e.message}) for path: $path")
                    }
                }

                try {
                    contentResolver.query(
                        uri,
                        arrayOf(MediaStore.MediaColumns.DISPLAY_NAME),
                        null,
                        null,
                        null
                    )?.use { cursor ->
                        if (!cursor.moveToFirst()) {
                            Logger2.d(TAG, "checkPathExists: failed to query display name for path: $path, cursor.moveToFirst() returns false")
                            // A provider that returns a cursor with no rows is treated as not
                            // found, before any attempt to open the content.
                            return false
                        }
                        return try {
                            // The stream is opened and closed at once only to prove that it can be
                            // read; a null stream from the resolver counts as not found.
                            contentResolver.openInputStream(uri)?.use { true } ?: false
                        } catch (e: FileNotFoundException) {
                            Logger2.d(TAG, "checkPathExists: exception opening stream (${e.message}) for path: $path, file not found")
                            false
                        } catch (e: Exception) {
                            Logger2.e(TAG, "checkPathExists: exception opening stream (${e.message}) for path: $path")
                            false
                        }
                    } ?: false
                } catch (e: Exception) {
                    Logger2.w(TAG, "checkPathExists: failed to query display name for path: $path, exception (${e.message}), treating as not found")
                    false
                }
            } else {
                // For paths only existence is tested, so a directory returns true and readability
                // is not checked.
                return File(path).exists()
            }
        } catch (e: Exception) {
            // The outer catch handles failures outside the inner stages, such as getting the
            // application context or parsing the URI, and reports not found.
            Logger2.e(TAG, "checkPathExists: exception(${e.message}) for path: $path")
            false
        }
    }

    /**
     * Get FileInfo from file:// URI path
     */
    private fun getFileInfoFromFilePath(path: String): UnifyWebviewFileInfo? {
        return try {
            // The path string is used as given, and the same string is stored in the returned
            // info.
            val file = File(path)

            if (!file.exists()) {
                Logger2.w(TAG, "getFileInfoFromFilePath: file does not exist: $path")
                return null
            }

            val fileName = file.name
            val size = file.length()
            val isDirectory = file.isDirectory

            // Get MIME type from extension
            var contentType: String? = null
            if (!StringUtil.isEmpty(fileName)) {
                // The extension that FileExtensionUtils returns is looked up in the platform MIME
                // table; a name with no usable extension leaves the type unresolved.
                val extension = FileExtensionUtils.getFileExtension(fileName)
                if (!StringUtil.isEmpty(extension)) {
                    val mimeTypeMap = MimeTypeMap.getSingleton()
                    contentType = mimeTypeMap.getMimeTypeFromExtension(extension)
                }
            }

            // An unresolved type becomes an empty string, so the info object never receives a null
            // content type.
            if (StringUtil.isEmpty(contentType) || contentType == null) {
                contentType = ""
            }

            Logger2.d(TAG, "getFileInfoFromFilePath success: $path, size=$size, isDirectory=$isDirectory")

            // This is the five-argument form that carries the path string and a directory flag;
            // the content-URI branch uses a different constructor that also takes the parsed Uri.
            UnifyWebviewFileInfo(
                path,
                fileName,
                size,
                contentType,
                isDirectory
            )
        } catch (e: Exception) {
            Logger2.e(TAG, "getFileInfoFromFilePath: Exception(${e.message}) occurred for path: $path")
            null
        }
    }

    /**
     * Get FileInfo from content:// URI
     */
    private fun getFileInfoFromContentUri(contentUri: String): UnifyWebviewFileInfo? {
        // The cursor is declared outside the try so the finally block can close it on every exit,
        // including the early null return for an empty result.
        var cursor: Cursor? = null
        return try {
            val uri = contentUri.toUri()
            val context = AppContextHolder.getContext()
            val contentResolver = context.contentResolver

            // Only the display-name and size columns are requested, and only the first row is
            // read.
            cursor = contentResolver.query(
                uri,
                arrayOf(MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE),
                null,
                null,
                null
            )

            if (cursor == null || !cursor.moveToFirst()) {
                Logger2.w(TAG, "getFileInfoFromContentUri: cursor is null or empty for uri: $contentUri")
                return null
            }

            // Get file name
            val nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
            // "unknown" is used only when the column is absent; a present column whose value is
            // null still gives a null name.
            val fileName = if (nameIndex >= 0) cursor.getString(nameIndex) else "unknown"

            // Get file size
            val sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
            // A missing size column yields 0, which sends the method into the fallbacks below.
            var size = if (sizeIndex >= 0) cursor.getLong(sizeIndex) else 0L

            // Some providers may not expose the size column; fallback to stream APIs
            if (size <= 0L) {
                try {
                    contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
                        val statSize = pfd.statSize
                        // Only a positive statSize replaces the current value; zero or negative
                        // results keep whatever size was found before.
                        if (statSize > 0L) {
                            size = statSize
                        }
                    }
                } catch (e: Exception) {
                    // Ignore and continue trying other ways to get size
                    Logger2.w(TAG, "getFileInfoFromContentUri: failed to get size from openFileDescriptor (${e.message}) for uri: $contentUri")
                    try {
                        contentResolver.openInputStream(uri)?.use { input ->
                            val available = input.available()
                            // The value is whatever available() reports for a freshly opened
                            // stream, and it is used only when positive; otherwise size stays 0.
                            if (available > 0) {
                                size = available.toLong()
                            }
                        }
                    } catch (e: Exception) {
                        // Keep the size found so far if it still cannot be determined
                        Logger2.w(TAG, "getFileInfoFromContentUri: failed to get size from openInputStream (${e.message}) for uri: $contentUri")
                    }
                }
            }

            // Get MIME type
            var contentType = contentResolver.getType(uri)
            if (StringUtil.isEmpty(contentType)) {
                // Try to infer from filename if ContentResolver didn't provide type
                contentType = if (StringUtil.isEmpty(fileName!!)) {
                    ""
                } else {
                    val extension = FileExtensionUtils.getFileExtension(fileName)
                    if (StringUtil.isEmpty(extension)) {
                        ""
                    } else {
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: ""
                    }
                }
            }

            Logger2.d(TAG, "getFileInfoFromContentUri success: $contentUri, fileName=$fileName, size=$size, contentType=$contentType")

            // Both the parsed Uri and the original string are stored, so callers can use either
            // form.
            UnifyWebviewFileInfo(
                uri,
                contentUri,
                fileName,
                size,
                contentType
            )
        } catch (e: Exception) {
            // Any failure during the query or the size lookup is logged and returns null rather
            // than partial info.
            Logger2.e(TAG, "getFileInfoFromContentUri: Exception(${e.message}) occurred for uri: $contentUri")
            null
        } finally {
            // Errors while closing the cursor are only logged, so they cannot replace the value
            // already returned.
            try {
                cursor?.close()
            } catch (e: Exception) {
                Logger2.e(TAG, "getFileInfoFromContentUri: Error closing cursor, (${e.message})")
            }
        }
    }

    // Convert a string to MD5 hex string
    fun md5Hex(content: String): String {
        // Empty input returns an empty string rather than a digest.
        if (StringUtil.isEmpty(content)) {
            return ""
        }

        val md = MessageDigest.getInstance("MD5")
        // The text is encoded as UTF-8 explicitly, so the same string hashes the same whatever the
        // platform's default charset.
        val bytes = md.digest(content.toByteArray(StandardCharsets.UTF_8))
        val sb = StringBuilder()
        // Masking with 0xff turns each signed byte into 0..255 before formatting, so byte -1
        // prints as "ff" and not with a sign; 16 digest bytes give 32 lowercase hex characters.
        for (b in bytes) sb.append("%02x".format(b.toInt() and 0xff))
        return sb.toString()
    }

    // Get LifecycleOwner owned Context (activity or fragment related)
    fun getContextFromOwner(owner: LifecycleOwner?): Context? {
        // An Activity is itself the Context; a Fragment gives its host context, which is null when
        // it is not attached; any other owner type gives null.
        return when (owner) {
            is Fragment -> owner.context
            is Activity -> owner
            else -> null
        }
    }

    // Get file info
    internal fun getFileInfo(path: String): UnifyWebviewFileInfo? {
        try {
            // Null-or-empty is checked through StringUtil, and such paths return null before any
            // I/O.
            if (StringUtil.isEmpty(path)) {
                Logger2.w(TAG, "getFileInfo: path is null or empty")
                return null
            }

            return if (path.startsWith("content://")) {
                getFileInfoFromContentUri(path)
            } else {
                // Treat as file:// path
                getFileInfoFromFilePath(path)
            }
        } catch (e: Exception) {
            Logger2.e(TAG, "getFileInfo: Exception(${e.message}) occurred for path: $path")
            return null
        }
    }

    // Language code of the app, with a few codes mapped to their standard form
    internal fun getGlobalLang(context: Context?): String {
        if (context == null) {
            Logger2.e(TAG, "getGlobalLang, context is null")
            return ""
        }
        // The code comes from a string resource, so it follows the resource locale the context
        // selects.
        val lang = context.resources.getString(R.string.unifywebview_cmm_language_code)
        // Three codes are rewritten, for example "jp-JP" becomes "ja-JP"; every other value,
        // including an empty one, passes through unchanged.
        return when (lang) {
            "jp-JP" -> "ja-JP"
            "ko-KO" -> "ko-KR"
            "sv-SV" -> "sv-SE"
            else -> lang
        }
    }

    /**
     * Shared tag for every log line written by this object.
     */
    private const val TAG = "UnifyWebViewUtil"

    /**
     * Handle zmdf:// scheme and translate it to file path for WebView resource loading
     */
    internal fun shouldInterceptZmdfRequest(url: Uri, nativeImpl: WebViewEventListener?): WebResourceResponse? {
        // Returning null lets the WebView load the request itself, which is also the result for
        // any non-matching scheme or any failure below.
        if (nativeImpl == null) {
            Logger2.d(TAG, "shouldInterceptZmdfRequest, nativeImpl is null!!!")
            return null
        }

        // The scheme is compared case-insensitively, so "ZMDF" and "zmdf" are handled alike.
        if (url.scheme.equals("zmdf", true)) {
            // handle zmdf:// scheme
            val res = nativeImpl.onTranslateZmdfPath(url.toString())
            Logger2.i(TAG, "shouldInterceptZmdfRequest, result=${res.errorCode}, path=${res.outPath}")
            if (res.errorCode != 0) {
                Logger2.d(TAG, "shouldInterceptZmdfRequest, get error: ${res.errorCode}")
                return null
            } else {
                // A missing file falls back to normal loading instead of returning an error
                // response.
                val file = File(res.outPath)
                if (!file.exists()) {
                    Logger2.d(TAG, "shouldInterceptZmdfRequest, but file not exist!! path=${file.path}")
                    return null
                }
                val inputStream = FileInputStream(file)
                // The content type is guessed from the stream through URLConnection; the encoding
                // is left null and the open stream becomes the response body.
                var mimeType = URLConnection.guessContentTypeFromStream(inputStream)
                return WebResourceResponse(
                    mimeType, null, inputStream
                )
            }
        }

        return null
    }

    // Inject js into the main frame
    internal fun tryToInjectPreloadJavascriptForMainFrame(view: WebView, nativeImpl: WebViewEventListener?) {
        Logger2.d(TAG, "tryToInjectPreloadJavascriptForMainFrame Start")
        // When document-start scripts are supported, tryToAddDocumentStartJavaScript has already
        // registered the script, so this route stops here and the script is not injected a second
        // time.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            Logger2.d(
                TAG,
                "tryToInjectPreloadJavascriptForMainFrame, WebViewFeature.DOCUMENT_START_SCRIPT feature is supported"
            )
            return
        }

        // A null listener or an empty script leaves the page untouched; the check is done through
        // StringUtil before the !! below.
        val jsCode = nativeImpl?.onGetPreloadJavascript()
        if (StringUtil.isEmpty(jsCode)) {
            Logger2.e(TAG, "tryToInjectPreloadJavascriptForMainFrame, javascript is null or empty")
            return
        }

        // The script runs in the currently loaded main-frame document, so it has to be called
        // again for every new page load.
        view.evaluateJavascript(jsCode!!, ::onMainFrameScriptResult)
    }

    // Result callback of the main frame preload script
    private fun onMainFrameScriptResult(result: String?) {
        // The WebView passes the script's last value here as JSON text, and it is only logged.
        Logger2.d(TAG, "tryToInjectPreloadJavascriptForMainFrame, result: %s", result)
    }

    // Inject js into iframes in the main frame
    internal fun injectPreloadJavascriptForIFrames(view: WebView?, nativeImpl: WebViewEventListener?) {
        Logger2.i(TAG, "injectPreloadJavascriptForIFrames Start")
        // The same feature guard as the main-frame route applies, so on devices with
        // document-start support iframes get the script only through that registration.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            Logger2.d(
                TAG,
                "tryToInjectPreloadJavascriptForMainFrame, WebViewFeature.DOCUMENT_START_SCRIPT feature is supported"
            )
            return
        }

        if (null == view) {
            Logger2.e(TAG, "injectPreloadJavascriptForIFrames, webview is null")
            return
        }

        val jsCode = nativeImpl?.onGetPreloadJavascript()
        if (StringUtil.isEmpty(jsCode)) {
            Logger2.e(TAG, "injectPreloadJavascriptForIFrames, javascript is null or empty")
            return
        }

        // Enhanced JavaScript code to inject into all iframes in WebView
        val escapedJsCode = jsCode!!
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\t", "\\t")

        // Only iframes present when this runs are covered. Each one gets a load listener that
        // appends a script element to a same-origin document, and a preloadJsInjected flag on the
        // element stops repeat injection. When access to the document throws, the script is posted
        // as an 'injectScript' message instead, which only takes effect if the frame's page
        // handles such messages. An iframe that has already completed loading gets a synthetic
        // load event, so its listener fires at once.
        val iframeInjectionScript = """
                (function() {
                    try {
                        var jsToInject = '$escapedJsCode';
                        
                        // Find all iframes in the current document
                        var iframes = document.querySelectorAll('iframe');
                        
                        iframes.forEach(function(iframe) {
                            try {
                                console.log('found iframe:' + iframe.src)
                            
                                // Wait for iframe to load before injecting
                                iframe.addEventListener('load', function() {
                                    console.log('on receive load event:' + iframe.src)
                                    
                                    if (iframe.preloadJsInjected == true) {
                                        return;
                                    }
                                
                                    try {
                                        var iframeDoc = iframe.contentDocument || iframe.contentWindow.document;
                                        var script = iframeDoc.createElement('script');
                                        script.textContent = jsToInject;
                                        iframeDoc.head.appendChild(script);
                                        
                                        iframe.preloadJsInjected = true;
                                        console.log('JavaScript injected into iframe successfully: ' + iframe.src);
                                    } catch (iframeError) {
                                        console.warn('Cross-origin restriction or error injecting into iframe:', iframeError);
                                        // Fallback: try to inject via postMessage if possible
                                        try {
                                            iframe.contentWindow.postMessage({
                                                type: 'injectScript',
                                                script: jsToInject
                                            }, '*');
                                            
                                            iframe.preloadJsInjected = true;
                                        } catch (postMessageError) {
                                            console.error('PostMessage injection also failed:', postMessageError);
                                        }
                                    }
                                });
                                
                                // If iframe is already loaded
                                if (iframe.contentDocument && iframe.contentDocument.readyState === 'complete') {
                                    console.log('dispatchEvent load:' + iframe.src);
                                    
                                    iframe.dispatchEvent(new Event('load'));
                                }
                            } catch (e) {
                                console.error('Error processing iframe:', e);
                            }
                        });
                        
                        console.log('Calling iframe JavaScript injection completed');
                    } catch (e) {
                        console.error('Error in calling iframe JavaScript injection:', e);
                    }
                })()
            """

        // The outer function's value is logged through onIframeScriptResult; errors inside the
        // page are reported only to the page console.
        view.evaluateJavascript(iframeInjectionScript, ::onIframeScriptResult)
    }

    // Result callback of the iframe injection script
    private fun onIframeScriptResult(result: String?) {
        // The result is logged at info level, unlike the main-frame result, which is logged at
        // debug level.
        Logger2.i(TAG, "Iframe JavaScript injection result: $result")
    }

    // Register the preload script to run at document start
    internal fun tryToAddDocumentStartJavaScript(view: WebView?, nativeImpl: WebViewEventListener?) {
        Logger2.d(TAG, "tryToAddDocumentStartJavaScript Start")
        if (view == null) {
            Logger2.e(TAG, "tryToAddDocumentStartJavaScript, webview is null")
            return
        }
        // The script is read before the feature check, so a missing script is logged as an error
        // even on devices without the feature.
        val jsCode = nativeImpl?.onGetPreloadJavascript()
        if (StringUtil.isEmpty(jsCode)) {
            Logger2.e(TAG, "tryToAddDocumentStartJavaScript, javascript is null or empty")
            return
        }
        if (WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            // The "*" rule matches every origin, so the script runs before page scripts in the
            // main frame and in iframes alike; the returned handler is not kept.
            WebViewCompat.addDocumentStartJavaScript(view, jsCode!!, setOf("*"))
            Logger2.d(TAG, "tryToAddDocumentStartJavaScript, js code has been added")
        } else {
            Logger2.w(TAG, "tryToAddDocumentStartJavaScript, the WebViewFeature.DOCUMENT_START_SCRIPT is not supported")
        }
    }

    /**
     * Serves one byte range of a picked file when the request's last path segment equals the
     * listener's interrupt path; the range covers bytes from rangeStart up to, but not including,
     * rangeEnd. Example: a 1000-byte file with pathId set, rangeStart=200 and rangeEnd=500 skips
     * 200 bytes, returns 300, and sends range-start 200 and range-end 500. A null return lets the
     * WebView fetch the request normally.
     */
    internal fun buildFileRangeResponse(
        contentResolver: ContentResolver,
        url: Uri,
        nativeImpl: WebViewEventListener?
    ): WebResourceResponse? {
        if (nativeImpl == null) {
            return null
        }

        val fetchPath = nativeImpl.onGetHttpsFetchInterruptPath()
        if (StringUtil.isEmpty(fetchPath)) {
            return null
        }
        val lastSegment = url.lastPathSegment
        // An exact match with the final path segment is required, so query strings and earlier
        // segments do not affect routing.
        if (fetchPath != lastSegment) {
            return null
        }

        val fileID = url.getQueryParameter("pathId")
        // The pathId query value, which may be null, is resolved to a file path by the listener;
        // an empty result is reported as 404.
        val filePath = nativeImpl.onGetFilePickerFilePath(fileID)
        if (StringUtil.isEmpty(filePath)) {
            return WebResourceResponse("", "", 404, "File is not found, invalid file ID", null, null)
        }

        val region = url.getQueryParameter("rangeStart")
        val regionEnd = url.getQueryParameter("rangeEnd")

        var startRegion = 0
        var endRegion = 0
        // Both values are parsed in one try, so if rangeStart fails neither is set, and a missing
        // parameter parses "" and fails too. Example: rangeStart=10 with no rangeEnd leaves end at
        // 0, which is raised to 10 below and rejected as an empty range.
        try {
            startRegion = (region ?: "").toInt()
            endRegion = (regionEnd ?: "").toInt()
        } catch (e: NumberFormatException) {
            Logger2.e(TAG, "Invalid region start/end parameter: startRegion(%s), endRegion(%s)", region, regionEnd)
        }

        // A negative start is clamped to 0 instead of being rejected.
        if (startRegion < 0) {
            startRegion = 0
        }

        // An end below the start is raised to the start, so an inverted range becomes empty and
        // returns 400 on the next check.
        if (endRegion < startRegion) {
            endRegion = startRegion
        }

        Logger2.d(TAG, "Request: start(%d), end(%d)", startRegion, endRegion)
        // Empty ranges are rejected before any file is opened.
        if ((endRegion - startRegion) == 0) {
            return WebResourceResponse("", "", 400, "Invalid range parameters", null, null)
        }

        val pathUri = filePath!!.toUri()
        var inputStream: InputStream? = null
        try {
            var mimeType: String? = null
            // Only a content scheme is read through the resolver; anything else is opened as a
            // filesystem path using the original string.
            if (pathUri.toString().isNotEmpty() and pathUri.scheme.equals("content")) {
                inputStream = contentResolver.openInputStream(pathUri) ?: return WebResourceResponse(
                    "",
                    "",
                    404,
                    "Can't open stream",
                    null,
                    null
                )
                mimeType = contentResolver.getType(pathUri)
            } else {
                val file = File(filePath)
                // A missing path or a directory throws FileNotFoundException, which the catch
                // below turns into the generic 400 response.
                if (!file.exists() || !file.isFile) {
                    throw FileNotFoundException()
                }
                inputStream = FileInputStream(filePath)
                // The type is sniffed from the stream first; if that gives nothing, it is guessed
                // from the file name's extension.
                mimeType = URLConnection.guessContentTypeFromStream(inputStream)
                if (StringUtil.isEmpty(mimeType)) {
                    Logger2.e(TAG, "mime type:%s from stream", mimeType)
                    mimeType = URLConnection.guessContentTypeFromName(filePath)
                }
            }

            // The total length is taken from available() on the unread stream. A non-positive
            // value is only logged, after which any positive start exceeds it and returns 400, and
            // a start of 0 clamps the end to 0 and also returns 400.
            val fileSize = inputStream.available()
            if (fileSize <= 0) {
                Logger2.e(TAG, "Invalid available size: %d", fileSize)
            }

            Logger2.d(TAG, "File Size: %d", fileSize)
            // A start equal to the size passes this check, but the end is then clamped to the size
            // and the empty-range check rejects it.
            if (startRegion > fileSize) {
                inputStream.close()
                return WebResourceResponse(
                    mimeType,
                    "",
                    400,
                    "Invalid range parameters: rangeStart",
                    null,
                    null
                )
            }
            // An end past the file is clamped. Example: rangeEnd=1500 on a 1000-byte file with
            // start 200 serves 800 bytes and reports range-end 1000.
            if (endRegion > fileSize) {
                endRegion = fileSize
            }

            if (endRegion - startRegion == 0) {
                inputStream.close()
                return WebResourceResponse(mimeType, "", 400, "Invalid range parameters", null, null)
            }

            if (startRegion > 0) {
                // With ZmOsUtils.isAtLeastU() true, skipNBytes is used, which throws EOFException
                // if the stream ends first; that is an IOException handled by the catch below.
                if (ZmOsUtils.isAtLeastU()) {
                    Logger2.d(TAG, "skipNBytes: %d", startRegion)
                    inputStream.skipNBytes(startRegion.toLong())
                } else {
                    // skip() can move fewer bytes than asked, and a mismatch is only logged before
                    // reading continues.
                    val ret = inputStream.skip(startRegion.toLong())
                    Logger2.d(TAG, "skip: %d", startRegion)
                    if (ret != startRegion.toLong()) {
                        Logger2.e(TAG, "Skip: %d - %d", startRegion, ret)
                    }
                }
            }

            // The body is the requested range alone: endRegion - startRegion bytes from startRegion.
            val body = ByteArray(endRegion - startRegion)
            // readFully blocks until the whole buffer is filled or throws EOFException, so the
            // response never carries a partially filled body.
            DataInputStream(inputStream).readFully(body)
            inputStream.close()
            // The clamped bounds are sent back as custom headers, so the page learns which end was
            // actually served; the status is 200, not 206.
            val headers = HashMap<String, String>()
            headers["range-start"] = startRegion.toString()
            headers["range-end"] = endRegion.toString()
            Logger2.d(TAG, "Response: start(%d), end(%d)", startRegion, endRegion)
            Logger2.d(TAG, "File path = %s, mime type = %s", filePath, mimeType)
            return WebResourceResponse(mimeType, "", 200, "Success", headers, ByteArrayInputStream(body))
        } catch (e: IOException) {
            inputStream?.close()
            if (e is FileNotFoundException) {
                Logger2.e(TAG, "File is not found")
            } else {
                Logger2.e(TAG, "Read file error")
            }
        }

        return WebResourceResponse("", "", 400, "Can't read file", null, null)
    }

    @JvmStatic fun dispatchMobileFunction(webViewId: String, jsonMsg: String): Boolean {
        // The function name is taken from the raw text by regex, not by parsing JSON, so only the
        // exact form "functionName":"value" with no spaces matches, and the first occurrence wins.
        val pattern = Pattern.compile("\"functionName\":\"([^\"]+)\"")
        val matcher = pattern.matcher(jsonMsg)
        val functionName = if (matcher.find()) matcher.group(1) ?: "" else ""
        // Only the two share-related names are routed; the result from WebViewShareUtil is
        // returned unchanged, and every other message, or one with no match, gives false.
        if (functionName.isNotEmpty()) {
            if (functionName == "mobile.shareContent") {
                return WebViewShareUtil.preprocessShareContent(webViewId, jsonMsg)
            } else if (functionName == "mobile.saveImageToAlbum") {
                return WebViewShareUtil.preprocessSaveImageToAlbum(webViewId, jsonMsg)
            }
        }

        return false
    }

    /**
     * Calls back synchronously with the original text for non-clipboard messages and when JSON
     * parsing fails. For clipboard write and read, a processor runs on an IO coroutine and the
     * callback fires when it reports, with the params swapped in only if it reports a change.
     */
    @JvmStatic fun preprocessJSMessage2(jsonMsg: String, callback: ResultCallback) {
        try {
            val ts0 = System.currentTimeMillis()
            val rootJson = JSONObject(jsonMsg)
            // Only the time spent building the root JSONObject is measured and logged.
            Logger2.i(TAG, "preprocessJSMessageWithCallback, new JSONObject cost " + (System.currentTimeMillis() - ts0) + "ms")

            // Messages with routing keys use the nested form, where params sit inside a payload
            // string; other messages keep params and functionName at the top level.
            if (ClipboardMessageChecker.hasRoutingKeys(rootJson)) {
                // clipboard message v2
                val isClipboardWriteV2Message = ClipboardMessageChecker.isClipboardWriteMessage(rootJson)
                if (isClipboardWriteV2Message) {
                    val payloadJsonString = rootJson.optString("payload")
                    // optString returns a nested object's text as well, so the payload parses
                    // either way; a missing payload gives "" and throws JSONException, which ends
                    // in the outer catch with the original message.
                    val payloadJson = JSONObject(payloadJsonString)
                    val paramString = payloadJson.optString("params")
                    // When changed is false, the original text is forwarded untouched; when it is
                    // true, the result must parse as JSON, otherwise the error is logged and the
                    // original text is still forwarded.
                    val writeCallback = ClipboardImageUtil.Callback { result: String, changed: Boolean ->
                        var message = jsonMsg
                        if (changed) {
                            try {
                                payloadJson.put("params", JSONObject(result))
                                // The parsed payload object is put back as an object, so the
                                // rewritten message carries payload as nested JSON rather than a
                                // string.
                                rootJson.put("payload", payloadJson)
                                message = rootJson.toString()
                            } catch (e: JSONException) {
                                Logger2.w(TAG, "preprocessJSMessage(v2 clipboard write): parse param json error, " + e.message)
                            }
                        }
                        callback.onResult(message)
                    }
                    // A new scope on the IO dispatcher runs the processor, so the callback is
                    // invoked from a background thread, not the caller's thread.
                    CoroutineScope(Dispatchers.IO).launch {
                        ClipboardWriteParamProcessor(paramString, writeCallback).preprocess()
                    }
                } else {
                    // Routed messages that are not clipboard writes, including clipboard reads in
                    // this form, pass through unchanged.
                    callback.onResult(jsonMsg)
                }
            } else {
                // clipboard message v1
                val paramString = rootJson.optString("params")
                // The v1 form is identified by an exact functionName match for write and read.
                val isClipboardWrite = "clipboard.write" == rootJson.optString("functionName")
                val isClipboardRead = "clipboard.read" == rootJson.optString("functionName")
                if (isClipboardWrite) {
                    val writeCallback = ClipboardImageUtil.Callback { result: String, changed: Boolean ->
                        var message = jsonMsg
                        if (changed) {
                            try {
                                // rootJson is changed in place and then serialized, so the
                                // forwarded text keeps every other field of the incoming message.
                                rootJson.put("params", JSONObject(result))
                                message = rootJson.toString()
                            } catch (e: JSONException) {
                                Logger2.w(TAG, "preprocessJSMessage(v1 clipboard write): parse param json error, " + e.message)
                            }
                        }
                        callback.onResult(message)
                    }
                    CoroutineScope(Dispatchers.IO).launch {
                        ClipboardWriteParamProcessor(paramString, writeCallback).preprocess()
                    }
                } else if (isClipboardRead) {
                    val readCallback = ClipboardImageUtil.Callback { result: String, changed: Boolean ->
                        var message = jsonMsg
                        if (changed) {
                            try {
                                rootJson.put("params", JSONObject(result))
                                message = rootJson.toString()
                            } catch (e: JSONException) {
                                Logger2.w(TAG, "preprocessJSMessage(v1 clipboard read): parse param json error, " + e.message)
                            }
                        }
                        callback.onResult(message)
                    }
                    CoroutineScope(Dispatchers.IO).launch {
                        // Reads go through WebViewClipboardPreprocessor with the same
                        // changed-or-original callback rule as writes.
                        WebViewClipboardPreprocessor(paramString, readCallback).run()
                    }
                } else {
                    callback.onResult(jsonMsg)
                }
            }

        } catch (e: JSONException) {
            Logger2.w(TAG, "preprocessJSMessage: parse json message error, " + e.message)
            // A parse failure still calls back once, with the original text, before this method
            // returns.
            callback.onResult(jsonMsg)
        }
    }

    /**
     * @return IntArray of MediaCaptureType values
     * MediaCaptureType.AUDIO: 1
     * MediaCaptureType.VIDEO: 2
     */
    @JvmStatic
    internal fun toMediaCaptureTypes(resources: Array<String>): IntArray {
        // Unrecognised resources are dropped, while order and duplicates are kept. Example: video
        // then audio gives [2, 1], and an array with neither gives an empty array.
        var result = ArrayList<Int>()
        for (resource in resources) {
            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE == resource) {
                result.add(1)
            } else if (PermissionRequest.RESOURCE_VIDEO_CAPTURE == resource) {
                result.add(2)
            }
        }
        return result.toIntArray()
    }

    internal fun didRenderProcessCrash(detail: RenderProcessGoneDetail): Boolean {
        // true when the renderer crashed; false when the system ended it for other reasons.
        return detail.didCrash()
    }

    /**
     * Format webview console message
     */
    internal fun formatConsoleMessage(consoleLog: ConsoleMessage): String {
        return if (StringUtil.isEmpty(consoleLog.sourceId())) {
            "[line " + consoleLog.lineNumber() + "] : " + consoleLog.message()
        } else {
            consoleLog.sourceId() + " [line " + consoleLog.lineNumber() + "] : " + consoleLog.message()
        }
    }

    /**
     * Get actual file name from content URI
     * @param contentResolver ContentResolver instance
     * @param uri Content URI
     * @return File name
     */
    internal fun getFileNameFromContentUri(contentResolver: ContentResolver, uri: Uri): String {
        // Non-content schemes skip the query entirely and get an empty string.
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            try {
                contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                    ?.use { cursor ->
                        // moveToFirst() returns false if the cursor is empty.
                        if (cursor.moveToFirst()) {
                            val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            if (columnIndex >= 0) {
                                // This returns straight out of the function from inside use, so
                                // the cursor is still closed; a null name becomes an empty string.
                                return cursor.getString(columnIndex) ?: ""
                            } else {
                                Logger2.w(TAG, "getFileNameFromContentUri: DISPLAY_NAME column not found for uri: $uri")
                            }
                        } else {
                            Logger2.w(TAG, "getFileNameFromContentUri: cursor is empty for uri: $uri")
                        }
                } ?: run {
                    // Every failure path — null cursor, empty cursor, missing column or exception
                    // — ends in the shared empty-string return.
                    Logger2.w(TAG, "getFileNameFromContentUri: query returned null for uri: $uri")
                }
            } catch (e: Exception) {
                Logger2.e(TAG, "getFileNameFromContentUri: Exception(${e.message}) occurred for uri: $uri")
            }
        }
        return ""
    }

    /**
     * Get local file path from URI
     * @param uriString File URI string
     * @return File path
     */
    internal fun resolveLocalPath(uriString: String?): String {
        if (uriString != null) {
            // The result is whatever stripQuery returns; empty is returned only when the input or
            // that result is null.
            val path = uriString.stripQuery()
            if (path != null) {
                return path
            }
        }
        return ""
    }

    // Same scheme, host and port
    internal fun isSameOrigin(urlA: String, urlB: String): Boolean {
        // Identical strings short-circuit before any URI parsing.
        if (urlA == urlB) {
            return true
        }
        val uri0 = urlA.toUri().normalizeScheme()
        val uri1 = urlB.toUri().normalizeScheme()
        return uri0.scheme == uri1.scheme && uri0.host == uri1.host && uri0.port == uri1.port
    }

    // Client version, normalized from "x.y.z.xxx" to "x.y.z"
    @JvmStatic fun getClientVersionTriplet(): String {
        val version = AppUtils.getClientVersionName()
        // Example: "5.17.0.12345" gives "5.17.0"; a name with fewer than three parts, such as
        // "5.17", is returned unchanged.
        val parts = version.split(".")
        if (parts.size >= 3) {
            return parts[0] + "." + parts[1] + "." + parts[2]
        }
        return version
    }

    @JvmStatic fun getClientVersionPatch(): String {
        val version = AppUtils.getClientVersionName()
        val parts = version.split(".")
        // A fourth part is returned only when there are at least four parts and none is empty.
        // Example: "5.17.0.12345" gives "12345", "5.17..1" gives "", and "1.2.3.4.5" gives "4".
        if (parts.size >= 4) {
            // Count of parts that are not empty.
            val count =
                parts.count { it.isNotEmpty() }
            if (parts.size > 0 && count == parts.size) {
                return parts[3]
            }
        }

        return ""
    }

    // Value of the environment property of the given type
    internal fun getDeviceInfoValue(type: Int, context: Context, controller: UnifyWebViewController?): Any? {
        // The return type varies by key — String, Boolean or Int — so callers must handle each
        // type; keys 16 to 20 and any other unlisted key give an empty string.
        return when (type) {
            0 -> if (isDarkThemeMode(context)) "dark" else "light"
            1 -> getClientVersionTriplet()
            2 -> getClientVersionPatch()
            3 -> if (ZmDeviceUtils.isTabletNew(context)) "tablet" else "phone"
            4 -> getGlobalLang(context)
            5 -> DateFormat.is24HourFormat(context)
            // Without a controller this reports false instead of failing.
            6 -> controller?.initialized ?: false
            7 -> Build.VERSION.RELEASE
            8 -> "android"
            9 -> ZmDeviceUtils.getPreferredCpuABI() ?: ""
            // The font size is the scale times 16, truncated toward zero. Example: fontScale 1.3
            // gives 20.8, reported as 20; the default scale of 1.0 gives 16.
            10 -> (context.resources.configuration.fontScale * 16).toInt()
            11 -> TimeZone.getDefault().id
            12 -> TimeZoneUtils.getGMT(TimeZone.getDefault().id)
            // The check is a case-sensitive substring test against the provider name; a null name
            // takes the default branch.
            13 -> if (AppUtils.getWebViewProviderName()?.contains("huawei") == true) "huawei" else "chrome"
            14 -> AppUtils.getClientEnvInfo()
            15 -> ""
            21 -> SystemInfoUtils.isRooted()
            22 -> EmulatorChecker.isEmulator()
            else -> ""
        }
    }

    /**
     * Map a WebViewClient error code to the unified webview error code
     */
    @JvmStatic
    internal fun mapErrorCode(error: Int): Int {
        // Several WebViewClient codes share a target, for example bad URL and unsupported scheme
        // both map to 16, and IO and connect errors both map to 1; any code not listed, including
        // ERROR_UNKNOWN, maps to 12.
        return when (error) {
            WebViewClient.ERROR_UNSAFE_RESOURCE -> 15
            WebViewClient.ERROR_TOO_MANY_REQUESTS -> 10
            WebViewClient.ERROR_FILE_NOT_FOUND -> 23
            WebViewClient.ERROR_BAD_URL -> 16
            WebViewClient.ERROR_FAILED_SSL_HANDSHAKE -> 5
            WebViewClient.ERROR_UNSUPPORTED_SCHEME -> 16
            WebViewClient.ERROR_REDIRECT_LOOP -> 8
            WebViewClient.ERROR_TIMEOUT -> 3
            WebViewClient.ERROR_IO, WebViewClient.ERROR_CONNECT -> 1
            WebViewClient.ERROR_PROXY_AUTHENTICATION, WebViewClient.ERROR_AUTHENTICATION -> 7
            WebViewClient.ERROR_HOST_LOOKUP -> 9
            else -> 12
        }
    }

    /**
     * Creates a fresh controller and UnifyWebView for a dialog, fills the height limits into
     * outputParam, and returns the new controller's webview id. The page load is posted rather
     * than run inline, so it happens on the view's queue after this call returns.
     */
    internal fun openWebViewDialog(
        context: Context,
        param: ZmHybridProtos.UnifyWebViewDialogParam,
        outputParam: WebViewDialogParam
    ): String {
        val controller = UnifyWebViewController()
        controller.setup(
            InitConfig(
                param.moduleType,
                "",
                param.openUrl,
                true
            )
        )
        // The view is bound to the controller before any load is queued, so the queued load runs
        // against a view that already has its controller.
        val webView = UnifyWebView(context)
        webView.bindController2(controller)
        if (!StringUtil.isEmpty(param.openUrl)) {
            webView.post {
                loadDialogUrl(param, webView)
            }
        }
        // Only ratios in (0, 1] are applied. Example: 0.5 with a content height of 1600 gives a
        // minimum of 800; a ratio outside that range leaves the outputParam field as it was.
        if (param.minHeightRatio > 0 && param.minHeightRatio <= 1) {
            val baseHeight = UiDisplayUtils.getContentHeight(context)
            outputParam.minHeight = (param.minHeightRatio * baseHeight).toInt()
        }
        if (param.maxHeightRatio > 0 && param.maxHeightRatio <= 1) {
            val baseHeight = UiDisplayUtils.getContentHeight(context)
            outputParam.maxHeight = (param.maxHeightRatio * baseHeight).toInt()
        }
        // The start event is dispatched by hand to the controller's observer; no lifecycle owner
        // drives this dialog's controller here.
        controller.lifecycleObserver.dispatchEvent(Lifecycle.Event.ON_START)
        return controller.webViewInfo.getWebViewId()
    }

    private fun loadDialogUrl(
        param: ZmHybridProtos.UnifyWebViewDialogParam,
        webView: UnifyWebView
    ) {
        // Headers are sent only when at least one is present; otherwise a plain load is used.
        if (param.requestHeaders == null || param.requestHeaders.headersCount <= 0) {
            webView.loadUrl(param.openUrl)
        } else {
            webView.loadUrlWithHeaders(
                param.openUrl,
                param.requestHeaders.headersMap
            )
        }
    }

    /**
     * Receives the message text to forward: the original, or one with rewritten params after
     * clipboard preprocessing.
     */
    interface ResultCallback {
        fun onResult(result: String)
    }
}
