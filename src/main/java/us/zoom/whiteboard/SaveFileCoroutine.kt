package us.zoom.whiteboard

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import java.io.IOException
import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.video_sdk.Logger

class SaveFileCoroutine(
    private val activity: FragmentActivity,
    private val fileSaver: MediaStoreWriter
) {
    suspend fun run() {
        // Runtime write permission is checked only from API 23 up to but not including API 33.
        // Outside that range no permission check runs. Without it, it is asked for and nothing
        // is saved this time.
        val needPermission = ZmOsUtils.isAtLeastM() && !ZmOsUtils.isAtLeastT()
                && !PermissionUtils.hasPermissions(
            activity, PermissionUtils.writePermissions
        )
        if (needPermission) {
            ActivityCompat.requestPermissions(activity, PermissionUtils.writePermissions, 4113)
            return
        }
        // The whiteboard's last export (the activity's WebWbViewModel.dataMessages): its name and
        // bytes.
        val export = ViewModelProvider(activity)[WebWbViewModel::class.java].dataMessages.value
        val params = MediaStoreWriter.ExportParams()
        params.fileName = export?.first
        params.exportedData = export?.second
        Logger.e("SaverFactory", "saveFileByCustom start saveFileByCustom $params");
        try {
            // API 29 and up clear the pending flag. Older releases export the file instead.
            if (ZmOsUtils.isAtLeastQ()) {
                fileSaver.clearPendingFlag(activity, params)
            } else {
                fileSaver.exportFile(params)

            }
        } catch (e: IOException) {
            Logger.e("SaverFactory", e, "saveFileByCustom failed")
        }
    }

}
