/*
 * Supplies avatar size, corner radius, visibility and drawables by presence status. It binds
 * avatars to a view or applies them to a DelegatingDrawable at a given width and height.
 */
package us.zoom.whiteboard;

import android.content.Context;
import android.graphics.drawable.Drawable;

import us.zoom.prism.avatar.ZMPrismAvatarView;

public interface WhiteboardAvatarProvider {

    int getAvatarSize(Context context);

    Drawable getAvatarDrawable(Context context, PresenceStatus presenceStatus);

    void bindAvatarView(Context context, ZMPrismAvatarView avatarView);

    void applyAvatar(Context context, PresenceStatus presenceStatus, int width, int height, DelegatingDrawable drawable);

    boolean isAvatarVisible();

    float getAvatarCornerRadius(Context context);
}
