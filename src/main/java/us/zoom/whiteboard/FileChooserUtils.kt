package us.zoom.whiteboard

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import us.zoom.video_sdk.FileExtensionUtils
import java.io.File

/**
 * The URIs that file choosers hand to the page.
 */
object FileChooserUtils {
    /** The URIs an activity result carries (its data, else its clip items), or null for none. */
    @JvmStatic
    fun parseResultUris(intent: Intent?): Array<Uri>? {
        if (intent == null) {
            return null
        }
        val clip = intent.clipData
        if (clip != null && clip.itemCount > 0) {
            return Array(clip.itemCount) { clip.getItemAt(it).uri }
        }
        return intent.data?.let { arrayOf(it) }
    }

    /** A new, empty photo file in the cache, shared through the app's FileProvider. */
    @JvmStatic
    fun createCaptureUri(context: Context): Uri {
        val dir = File(context.cacheDir, "capture")
        dir.mkdirs()
        val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
        return FileProvider.getUriForFile(context, FileExtensionUtils.getFileProviderAuthority(context), file)
    }
}
