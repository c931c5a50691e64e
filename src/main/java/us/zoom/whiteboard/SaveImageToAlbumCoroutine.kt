package us.zoom.whiteboard

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import us.zoom.libtools.utils.ZmMimeTypeUtils
import us.zoom.video_sdk.AppContextHolder
import us.zoom.video_sdk.Logger2

/**
 * Save binary data to photo album.
 *
 * @param base64Data The binary data base64 data want to save.
 * @param contentType Mime type of the binary data want to save.
 * @param message The message from the web content. This is used to replace base64 data with the saved image url.
 * @param serviceId The service id of the unite service that initiated the request.
 */
internal suspend fun saveImageToAlbum(
    base64Data: String,
    contentType: String,
    message: String,
    serviceId: String,
) {
    // Convert Base64 data to binary.
    var imageUri: Uri? = null
    // Any failure is only logged; the message is still sent back, with an empty url.
    try {
        val context: Context = AppContextHolder.getContext()
        // Decode base64 to bytes
        val bytes = Base64.decode(base64Data, Base64.DEFAULT)

        val extension: String = ZmMimeTypeUtils.getFileExtendNameFromMimType(contentType)

        // Current date
        val timestamp = System.currentTimeMillis()
        // Result is "Zoom_image_" + millis + the extension exactly as returned for the mime type.
        val fileName = "Zoom_image_$timestamp$extension"

        // Insert into MediaStore
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, contentType)
            // The RELATIVE_PATH column exists only from Android 10 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }

        imageUri = context.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            contentValues
        )
        val uri = imageUri
        // Write bytes to that file
        if (uri != null) {
            val outputStream = context.contentResolver?.openOutputStream(uri)
            if (outputStream == null) {
                // Cleared so the message carries an empty url when nothing could be written.
                imageUri = null
                Logger2.error("UnifyWebViewShareUtil", "processSaveImageToAlbum: create outputStream failed")
            } else {
                outputStream.use { out ->
                    out.write(bytes)
                }
            }
        }
    } catch (e: Exception) {
        Logger2.error("UnifyWebViewShareUtil", "processSaveImageToAlbum error: $e")
    }

    // Every occurrence of the base64 data is replaced, with "" when no uri was obtained.
    val newMessage = message.replace(base64Data, imageUri?.toString() ?: "")
    // Sent on the main thread; the message is dropped if the service is no longer registered.
    withContext(Dispatchers.Main) {
        val service = UniteRegistry._Instance().serviceMap[serviceId]
        if (service != null) {
            service.getSink().onRecvWebMessage(newMessage, service.nativeHandle.url)
        }
    }
}
