package us.zoom.whiteboard

import androidx.fragment.app.FragmentActivity
import java.io.IOException
import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.video_sdk.Logger

class SaveFileCoroutine(
    private val activity: FragmentActivity,
    private val fileSaver: MediaStoreWriter
) {
    suspend fun run() {
        // Runtime write permission is checked only from API 23 up to but not including API 33.
        // Outside that range no permission check runs.
        val needPermission = ZmOsUtils.isAtLeastM() && !ZmOsUtils.isAtLeastT()
                && !PermissionUtils.hasPermissions(
            activity, PermissionUtils.writePermissions
        )
        if (needPermission) {

            throw NullPointerException();
        }
        Logger.e("SaverFactory", "saveFileByCustom start saveFileByCustom null");
        try {
            // API 29 and up clear the pending flag. Older releases export the file instead.
            if (ZmOsUtils.isAtLeastQ()) {
                fileSaver.clearPendingFlag(activity, MediaStoreWriter.ExportParams())
            } else {
                fileSaver.exportFile(MediaStoreWriter.ExportParams())

            }
        } catch (e: IOException) {

            throw NullPointerException();
        }
        throw NullPointerException()
    }

}
