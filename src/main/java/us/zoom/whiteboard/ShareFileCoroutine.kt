package us.zoom.whiteboard

import android.content.Context
import android.util.Base64
import androidx.core.content.FileProvider
import java.io.File
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import us.zoom.libtools.utils.ZmMimeTypeUtils
import us.zoom.unify.webview.UnifyWebViewUtil
import us.zoom.video_sdk.AppContextHolder
import us.zoom.video_sdk.FileExtensionUtils
import us.zoom.video_sdk.Logger2

/**
 * Share file to external app.
 *
 * @param message The message from the web content. This is used to replace the data with the shared file url.
 * @param contentType Mime type of the binary data want to share.
 * @param jsonData The binary data base64 data want to save.
 * @param serviceId The service id of the unite service that initiated the request.
 */
internal suspend fun shareFile(
    message: String,
    contentType: String,
    jsonData: String,
    serviceId: String,
) {
    // Stays unchanged when fileType is 1 or there is no cache dir.
    var newMessage = message
    val fileType = ZmMimeTypeUtils.getFileType(contentType)
    val context: Context = AppContextHolder.getContext()

    if (1 != fileType) {
        // For type 2 the string's own UTF-8 bytes are written; any other type is base64-decoded.
        val binaryData = if (fileType == 2) {
            jsonData.toByteArray(StandardCharsets.UTF_8)
        } else {
            Base64.decode(jsonData, Base64.DEFAULT)
        }
        // Save binary data to file.
        val cacheDir = context.cacheDir
        if (cacheDir != null) {
            // Old share files are deleted only when space is short.
            if (cacheDir.usableSpace < binaryData.size) {
                // Delete previous temporary file to free up the space.
                cacheDir.listFiles()?.forEach { file ->
                    if (file.name.startsWith("unify_webview_mobile_share_content")) {
                        file.delete()
                    }
                }
            }
            var contentUri = ""
            // The check is strict: free space equal to the data size still fails.
            if (cacheDir.usableSpace > binaryData.size) {
                val extension: String = ZmMimeTypeUtils.getFileExtendNameFromMimType(contentType)
                // The md5 of the data is in the name, so identical content always gets the same
                // file name.
                val fileName = "unify_webview_mobile_share_content" +
                        UnifyWebViewUtil.md5Hex(jsonData) + extension
                val file = File(cacheDir, fileName)
                val tmpFile = File(cacheDir, "$fileName.temp")
                // createNewFile returns false if a leftover .temp file exists, and then nothing is
                // written.
                val created = tmpFile.createNewFile()
                if (created) {
                    tmpFile.writeBytes(binaryData)
                    // Writing to a temp file and then renaming keeps a half-written file from
                    // appearing under the final name.
                    tmpFile.renameTo(file)
                    contentUri = FileProvider.getUriForFile(
                        context,
                        FileExtensionUtils.getFileProviderAuthority(context),
                        file
                    ).toString()
                } else {
                    Logger2.error("UnifyWebViewShareUtil", "processSharingFile failed, create temp file failed ${tmpFile.path}")
                }
            } else {
                Logger2.error("UnifyWebViewShareUtil", "processSharingFile failed, the cache dir doesn't have enough spaces ${cacheDir.usableSpace}")
            }
            // An empty url replaces the data when the file could not be created.
            newMessage = message.replace(jsonData, contentUri)
        }
    }

    // Delivered on the main thread; dropped if the service is no longer registered.
    withContext(Dispatchers.Main) {
        val service = UniteRegistry._Instance().serviceMap[serviceId]
        if (service != null) {
            service.getSink().onRecvWebMessage(newMessage, service.nativeHandle.url)
        }
    }
}
