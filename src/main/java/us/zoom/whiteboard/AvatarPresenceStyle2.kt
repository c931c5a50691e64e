/*
 * Supplies the 32-size avatar style for the whiteboard: a presence badge shape for each status,
 * the avatar's radius and size, and the badge's scale and offset. Every size is read from the same
 * 32 dimension resources, so getAvatarSize, getAvatarCornerRadius and bindAvatarView stay
 * consistent with each other. applyAvatar places the badge relative to an avatar already measured
 * at width by height pixels.
 */
package us.zoom.whiteboard

import android.content.Context

import androidx.core.content.res.ResourcesCompat

import com.belrozo.whiteboard.R

import us.zoom.prism.avatar.ZMPrismAvatarView

object AvatarPresenceStyle2 : WhiteboardAvatarProvider {

    /**
     * Statuses with the same shape share one drawable; a status not listed here, such as Empty,
     * gets null, so no badge is drawn.
     */
    override fun getAvatarDrawable(context: Context, presenceStatus: PresenceStatus) =
        when (presenceStatus) {
            is PresenceStatus.Online,
            is PresenceStatus.Blocked,
            is PresenceStatus.Busy,
            is PresenceStatus.DoNotDisturb,
            is PresenceStatus.Offline,
            is PresenceStatus.Away -> ResourcesCompat.getDrawable(context.resources, R.drawable.zm_prism_avatar_shape_circle_32, null)
            is PresenceStatus.Calendar,
            is PresenceStatus.OutOfOffice -> ResourcesCompat.getDrawable(context.resources, R.drawable.zm_prism_avatar_shape_calendar_32, null)
            is PresenceStatus.Call -> ResourcesCompat.getDrawable(context.resources, R.drawable.zm_prism_avatar_shape_phone_32, null)
            is PresenceStatus.InMeeting -> ResourcesCompat.getDrawable(context.resources, R.drawable.zm_prism_avatar_shape_video_32, null)
            is PresenceStatus.MobileOnline -> ResourcesCompat.getDrawable(context.resources, R.drawable.zm_prism_avatar_shape_mobile_32, null)
            else -> null
        }

    override fun getAvatarCornerRadius(context: Context) = context.resources.getDimension(R.dimen.zm_prism_avatar_radius_32)

    override fun applyAvatar(context: Context, presenceStatus: PresenceStatus, width: Int, height: Int, presStatusDrawable: DelegatingDrawable) {
        if (presenceStatus is PresenceStatus.Empty) return
        if (width <= 0 || height <= 0) return
        (presStatusDrawable.delegate as? ScaledDrawable)?.let {
            // The scale is written and invalidated only when it differs, so repeated calls do not
            // cause redraws; 240f / 360 is about 0.667.
            if (it.scale != 240f / 360) {
                it.scale = 240f / 360
                it.invalidateSelf()
            }
        }
        val vw = presStatusDrawable.intrinsicWidth
        val vh = presStatusDrawable.intrinsicHeight
        // The x offset lines the badge's right side up with the avatar's right edge and adds the
        // out size, and y is minus the normal out size: width 64, vw 20 and out size 4 give (48,
        // -4).
        if (vw <= 0 || vh <= 0) return
        // adjust the presence status drawable to accommodate the avatar size
        presStatusDrawable.setOffset(
            width - vw + context.resources.getDimensionPixelSize(if (presenceStatus is PresenceStatus.InMeeting) R.dimen.zm_prism_avatar_32_presence_status_out_size_video else R.dimen.zm_prism_avatar_32_presence_status_out_size_normal),
            -context.resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_32_presence_status_out_size_normal),
        )
    }

    override fun bindAvatarView(context: Context, avatarView: ZMPrismAvatarView) {
        context.resources.let {
            avatarView.setCornerRadius(it.getDimension(R.dimen.zm_prism_avatar_radius_32))
            // Without layout params only the radius is set; requestLayout is needed because the
            // params are changed in place.
            avatarView.layoutParams?.run {
                height = it.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_32)
                width = it.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_32)
                avatarView.requestLayout()
            }
        }
    }

    override fun getAvatarSize(context: Context): Int = context.resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_32)

    override fun isAvatarVisible(): Boolean = true
}
