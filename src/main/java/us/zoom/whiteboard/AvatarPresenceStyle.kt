/*
 * Supplies fixed 24-size avatar styling to a WhiteboardAvatarProvider caller: one pixel size, one
 * corner radius, a shape drawable chosen per presence status, and placement of the presence-status
 * badge. Size and radius come from the same dimension resources in getAvatarSize,
 * getAvatarCornerRadius and bindAvatarView, so the three stay consistent. applyAvatar sets a
 * ScaledDrawable badge to 2/3 scale, then reads the badge's intrinsic size to anchor it at the
 * top-right corner. No state is kept between calls.
 */
package us.zoom.whiteboard

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.belrozo.whiteboard.R
import us.zoom.prism.avatar.ZMPrismAvatarView

object AvatarPresenceStyle : WhiteboardAvatarProvider {
    override fun applyAvatar(
        context: Context,
        presenceStatus: PresenceStatus,
        layoutWidth: Int,
        layoutHeight: Int,
        presStatusDrawable: DelegatingDrawable
    ) {
        // An Empty status has no badge to place, so the drawable is left untouched.
        if (presenceStatus is PresenceStatus.Empty) return
        // A zero or negative layout size has no corner to anchor to.
        if (layoutWidth <= 0 || layoutHeight <= 0) return
        (presStatusDrawable.delegate as? ScaledDrawable)?.let {
            // Both sides come from the same 2f / 3f expression, so exact float equality holds once
            // set, and a repeat call does no redundant invalidation.
            if (it.scale != 2f / 3f) {
                it.scale = 2f / 3f
                it.invalidateSelf()
            }
        }
        val presStatusWidth = presStatusDrawable.intrinsicWidth
        val presStatusHeight = presStatusDrawable.intrinsicHeight
        // A badge with no intrinsic size cannot be positioned, so its offset is left as it was.
        if (presStatusWidth <= 0 || presStatusHeight <= 0) return
        // For example, layoutWidth 48, badge width 16 and an outset of 4 give x = 48 - 16 + 4 = 36
        // and y = -4. The badge's right edge then sits 4 px past the view and its top 4 px above
        // it. InMeeting uses the video outset for x only.
        presStatusDrawable.setOffset(
            layoutWidth - presStatusWidth + context.resources.getDimensionPixelSize(
                if (presenceStatus is PresenceStatus.InMeeting)
                    R.dimen.zm_prism_avatar_24_presence_status_out_size_video
                else R.dimen.zm_prism_avatar_24_presence_status_out_size_normal
            ),
            -context.resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_24_presence_status_out_size_normal)
        )
    }

    override fun getAvatarCornerRadius(context: Context): Float =
        context.resources.getDimension(R.dimen.zm_prism_avatar_radius_24)

    /**
     * Empty and any status not listed fall to else and get no shape drawable.
     */
    override fun getAvatarDrawable(context: Context, presenceStatus: PresenceStatus): Drawable? =
        when (presenceStatus) {
            is PresenceStatus.Away, is PresenceStatus.Blocked, is PresenceStatus.Busy, is PresenceStatus.DoNotDisturb, is PresenceStatus.Offline, is PresenceStatus.Online -> ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.zm_prism_avatar_shape_circle_24,
                null
            )

            is PresenceStatus.Calendar, is PresenceStatus.OutOfOffice -> ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.zm_prism_avatar_shape_calendar_24,
                null
            )

            is PresenceStatus.Call -> ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.zm_prism_avatar_shape_phone_24,
                null
            )

            is PresenceStatus.InMeeting -> ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.zm_prism_avatar_shape_video_24,
                null
            )

            is PresenceStatus.MobileOnline -> ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.zm_prism_avatar_shape_mobile_24,
                null
            )

            else -> null
        }

    override fun bindAvatarView(context: Context, avatarView: ZMPrismAvatarView) {
        val resources = context.resources
        avatarView.setCornerRadius(
            resources.getDimension(R.dimen.zm_prism_avatar_radius_24))
        // Without layout params only the radius is applied, and the size is not set later by this
        // method.
        avatarView.layoutParams?.let { lp ->
            lp.height = resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_24)
            lp.width = resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_24)
            avatarView.requestLayout()
        }
    }

    override fun getAvatarSize(context: Context): Int =
        context.resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_24)

    override fun isAvatarVisible(): Boolean = true

}
