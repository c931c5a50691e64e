/*
 * Supplies avatar styling at one fixed size from Context resources: a presence badge shape, the
 * corner radius, the pixel size and the badge's position over the avatar. As a stateless singleton
 * it reads every drawable and dimension afresh on each call. getAvatarDrawable chooses the badge
 * shape, applyAvatar places an existing DelegatingDrawable badge against an avatar of a given
 * width and height, and bindAvatarView sizes a view to the same dimension that getAvatarSize
 * returns.
 */
package us.zoom.whiteboard

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.belrozo.whiteboard.R
import us.zoom.prism.avatar.ZMPrismAvatarView

object PresenceAvatarStyler : WhiteboardAvatarProvider {

    /**
     * Six plain statuses share the circle, Calendar and OutOfOffice share the calendar shape, and
     * Call, InMeeting and MobileOnline each get their own shape; any other status, such as Empty,
     * gets null.
     */
    override fun getAvatarDrawable(context: Context, presenceStatus: PresenceStatus): Drawable? {
        when (presenceStatus) {
            is PresenceStatus.Online,
            is PresenceStatus.Busy,
            is PresenceStatus.Away,
            is PresenceStatus.Offline,
            is PresenceStatus.Blocked,
            is PresenceStatus.DoNotDisturb -> {
                return ResourcesCompat.getDrawable(context.resources, R.drawable.zm_prism_avatar_shape_circle_40, null)
            }

            is PresenceStatus.Calendar, is PresenceStatus.OutOfOffice -> {
                return ResourcesCompat.getDrawable(context.resources, R.drawable.zm_prism_avatar_shape_calendar_40, null)
            }

            is PresenceStatus.Call -> {
                return ResourcesCompat.getDrawable(context.resources, R.drawable.zm_prism_avatar_shape_phone_40, null)
            }

            is PresenceStatus.InMeeting -> {
                return ResourcesCompat.getDrawable(context.resources, R.drawable.zm_prism_avatar_shape_video_40, null)
            }

            is PresenceStatus.MobileOnline -> {
                return ResourcesCompat.getDrawable(context.resources, R.drawable.zm_prism_avatar_shape_mobile_40, null)
            }

            else -> return null
        }
    }

    override fun getAvatarCornerRadius(context: Context): Float {
        return context.resources.getDimension(R.dimen.zm_prism_avatar_radius_40)
    }

    override fun applyAvatar(
        context: Context,
        presenceStatus: PresenceStatus,
        width: Int,
        height: Int,
        presStatusDrawable: DelegatingDrawable
    ) {
        if (presenceStatus is PresenceStatus.Empty || width <= 0 || height <= 0) {
            return
        }

        // A scale left on a ScaledDrawable delegate is reset to 1 and invalidated before the
        // intrinsic sizes are read below.
        val scaledDrawable = presStatusDrawable.delegate
        if (scaledDrawable is ScaledDrawable && scaledDrawable.scale != 1.0f) {
            scaledDrawable.scale = 1.0f
            scaledDrawable.invalidateSelf()
        }

        val drawableIntrinsicWidth = presStatusDrawable.intrinsicWidth
        val drawableIntrinsicHeight = presStatusDrawable.intrinsicHeight
        if (drawableIntrinsicWidth <= 0 || drawableIntrinsicHeight <= 0) {
            return
        }

        // The badge's right edge lines up with the avatar's right edge and then shifts right by
        // the out size, which has its own value for InMeeting, while top shifts up by the normal
        // out size; with width 120, intrinsic width 30 and out size 6, left is 96 and top is -6.
        val left = (width - drawableIntrinsicWidth +
            context.resources.getDimensionPixelSize(
                if (presenceStatus is PresenceStatus.InMeeting)
                    R.dimen.zm_prism_avatar_40_presence_status_out_size_video
                else
                    R.dimen.zm_prism_avatar_40_presence_status_out_size_normal
            )
        )
        val top = -context.resources.getDimensionPixelSize(
            R.dimen.zm_prism_avatar_40_presence_status_out_size_normal
        )
        presStatusDrawable.setOffset(left, top)
    }

    override fun bindAvatarView(context: Context, avatarView: ZMPrismAvatarView) {
        val resources = context.resources
        avatarView.setCornerRadius(resources.getDimension(R.dimen.zm_prism_avatar_radius_40))
        // Without layout params only the corner radius is applied and the size is left unset.
        avatarView.layoutParams?.let { layoutParams ->
            layoutParams.height = resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_40)
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_40)
            avatarView.requestLayout()
        }
    }

    override fun getAvatarSize(context: Context): Int {
        return context.resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_40)
    }

    override fun isAvatarVisible(): Boolean {
        return true
    }
}
