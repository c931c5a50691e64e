/*
 * Sets avatars to the 64-size corner radius and pixel size from dimension resources. It supplies
 * no drawable, does nothing in `applyAvatar`, and reports the avatar as hidden.
 */
package us.zoom.whiteboard

import android.content.Context
import android.graphics.drawable.Drawable
import com.belrozo.whiteboard.R
import us.zoom.prism.avatar.ZMPrismAvatarView

object SmallAvatarStyle : WhiteboardAvatarProvider {
    override fun getAvatarDrawable(
        context: Context,
        presenceStatus: PresenceStatus
    ): Drawable? {
        return null
    }

    override fun getAvatarCornerRadius(context: Context): Float {
        return context.resources.getDimension(R.dimen.zm_prism_avatar_radius_64)
    }

    override fun applyAvatar(
        context: Context,
        presenceStatus: PresenceStatus,
        width: Int,
        height: Int,
        presStatusDrawable: DelegatingDrawable
    ) {
    }

    override fun bindAvatarView(context: Context, avatarView: ZMPrismAvatarView) {
        val resources = context.resources
        avatarView.setCornerRadius(resources.getDimension(R.dimen.zm_prism_avatar_radius_64))
        // When the view has no layout params yet, only the corner radius is set. Otherwise the
        // width and height become the 64-size dimension and a relayout is requested.
        avatarView.layoutParams?.let {
            it.height = resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_64)
            it.width = resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_64)
            avatarView.requestLayout()
        }
    }

    override fun getAvatarSize(context: Context): Int {
        return context.resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_64)
    }

    /**
     * Always false, whatever the context or status.
     */
    override fun isAvatarVisible(): Boolean {
        return false
    }
}
