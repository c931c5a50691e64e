/*
 * Picks a file path for a download that does not clash with an existing file, inside a
 * zoom_unifywebview folder under a Documents directory, and reports it through the shared
 * Delegate's onSelectDownloadPathByDialog. selectDownloadPath checks the storage permission where
 * required and asks getDocumentDir for a root folder. It then tries the plain filename and, if
 * that file exists, numbered variants. isInsideDir checks each candidate so none can resolve
 * outside the folder.
 */
package us.zoom.whiteboard

import android.Manifest
import android.os.Environment

import java.io.File
import java.io.IOException

import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.unite.jni.Delegate
import us.zoom.video_sdk.AppContextHolder
import us.zoom.video_sdk.Logger2
import us.zoom.video_sdk.PermissionUtil

object DownloadPathDialogHandler {

    /**
     * Returns false with no callback for a null requestId or filename, or for a name that resolves
     * outside the folder. On every other path the callback runs once before returning true: code 0
     * for a free path, 17 for a permission or directory failure, and 12 when every numbered name
     * is taken.
     */
    fun selectDownloadPath(
        requestId: String?,
        filename: String?,
        size: Long,
    ): Boolean {
        if (requestId == null || filename == null) {
            return false
        }

        // The Delegate is created lazily and kept in DelegateHolder, so this handler and
        // UniteWebViewSession work through the same instance.
        if (DelegateHolder.delegate == null) {
            DelegateHolder.delegate = Delegate()
        }
        val delegate = DelegateHolder.delegate
        // Funnels every exit through one delegate call. Its parameters shadow the outer requestId
        // and size but always receive those same values.
        val callback: (String, Long, String, Int) -> Unit = { requestId, size, path, code ->
            delegate.onSelectDownloadPathByDialog(
                requestId,
                size,
                path,
                code
            )
        }

        // 检查权限
        val needRequestPermission = ZmOsUtils.isAtLeastM() && !ZmOsUtils.isAtLeastT()
        // The write permission is checked only when isAtLeastM is true and isAtLeastT is false.
        // Otherwise the check is skipped entirely.
        if (needRequestPermission) {
            val isGranted = PermissionUtil.hasPermissions(
                AppContextHolder.getAppContext(),
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            )
            if (!isGranted) {
                Logger2.e(
                    TAG,
                    "selectDownloadPathByDialog, not has file permission",
                )
                callback(requestId, size, "", 17)
                return true
            }
        }

        // 获取文件目录
        val fileRootDir = getDocumentDir()
        if (fileRootDir == null) {
            Logger2.e(
                TAG,
                "selectDownloadPathByDialog, can not get document dir",
            )
            callback(requestId, size, "", 17)
            return true
        }

        // All candidates live in this subfolder, which is created on first use.
        val fileDir = File(fileRootDir, "zoom_unifywebview").apply {
            if (!exists()) {
                mkdirs()
            }
        }

        var targetFile = File(fileDir, filename)
        // Rejects names such as ../x whose canonical path escapes fileDir, returning false without
        // calling back.
        if (!isInsideDir(fileDir, targetFile)) {
            Logger2.e(
                TAG,
                "selectDownloadPathByDialog, invalid filename",
            )
            return false
        }
        if (!targetFile.exists()) {
            callback(requestId, size, targetFile.absolutePath, 0)
            return true
        }

        // Example: report.pdf splits into report and pdf, giving report_0.pdf, report_1.pdf and so
        // on. a.tar.gz splits at the last dot into a.tar_0.gz. A name with no dot, such as notes,
        // yields notes_0, because the extension is then empty.
        val baseName = filename.substringBeforeLast('.')
        val extension = filename.substringAfterLast('.', "")

        var foundAvailable = false
        // 最多尝试 1024 个带序号的文件名
        for (index in 0 until 1024) {
            targetFile = if (extension.isEmpty()) {
                File(fileDir, "${filename}_$index")
            } else {
                File(fileDir, "${baseName}_$index.$extension")
            }
            if (!isInsideDir(fileDir, targetFile)) {
                return false
            }
            if (!targetFile.exists()) {
                foundAvailable = true
                break
            }
        }
        // If all 1024 candidates exist, targetFile still holds the last one tried (base_1023) and
        // is reported with code 12 instead of 0.
        if (foundAvailable) {
            callback(requestId, size, targetFile.absolutePath, 0)
        } else {
            callback(requestId, size, targetFile.absolutePath, 12)
        }

        return true
    }

    private const val TAG = "SelectDownloadPathByDialogHandler"

    /**
     * Canonical paths resolve .. before comparing. Appending the separator stops a sibling such as
     * zoom_unifywebview2 from matching by prefix. An IOException counts as outside.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        return try {
            file.canonicalPath.startsWith(dir.canonicalPath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Prefers the public Documents directory, creating it if absent, then falls back to the
     * app-specific external Documents directory. Returns null when getExternalFilesDir gives null,
     * when neither directory can be created, or when any exception is thrown, which is logged
     * first.
     */
    fun getDocumentDir(): File? {
        return try {
            val publicDocDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS,
            )
            if (publicDocDir.exists()) {
                Logger2.info(TAG, "try to getDocumentDir, use public Document")
                publicDocDir
            } else if (publicDocDir.mkdirs()) {
                Logger2.info(TAG, "try to getDocumentDir, use public Document")
                publicDocDir
            } else {
                val privateDocDir = AppContextHolder.getAppContext().getExternalFilesDir(
                    Environment.DIRECTORY_DOCUMENTS,
                )
                if (privateDocDir == null) {
                    null
                } else if (privateDocDir.exists()) {
                    Logger2.info(TAG, "try to getDocumentDir, use app Document")
                    privateDocDir
                } else if (privateDocDir.mkdirs()) {
                    Logger2.info(TAG, "try to getDocumentDir, use app Document")
                    privateDocDir
                } else {
                    Logger2.e(TAG, "try to getDocumentDir, no available")
                    null
                }
            }
        } catch (e: Exception) {
            Logger2.e(
                TAG,
                "try to getDocumentDir for download, exception: $e"
            )
            null
        }
    }
}
