/*
 * Avatar provider that hides the avatar and supplies no drawable. Size and corner radius come from
 * fixed dimension resources, which bindAvatarView also applies to a given avatar view.
 */
package us.zoom.whiteboard

import android.content.Context
import android.graphics.drawable.Drawable
import com.belrozo.whiteboard.R
import us.zoom.prism.avatar.ZMPrismAvatarView

object PrismAvatarStyle: WhiteboardAvatarProvider {
    override fun isAvatarVisible(): Boolean {
        return false
    }

    override fun getAvatarSize(context: Context): Int {
        return context.resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_110)
    }

    override fun getAvatarCornerRadius(context: Context): Float {
        return context.resources.getDimension(R.dimen.zm_prism_avatar_radius_110)
    }

    override fun getAvatarDrawable(context: Context, presenceStatus: PresenceStatus): Drawable? {
        return null
    }

    /**
     * Does nothing; the presence status, name hashes and drawable are not used.
     */
    override fun applyAvatar(
        context: Context,
        presenceStatus: PresenceStatus,
        displayNameFirstCharHash: Int,
        displayNameHash: Int,
        presStatusDrawable: DelegatingDrawable,
    ) {
    }

    override fun bindAvatarView(context:Context, avatarView: ZMPrismAvatarView) {
        avatarView.apply {
            avatarView.setCornerRadius(context.resources.getDimension(R.dimen.zm_prism_avatar_radius_110))
            // Resized only when the view already has layout params; width and height both take the
            // size resource, so the avatar is square, and requestLayout applies the change.
            layoutParams?.apply {
                height = context.resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_110)
                width = context.resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_110)
                requestLayout()
            }
        }
    }
}
