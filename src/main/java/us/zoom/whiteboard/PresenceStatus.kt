/*
 * Describes an avatar presence state as an optional label plus a drawable and an accessibility
 * string resource, with one fixed subclass per state. Every subclass passes a null label, so the
 * drawable and string resource pair is what sets instances apart. Equality requires the same
 * concrete class and equal label and resource ids, and hashCode mixes the same three values. Both
 * are final, so subclasses cannot change them.
 */
package us.zoom.whiteboard

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.belrozo.whiteboard.R

abstract class PresenceStatus(
    val label: CharSequence?,
    @DrawableRes val iconRes: Int,
    @StringRes val descriptionRes: Int
) {
    class MobileOnline : PresenceStatus(null, R.drawable.zm_prism_presence_status_mobile_online, R.string.zm_prism_acc_avatar_presence_status_mobile_online)
    class Online : PresenceStatus(null, R.drawable.zm_prism_presence_status_online, R.string.zm_prism_acc_avatar_presence_status_online)
    class Away : PresenceStatus(null, R.drawable.zm_prism_presence_status_away, R.string.zm_prism_acc_avatar_presence_status_away)
    class DoNotDisturb : PresenceStatus(null, R.drawable.zm_prism_presence_status_dnd, R.string.zm_prism_acc_avatar_presence_status_dnd)
    class Busy : PresenceStatus(null, R.drawable.zm_prism_presence_status_busy, R.string.zm_prism_acc_avatar_presence_status_busy)
    class InMeeting : PresenceStatus(null, R.drawable.zm_prism_presence_status_meeting, R.string.zm_prism_acc_avatar_presence_status_meeting)
    class Call : PresenceStatus(null, R.drawable.zm_prism_presence_status_call, R.string.zm_prism_acc_avatar_presence_status_call)
    class OutOfOffice : PresenceStatus(null, R.drawable.zm_prism_presence_status_ooo, R.string.zm_prism_acc_avatar_presence_status_ooo)
    class Offline : PresenceStatus(null, R.drawable.zm_prism_presence_status_offline, R.string.zm_prism_acc_avatar_presence_status_offline)
    class Blocked : PresenceStatus(null, R.drawable.zm_prism_presence_status_blocked, R.string.zm_prism_acc_avatar_presence_status_blocked)
    class Calendar : PresenceStatus(null, R.drawable.zm_prism_presence_status_calender, R.string.zm_prism_acc_avatar_presence_status_calender)

    /**
     * Empty passes 0 as its drawable id, meaning no icon resource. EMPTY is a shared instance, but
     * any new Empty() still compares equal to it.
     */
    class Empty : PresenceStatus(null, 0, R.string.zm_prism_empty_string) {

        companion object {
            val EMPTY = Empty()
        }
    }

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass instead of using an is-check keeps different subclasses unequal even
        // when their fields would match.
        if (javaClass != other?.javaClass) return false

        other as PresenceStatus

        if (label != other.label) return false
        return iconRes == other.iconRes && descriptionRes == other.descriptionRes
    }

    final override fun hashCode(): Int {
        // A null label contributes 0, so for every subclass shown here the hash works out to
        // 31*iconRes + descriptionRes.
        var result = label?.hashCode() ?: 0
        result = 31 * result + iconRes
        result = 31 * result + descriptionRes
        return result
    }
}
