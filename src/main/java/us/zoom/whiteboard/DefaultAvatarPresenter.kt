/*
 * Supplies a fallback avatar provider that never shows an avatar or drawable and styles any bound
 * avatar view with the fixed 48 size and corner radius dimensions.
 */
package us.zoom.whiteboard

import android.content.Context
import android.graphics.drawable.Drawable
import com.belrozo.whiteboard.R
import us.zoom.prism.avatar.ZMPrismAvatarView

internal object DefaultAvatarPresenter : WhiteboardAvatarProvider {
    override fun isAvatarVisible(): Boolean = false
    override fun getAvatarSize(context: Context): Int {
        return context.resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_48)
    }

    override fun getAvatarDrawable(
        context: Context,
        presenceStatus: PresenceStatus,
    ): Drawable? = null

    /**
     * Does nothing, so the presence drawable passed in is left as it is.
     */
    override fun applyAvatar(
        context: Context,
        presenceStatus: PresenceStatus,
        width: Int,
        height: Int,
        presStatusDrawable: DelegatingDrawable
    ) {
        // no-op
    }

    override fun bindAvatarView(context: Context, avatarView: ZMPrismAvatarView) {
        val resources = context.resources
        avatarView.setCornerRadius(resources.getDimension(R.dimen.zm_prism_avatar_radius_48))
        // Size and relayout are applied only when the view already has layout params; a view
        // without them gets only the corner radius.
        avatarView.layoutParams?.apply {
            width = resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_48)
            height = resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_48)
            avatarView.requestLayout()
        }
    }

    override fun getAvatarCornerRadius(context: Context): Float {
        val resources = context.resources
        return resources.getDimension(R.dimen.zm_prism_avatar_radius_48)
    }
}
