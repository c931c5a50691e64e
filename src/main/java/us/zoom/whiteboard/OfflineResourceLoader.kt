/*
 * Checks a locally stored offline resource bundle described by a LocalPathInfo and turns it into a
 * directory for the web view. A zip file is extracted under the app data path. A non-zip entry
 * must already be a directory and is used as it is. Each failed check throws IllegalStateException
 * with the path in the message. The result pairs the final directory File and path with the
 * original file name.
 */
package us.zoom.whiteboard

import android.content.Context
import java.io.File
import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.video_sdk.FileExtensionUtils

class OfflineResourceLoader(
    private val info: ZmHybridProtos.LocalPathInfo,
    private val context: Context
) {

    fun load(): WebViewUseCase.PreparedOfflineResourcesData {
        var localFile = File(info.filePath)
        if (!localFile.exists()) {
            throw IllegalStateException("Offline resources file does not exist: '${info.filePath}'")
        }

        val fileName = localFile.name
        if (fileName.isNullOrEmpty()) {
            throw IllegalStateException("Offline resource file name is incorrect: '${info.filePath}'")
        }

        // A zip must be a regular file and a non-zip entry must not be; for example, isZip=false
        // with a plain file fails here.
        if (info.isZip != localFile.isFile) {
            throw IllegalStateException(
                "File type mismatch for '${info.filePath}', " +
                        "isZip=${info.isZip}, isFile=${localFile.isFile}"
            )
        }

        val pathForUnzip = if (info.isZip) {
            if (!fileName.endsWith(".zip")) {
                throw IllegalStateException("Offline resources file name (zip suffix) is incorrect: '${info.filePath}'")
            }
            val dir = FileExtensionUtils.getDataPath(context, true, true)
            if (dir.isNullOrEmpty()) {
                throw IllegalStateException("Failed to get the data path")
            }
            // endsWith was already checked, so this drops only the final ".zip": "apps.zip"
            // becomes "apps".
            val fileNameWithoutExtension = fileName.take(fileName.lastIndexOf(".zip"))
            val unzippedPath =
                "$dir${File.separator}zoom_unite_offline_apps${File.separator}$fileNameWithoutExtension"
            // Extraction runs only when replaceOld is set or the target does not exist yet;
            // otherwise an earlier extraction is reused as it stands.
            if (info.replaceOld || !File(unzippedPath).exists()) {
                FileExtensionUtils.deleteRecursively(unzippedPath)
                FileExtensionUtils.unzipSync(info.filePath, unzippedPath)
            }
            localFile = File(unzippedPath)
            unzippedPath
        } else {
            info.filePath
        }

        // For a zip, this is the only existence check on the extracted directory.
        if (!localFile.exists()) {
            throw IllegalStateException("Offline resources dir does not exist: '${info.filePath}'")
        }

        // offlineResourcesFileName keeps the original name, which includes ".zip" for a zip.
        return WebViewUseCase.PreparedOfflineResourcesData(
            offlineResourcesDirFile = localFile,
            offlineResourcesDir = pathForUnzip,
            offlineResourcesFileName = fileName
        )
    }

}
