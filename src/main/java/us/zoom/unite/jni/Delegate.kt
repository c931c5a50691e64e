/*
 * Bridges a native web view service and Android: it answers environment queries such as user
 * agent, theme, language, system parameters, share capabilities and web view version, and it
 * starts pickers, shares, dialogs and clipboard work whose results go back through the external
 * native functions. A web view id is first tied to a WebViewCallback through registerCallback.
 * openFilePicker and selectSavePathAndCopyFile find their activity through that callback, and
 * return false when none is registered or its fragment has no activity. Pickers go through
 * launchOnce, which registers a one-shot activity result under a fresh key. ensureJni runs the
 * native initialization and tries again on later calls until it reports success.
 */
package us.zoom.unite.jni

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.libtools.utils.ZmMimeTypeUtils
import us.zoom.unify.webview.UnifyWebView
import us.zoom.unify.webview.UnifyWebViewUtil
import us.zoom.unite.base.IFilePickerCallback
import us.zoom.unite.base.UnifyWebviewFileInfo
import us.zoom.video_sdk.AppContextHolder
import us.zoom.video_sdk.AppContextHolder2
import us.zoom.video_sdk.FileExtensionUtils
import us.zoom.video_sdk.Logger2
import us.zoom.video_sdk.StringUtil
import us.zoom.video_sdk.UiDisplayUtils
import us.zoom.whiteboard.ClipboardImageUtil
import us.zoom.whiteboard.DownloadPathDialogHandler
import us.zoom.whiteboard.UnifyWebViewController
import us.zoom.whiteboard.WbConstants
import us.zoom.whiteboard.WebViewCallback
import us.zoom.whiteboard.WebViewClipboardPreprocessor
import us.zoom.whiteboard.WebViewDelegate
import us.zoom.whiteboard.WebViewDialogParam
import us.zoom.whiteboard.WebViewShareUtil
import us.zoom.whiteboard.WebViewSystemConfig

/**
 * Native delegate to UnifyWebViewService.
 */
open class Delegate : WebViewDelegate {
    /**
     * Holds the DownloadPathDialogHandler object; selectDownloadPathByDialog forwards its requests
     * to it.
     */
    private val selectDownloadPathByDialogHandler: DownloadPathDialogHandler = DownloadPathDialogHandler

    /**
     * Maps a web view id to its registered callback. Registering the same id again replaces the
     * earlier entry. An unknown id gives null, which makes the picker methods return false and
     * makes the context lookup fall back.
     */
    private val callbackHashMap = HashMap<String, WebViewCallback>()

    // Keys of the activity results that this delegate waits for
    private val requests = AtomicInteger()

    // Track if nativeInitImpl has been called successfully
    private var hasInitJni: Boolean = false

    open fun getOriginalUserAgent(): String {
        return UnifyWebViewUtil.getOriginalUserAgent(AppContextHolder.getContext())
    }

    open fun getThemeMode(): String {
        // Returns only the literal "dark" or "light".
        return if (UnifyWebViewUtil.isDarkThemeMode(AppContextHolder.getContext())) "dark" else "light"
    }
    open fun getLanguageCode(): String {
        return UnifyWebViewUtil.getGlobalLang(AppContextHolder.getContext())
    }

