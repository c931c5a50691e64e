package us.zoom.whiteboard

import android.content.Context
import us.zoom.video_sdk.StatusBarUtil
import us.zoom.video_sdk.UiDisplayUtils

/** Screen and system-bar sizes for the kit; built on UiDisplayUtils and StatusBarUtil. */
object DisplayUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = UiDisplayUtils.getScreenWidth(context)

    @JvmStatic
    fun getScreenHeight(context: Context): Int = UiDisplayUtils.getScreenHeight(context)

    @JvmStatic
    fun getDisplayWidth(context: Context): Int = UiDisplayUtils.getDisplayWidthPixels(context)

    @JvmStatic
    fun getDisplayHeight(context: Context): Int = UiDisplayUtils.getDisplayHeightPixels(context)

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = StatusBarUtil.getStatusBarHeight(context)

    /** The framework's navigation_bar_height; 0 when the device declares none. */
    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        val res = context.resources
        val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** A dialog window below the status bar: the screen height less the status bar. */
    @JvmStatic
    fun getDialogHeight(context: Context): Int = getScreenHeight(context) - getStatusBarHeight(context)
}

fun Context.getStatusBarHeight(): Int = DisplayUtils.getStatusBarHeight(this)

fun Context.getNavigationBarHeight(): Int = DisplayUtils.getNavigationBarHeight(this)
