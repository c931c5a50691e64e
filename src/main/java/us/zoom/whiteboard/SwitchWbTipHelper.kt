package us.zoom.whiteboard

import android.content.Context
import us.zoom.internal.ZoomVideoSDKImpl
import us.zoom.sdk.ZoomVideoSDK
import us.zoom.video_sdk.Logger2
import us.zoom.video_sdk.UiDisplayUtils

object SwitchWbTipKt {

    /**
     * The cast on the next line throws if the sink use case is not a WebWbSinkUseCase. The
     * settings page lies on the web domain given to initialize.
     */
    @JvmStatic
    fun getWbSettingUrl(): String {
        (GeneralSettings.instance.wbSinkUseCase.value as WebWbSinkUseCase).api
        return (ZoomVideoSDK.getInstance() as ZoomVideoSDKImpl).domain + "/profile/setting?tab=meeting#whiteboard"
    }

    @JvmStatic
    fun openSetting(context: Context?, url: String) {
        Logger2.e("ZmSwitchOldWbTipHelper", "openSetting url = $url")
        UiDisplayUtils.openUrl(context, url)
    }
}
