/*
 * Supplies a fixed avatar style for the whiteboard. Size and corner radius come from the size-20
 * avatar dimension resources, avatars are reported as hidden, and no drawable or presence image is
 * produced. bindAvatarView puts that same radius and size onto a given avatar view.
 */
package us.zoom.whiteboard

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import com.belrozo.whiteboard.R
import us.zoom.prism.avatar.ZMPrismAvatarView

object DefaultAvatarStyle : WhiteboardAvatarProvider {
    override fun getAvatarSize(context: Context): Int {
        return context.resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_20)
    }

    override fun isAvatarVisible(): Boolean = false

    override fun getAvatarCornerRadius(context: Context): Float {
        return context.resources.getDimension(R.dimen.zm_prism_avatar_radius_20)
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
        val cornerRadius = resources.getDimension(R.dimen.zm_prism_avatar_radius_20)
        avatarView.setCornerRadius(cornerRadius)
        // Size is set only when the view already has layout params; a view without them keeps its
        // size but still gets the corner radius.
        avatarView.layoutParams?.apply {
            height = resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_20)
            width = resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_20)
            avatarView.requestLayout()
        }
    }

    override fun getAvatarDrawable(context: Context, presenceStatus: PresenceStatus): Drawable? {
        return null
    }
}