    /**
     * Always reports false here; the method is open, so a subclass may override it.
     */
    open fun clearSandboxDownloadFiles(): Boolean {
        return false
    }
    open fun openSandboxDownloadDirectory(): Boolean {
        return false
    }
    open fun selectSavePathAndCopyFile(
        webViewId: String?,
        sandBoxFileFullPath: String?
    ): Boolean {
        // Each of the three checks below logs and returns false before any dialog is shown, so a
        // false result means nothing was launched.
        if (StringUtil.isEmptyOrNull(webViewId)) {
            Logger2.error(TAG, "selectSavePathAndCopyFile: webviewId is null or empty");
            return false;
        }

        if (StringUtil.isEmptyOrNull(sandBoxFileFullPath)) {
            Logger2.error(TAG, "selectSavePathAndCopyFile: sandBoxPath is null or empty");
            return false;
        }

        // The name comes from the sandbox path and is also the name suggested in the save dialog.
        val savedFileName = FileExtensionUtils.getFileName(sandBoxFileFullPath)
        if (StringUtil.isEmptyOrNull(savedFileName)) {
            Logger2.error(TAG, "selectSavePathAndCopyFile: savedFileName is null or empty");
            return false;
        }

        // The activity comes from the fragment of the callback registered for this id, so
        // registerCallback must run first.
        val activity = callbackHashMap[webViewId]?.getFragment()?.activity
        if (activity == null) {
            Logger2.error("UnifyWebViewService", "selectSavePathAndCopyFile: delegate is null")
            return false
        }
        // The extension maps to a MIME type, e.g. report.pdf gives application/pdf; an unknown
        // extension yields null, and the generic octet-stream type is used instead.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileExtensionUtils.getFileExtension(savedFileName))
        // The user picks where the file goes; the sandbox file is copied there, and nothing is
        // written when the user cancels.
        launchOnce(activity, ActivityResultContracts.CreateDocument(mimeType ?: "application/octet-stream"), savedFileName) { target ->
            if (target != null) {
                // The copy runs on the IO dispatcher so that the result callback, which arrives on
                // the main thread, does not block; a failure is only logged.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // openOutputStream may return null, and then nothing is copied; use closes
                        // both streams even when the copy throws.
                        activity.contentResolver.openOutputStream(target)?.use { out ->
                            File(sandBoxFileFullPath!!).inputStream().use { it.copyTo(out) }
                        }
                    } catch (e: Exception) {
                        Logger2.error(TAG, "selectSavePathAndCopyFile: copy failed", e)
                    }
                }
            }
        }
        // True only means the dialog was launched; the outcome of the copy is never reported to
        // the caller.
        return true
    }

    /**
     * System config and device info.
     */
    @Deprecated("UnifyWebViewUtil.getDeviceInfoValue")
    open fun getSystemParam(webViewId: String?): Map<String, String> {
        val context = getContextForWebView(webViewId)

        val unifyWebviewConfig = WebViewSystemConfig(context)

        // The controller is null when the id is empty; otherwise it is resolved as in
        // getControllerForWebView.
        unifyWebviewConfig.webView = getControllerForWebView(webViewId)

        val map = unifyWebviewConfig.getSystemParamMap()

        return map
    }

    open fun getSystemParamValue(webViewId: String?, key: Int): String {
        val context = getContextForWebView(webViewId)
        // The device info value is turned into text with toString, so callers always get a string
        // whatever the key's value type.
        return UnifyWebViewUtil.getDeviceInfoValue(key, context, getControllerForWebView(webViewId)).toString()
    }

    /**
     * Open browser, use the default one.
     *
     * @param url Url.
     */
    open fun openUrlInSystemBrowser(url: String?) {
        // A null or empty url is ignored silently.
        if (StringUtil.isEmptyOrNull(url)) {
            return
        }
        UiDisplayUtils.openUrl(AppContextHolder2.getContext(), url)
    }

    open fun getShareCapabilities(): List<String> {
        val context = AppContextHolder.getContext()

        // Capabilities are tested in a fixed order, so the list is a subset of sms, tel, email,
        // open_via_other_app in that order; these are the same type strings that shareContent
        // handles.
        val result: MutableList<String> = ArrayList()
        if (WebViewShareUtil.canSendSms(context)) {
            result.add("sms")
        }

        if (WebViewShareUtil.canMakeCall(context)) {
            result.add("tel")
        }

        if (WebViewShareUtil.canSendEmail(context)) {
            result.add("email")
        }

        var canShareViaOtherApp = WebViewShareUtil.canShareText(context)
        // When no app accepts plain text, this falls back to asking whether any app can open a
        // JPEG, PNG or PDF named in the cache directory; the || stops at the first type that
        // succeeds.
        if (!canShareViaOtherApp) {
            canShareViaOtherApp = ZmMimeTypeUtils.canOpenWithOtherApp(context, File(context.cacheDir, "test.jpeg")) ||
                    ZmMimeTypeUtils.canOpenWithOtherApp(context, File(context.cacheDir, "test.png")) ||
                    ZmMimeTypeUtils.canOpenWithOtherApp(context, File(context.cacheDir, "test.pdf"))
        }
        if (canShareViaOtherApp) {
            result.add("open_via_other_app")
        }

        Logger2.info(TAG, "getShareCapability: result=$result")
        return result
    }
    open fun shareContent(
        webViewId: String?,
        type: String,
        content: String,
        contentType: String,
        subject: String,
        recipient: List<String>
    ): Boolean {
        // The page's own context, so the share starts from its activity.
        val context = getContextForWebView(webViewId)

        // Stays false for an unknown type, so an unsupported value returns false without starting
        // any share.
        var result = false

        when (type) {
            "email" -> {
                result = WebViewShareUtil.shareEmail(
                    context,
                    content,
                    contentType,
                    subject,
                    recipient
                )
            }

            "sms" -> {
                result = WebViewShareUtil.shareSms(context, content, recipient)
            }

            "tel" -> {
                result = WebViewShareUtil.sharePhoneCall(context, recipient)
            }

            "open_via_other_app" -> {
                if (content.startsWith("content://")) {
                    val uri = Uri.parse(content)
                    result = WebViewShareUtil.shareViaOtherAppUri(context, uri, contentType)
                } else if (content.isNotEmpty()) {
                    result = WebViewShareUtil.shareTextViaOtherApp(context, content, contentType)
                }
            }
        }

        // Only lengths and counts of the content, subject and recipients are logged, never their
        // text.
        Logger2.info(
            TAG,
            "shareContent result=$result: webViewId=$webViewId, type=$type, content=${content.length}, contentType=$contentType, subject=${subject.length}, recipient=${recipient.size}"
        )
        return result
    }
    open fun selectDownloadPathByDialog(
        webViewId: String?, defaultFilePathName: String?,
        token: Long
    ): Boolean {
        // The token goes to the handler unchanged; onSelectDownloadPathByDialog hands a token back
        // to native with the selected path and error code.
        return selectDownloadPathByDialogHandler.selectDownloadPath(
            webViewId,
            defaultFilePathName,
            token
        )
    }
    override fun onSelectDownloadPathByDialog(
        webViewId: String?,
        token: Long,
        selectedPath: String?,
        errorCode: Int
    ) {
        // Passes the selection result to native as received, with no checks on the path or error
        // code.
        nativeOnSelectDownloadPathByDialog(webViewId, token, selectedPath, errorCode)
    }

    /**
     * Open file picker for the given WebView.
     *
     * @param webViewId   WebView id.
     * @param type        Filter of selectable files.
     * @param multiple    Support multi select or not.
     * @param maxFileNum  Max file select number.
     * @param callback    Callback implement class.
     * @return Whether the picker was opened.
     */
    open fun openFilePicker(
        webViewId: String?,
        type: Int,
        multiple: Boolean,
        maxFileNum: Int,
        callback: IFilePickerCallback?
    ): Boolean {
        // A missing registration, a fragment without an activity or a null callback makes the
        // method return false without launching anything.
        val activity = callbackHashMap[webViewId]?.getFragment()?.activity
        if (activity == null || callback == null) {
            Logger2.error("UnifyWebViewService", "openFilePickerAndReturnContent: delegate is null");
            return false
        }
        // The system picker always accepts any MIME type and several documents; type is not used
        // as a filter and is only handed back through onPick.
        launchOnce(activity, ActivityResultContracts.OpenMultipleDocuments(), arrayOf("*/*")) { uris ->
            // One file for a single pick, otherwise at most maxFileNum (0 sets no limit).
            val limit = if (!multiple) 1 else if (maxFileNum > 0) maxFileNum else uris.size
            // URIs whose file info is null are dropped after the limit is applied, so onPick may
            // get fewer entries than the limit.
            callback.onPick(type, uris.take(limit).mapNotNull { UnifyWebViewUtil.getFileInfo(it.toString()) })
        }
        return true
    }

    /** Starts contract from the activity; its one result goes to onResult. */
    private fun <I, O> launchOnce(activity: FragmentActivity, contract: ActivityResultContract<I, O>, input: I, onResult: (O) -> Unit) {
        // Declared before registration so the result lambda can refer to the launcher and
        // unregister it.
        var launcher: ActivityResultLauncher<I>? = null
        // Keys are the tag plus a counter, e.g. UnifyWebView.Delegate.1 and then
        // UnifyWebView.Delegate.2, so each launch from this instance gets its own registry entry.
        launcher = activity.activityResultRegistry.register("$TAG." + requests.incrementAndGet(), contract) {
            // A launcher registered directly on the registry is not tied to a lifecycle, so it is
            // unregistered on its single result before onResult runs.
            launcher?.unregister()
            onResult(it)
        }
        launcher.launch(input)
    }

    /**
     * Get default download path in sandbox, creating the directory if needed.
     *
     * @return directory path, or empty string if the data path is unavailable.
     */
    open fun getDefaultDownloadPath(): String {
        val dataPath = FileExtensionUtils.getDataPath(AppContextHolder.getContext(), true, true)
        // A null or empty data path returns "" and creates nothing.
        if (StringUtil.isEmptyOrNull(dataPath)) {
            return ""
        }
        val separator = File.separator
        // Example: a data path of /data/app gives /data/app/unifywebview/download, joined with the
        // platform separator.
        val defaultParentPath = dataPath + separator + "unifywebview" + separator + "download"
        val file = File(defaultParentPath)
        if (!file.exists()) {
            // mkdirs also creates missing parents; its result is only logged, so the path is
            // returned even when creation fails.
            Logger2.info(TAG, "mkdir DefaultDownloadPath dir result: " + file.mkdirs())
        }
        return defaultParentPath
    }
    /**
     * Check file path exist
     *
     * @param path file path.
     * @return true if exist, otherwise false.
     */
    open fun checkPathExists(path: String?): Boolean {
        // A null path is checked as an empty string; getFileInfo below treats null the same way.
        return UnifyWebViewUtil.checkPathExists(path ?: "")
    }
    open fun getFileInfo(filePath: String?): UnifyWebviewFileInfo? {
        return UnifyWebViewUtil.getFileInfo(filePath ?: "")

    }
    open fun createWebViewDialog(webViewDialogData: ByteArray?): String {
        try {
            val param = ZmHybridProtos.UnifyWebViewDialogParam.parseFrom(webViewDialogData)
            // The parsed message is passed both as it is and wrapped in WebViewDialogParam, and
            // the string from openWebViewDialog is returned.
            return UnifyWebViewUtil.openWebViewDialog(AppContextHolder.getContext(), param, WebViewDialogParam(param))
        } catch (e: Exception) {
            // A payload that fails to parse is logged instead of propagating to the caller, and
            // the method returns an empty string.
            Logger2.error(TAG, "createWebViewDialog: Exception occurred", e)
        }
        return ""
    }
    /**
     * Does nothing in this class; subclasses may override it because it is open.
     */
    open fun closeWebViewDialog(webViewId: String?) {
    }

    override fun registerCallback(webViewId: String?, callback: WebViewCallback?) {
        // A null id or null callback is logged and ignored, which leaves any earlier registration
        // in place.
        if (null == webViewId) {
            Logger2.warn(TAG, "register callback, webviewId is null")
            return
        }
        if (null == callback) {
            Logger2.warn(TAG, "register callback, callback is null")
            return
        }
        callbackHashMap[webViewId] = callback
    }
    override fun unregisterCallback(webViewId: String?) {
        if (null == webViewId) {
            Logger2.warn(TAG, "unregister callback, webviewId is null")
            return
        }
        // Removing an id that was never registered has no effect.
        callbackHashMap.remove(webViewId)
    }

    /**
     * Order of lookup: the application context for an empty id; otherwise the stored web view's
     * own context, then the registered fragment's context, and the application context when
     * neither one is available.
     */
    private fun getContextForWebView(webViewId: String?): Context {
        var context: Context? = null

        if (StringUtil.isEmptyOrNull(webViewId)) {
            context = AppContextHolder.getContext()
            return context
        }

        val webView: UnifyWebView? =
            WbConstants.defaultStyle.getStore().webViews[webViewId]
        if (null != webView && webView.context != null) {
            context = webView.context
        } else {
            val webViewCallback = callbackHashMap[webViewId]
            if (null != webViewCallback) {
                val frg = webViewCallback.getFragment()
                if (null != frg && frg.context != null) {
                    context = frg.context
                }
            }
        }

        if (null == context) {
            context = AppContextHolder.getContext()
        }

        return context
    }

    /**
     * Returns null only for an empty id. Otherwise it returns the stored web view's controller or,
     * failing that, a new controller whose initialized flag copies isFromFirstPage of the
     * registered callback, left at its default when none is registered.
     */
    private fun getControllerForWebView(webViewId: String?): UnifyWebViewController? {
        var delegate: UnifyWebViewController? = null
        if (StringUtil.isEmptyOrNull(webViewId)) {
            return null
        }

        val webView: UnifyWebView? =
            WbConstants.defaultStyle.getStore().webViews[webViewId]
        if (null != webView) {
            delegate = webView.controller
        }

        if (delegate == null) {
            delegate = UnifyWebViewController()
            val webViewCallback = callbackHashMap[webViewId]
            if (null != webViewCallback) {
                delegate.initialized = (webViewCallback.isFromFirstPage())
            }
        }

        return delegate
    }

    private external fun nativeInitImpl(): Boolean

    /**
     * Once nativeInitImpl has returned true, later calls return at once; a false result leaves the
     * flag unset, so the next call tries again.
     */
    fun ensureJni() {
        if (hasInitJni) {
            return
        }

        val success = nativeInitImpl()
        if (success) {
            hasInitJni = true
            Logger2.info(TAG, "nativeInitImpl completed successfully")
        } else {
            Logger2.error(TAG, "nativeInitImpl failed - delegate was not successfully set to service");
        }
    }

    private external fun nativeFilePickerCallback(
        wv: String?,
        st: Int,
        uris: MutableList<UnifyWebviewFileInfo>,
        nativePtr: Long
    ): Boolean

    private external fun nativeOnGetClipboardContents(nativePtr: Long, st: Int, mimeMap: MutableMap<String, String>)

    private external fun nativeOnSelectDownloadPathByDialog(
        wv: String?,
        token: Long,
        selectedPath: String?,
        errorCode: Int
    )

    /**
     * Returns 0 once the JSON array is written to the clipboard, and 12 for null or empty input,
     * malformed JSON or any other exception.
     */
    open fun setClipboardContents(mimeMap: String?): Int {
        try {
            if (mimeMap.isNullOrEmpty()) {
                Logger2.warn(TAG, "setClipboardContents: contentsJson is null or empty")
                return 12
            }

            // The input must be the text of a JSON array; an object or any other value throws
            // JSONException and returns 12.
            val inputJsonArray = JSONArray(mimeMap)

            ClipboardImageUtil.writeToClipData(inputJsonArray)
            return 0
        } catch (e: JSONException) {
            Logger2.error(TAG, "setClipboardContents: JSONException occurred", e)
            return 12
        } catch (e: Exception) {
            Logger2.error(TAG, "setClipboardContents: Exception occurred", e)
            return 12
        }
    }

    open fun getClipboardContents(token: Long): Boolean {
        Logger2.info(TAG, "getClipboardContents")
        // The preprocessor's input is an empty JSON object, the text {}.
        val imageUriJson = JSONObject().toString()
        // Runs when the preprocessor finishes; its result argument is not read. Native gets status
        // 0 with the map on success, or 12 with the entries collected before an exception.
        val callback = ClipboardImageUtil.Callback { jsonStr, result ->
            val mimeMap = HashMap<String, String>()
            try {
                val clipboardJsonArray =
                    ClipboardImageUtil.readFromClipData(JSONObject(jsonStr))
                // The mime of each entry becomes a key and its data the value, so two text/plain
                // entries holding a and then b leave text/plain mapped to b.
                for (i in 0 until clipboardJsonArray.length()) {
                    val jsonObject = clipboardJsonArray.getJSONObject(i)
                    mimeMap.put(
                        jsonObject.getString(PARAM_TYPE),
                        jsonObject.getString(PARAM_DATA)
                    )
                }

                // The time logged covers only the native call, not the clipboard read.
                val startTime = System.currentTimeMillis()
                nativeOnGetClipboardContents(token, 0, mimeMap)
                Logger2.info(TAG, "getClipboardContents, OnGetClipboardContents cost: %dms", System.currentTimeMillis() - startTime)
            } catch (e: Exception) {
                Logger2.error(TAG, "getClipboardContents, exception:", e.message)
                nativeOnGetClipboardContents(token, 12, mimeMap)
            }
        }

        // Clipboard is read off the main thread; the callback reports the result to native
        CoroutineScope(Dispatchers.IO).launch {
            WebViewClipboardPreprocessor(imageUriJson, callback).run()
        }
        // Always returns true; the real outcome reaches native only through the callback above.
        return true
    }

    open fun saveImageToAlbum(webViewId: String?, content: String, contentType: String): Boolean {
        // True only when the category of contentType equals 3 and content is non-empty; both parts
        // must hold.
        val result = 3 == ZmMimeTypeUtils.getMimeTypeCategory(contentType) && content.isNotEmpty()

        Logger2.info(
            TAG,
            "saveImageToAlbum result=$result: webViewId=$webViewId, content=${content.length}, contentType=$contentType"
        )

        return result
    }

    /**
     * Carries the web view id and native function id given at construction, and forwards each pick
     * to native with them.
     */
    class FilePickerCallback (
        delegate: Delegate?,
        private val mWebViewID: String?,
        private var mNativeFunctionID: Long
    ) :
        IFilePickerCallback {
        /**
         * Weak, so this callback does not keep the delegate alive; once the delegate is gone,
         * picks are dropped silently.
         */
        private var mDelegateRef: WeakReference<Delegate> = WeakReference(delegate)

        override fun onPick(selectType: Int, uriList: MutableList<UnifyWebviewFileInfo?>) {
            val delegate = mDelegateRef.get()
            if (delegate != null) {
                // The list is cast to non-null elements; openFilePicker has already removed null
                // entries with mapNotNull before calling onPick.
                delegate.nativeFilePickerCallback(
                    mWebViewID,
                    selectType,
                    uriList as MutableList<UnifyWebviewFileInfo>,
                    mNativeFunctionID
                )
            }
        }
    }

    open fun getWebViewVersionInUse(): String {
        val context = AppContextHolder.getContext()

        return UnifyWebViewUtil.getWebViewVersionInUse(context)
    }

    companion object {
        private const val TAG = "UnifyWebView.Delegate"

        /**
         * Field names read from each clipboard entry in getClipboardContents: the key comes from
         * mime and the value from data.
         */
        private const val PARAM_TYPE = "mime"
        private const val PARAM_DATA = "data"
    }
}
