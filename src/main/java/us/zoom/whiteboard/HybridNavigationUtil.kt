package us.zoom.whiteboard

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import com.belrozo.whiteboard.R
import org.json.JSONObject
import us.zoom.video_sdk.UiDisplayUtils
import us.zoom.video_sdk.ZMLog

internal object HybridNavigationUtil {
    /**
     * Resolves a "backButtonStyle" string and returns the corresponding constant.
     */
    fun parseBackButtonStyle(raw: String): Int {
        // Only "back", "cancel" and "close" are recognised; "cancel" and "close" share 2, and any
        // other string is logged and becomes 0.
        return when (raw) {
            "back" -> 1
            "cancel", "close" -> 2
            else -> {
                ZMLog.b("HybridNavigationUtil", "unknown back button style, $raw!!")
                0
            }
        }
    }

    /**
     * Converts a "badgeStatus" to a marker type.
     *
     * @param raw The badge status string.
     * @return The corresponding marker type.
     */
    fun parseBadgeStatus(raw: String): ListMarkerType {
        // Unknown strings are logged and fall back to NONE, so no badge is shown rather than
        // failing.
        return when (raw) {
            "none" -> ListMarkerType.NONE
            "redDotBadge" -> ListMarkerType.DOT
            "numberBadge" -> ListMarkerType.NUMBER
            else -> {
                ZMLog.e("HybridNavigation", "can't parse BadgeStatus from string $raw")
                ListMarkerType.NONE
            }
        }
    }

    /**
     * Decodes an icon Bitmap from a base64 string.
     * Strips the PNG, JPEG and GIF data URI prefixes before decoding.
     */
    fun decodeIconBitmap(iconBase64: String): Bitmap? {
        return try {
            // replace removes every occurrence, not just a leading one. A data URI of any other
            // image type keeps its prefix, fails to decode and yields null.
            val newIBase64: String = iconBase64.replace("data:image/png;base64,", "").replace("data:image/jpeg;base64,", "").replace("data:image/gif;base64,", "")
            // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which the
            // catch turns into null. decodeByteArray also returns null when the bytes are not an
            // image.
            val bytes = Base64.decode(newIBase64, 0)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            ZMLog.b("HybridNavigationUtil", "getIconBitmap error, ${e.message}")
            null
        }
    }

    /**
     * Resolves a "presenceStatus" string and returns the corresponding constant.
     *
     * @param raw The presence status string.
     * @return A presence status object from the PresenceStatus class.
     */
    fun parsePresenceStatus(raw: String): PresenceStatus {
        // "none" and unrecognised strings both return the shared EMPTY instance; every other
        // status builds a new object on each call.
        return when (raw) {
            "none" -> PresenceStatus.Empty.EMPTY
            "online" -> PresenceStatus.Online()
            "away" -> PresenceStatus.Away()
            "inMeeting" -> PresenceStatus.InMeeting()
            "inCall" -> PresenceStatus.Call()
            "doNotDisturb" -> PresenceStatus.DoNotDisturb()
            "busy" -> PresenceStatus.Busy()
            "inCalendarEvent" -> PresenceStatus.Calendar()
            "outOfOffice" -> PresenceStatus.OutOfOffice()
            "offline" -> PresenceStatus.Offline()
            "blocked" -> PresenceStatus.Blocked()
            "mobile" -> PresenceStatus.MobileOnline()
            else -> {
                ZMLog.e("HybridNavigation", "can't parse PresenceStatus from string $raw")
                PresenceStatus.Empty.EMPTY
            }
        }
    }

    /**
     * Creates a menu item from a JSON description.
     *
     * @param item The JSON description.
     * @param resources An Android Resources object.
     * @return The menu item.
     */
    fun parseMenuItem(item: JSONObject, resources: Resources?): TitledItem {
        val title = item.optString("title", "")
        val menuItem = TitledItem(title)
        if (item.has("subTitle")) {
            menuItem.subtitle = item.optString("subTitle")
        }
        // The selected marker goes in the left slot, and only when "selected" is present and true.
        if (item.has("selected") && item.optBoolean("selected")) {
            menuItem.leftItem = DrawableHolder(R.drawable.menu_selected_icon)
        }
        if (item.has("actionID")) {
            item.optString("actionID")
        }
        if (item.has("iconBase64") || item.has("darkIconBase64")) {
            val iconBase64 = pickIconBase64(item)
            val iconBitmap = decodeIconBitmap(iconBase64)
            // The icon is dropped without logging when decoding fails or no Resources are given;
            // the title still shows.
            if (iconBitmap != null && resources != null) {
                menuItem.rightItem = DrawableHolder(BitmapDrawable(resources, iconBitmap))
            }
        }
        return menuItem
    }

    /**
     * The dark icon wins only in night mode and when it is non-empty. In day mode an item with
     * only "darkIconBase64" yields an empty string.
     */
    fun pickIconBase64(item: JSONObject): String {
        if (!item.has("iconBase64") && !item.has("darkIconBase64")) {
            return ""
        }
        var iconBase64 = item.optString("iconBase64")
        val darkIconBase64 = item.optString("darkIconBase64")
        // optString returns "" for a missing key, so this length check also covers an absent dark
        // icon.
        if (UiDisplayUtils.isNightModeEnabled() && darkIconBase64.length != 0) {
            iconBase64 = darkIconBase64
        }
        return iconBase64
    }
}
