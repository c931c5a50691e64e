/*
 * Bundles the banner's constraint-layout root with its title, subtitle, action button and close
 * image, each stored as passed. Unlike the menu bindings, getRoot is declared to return a plain
 * View, so callers that need the ConstraintLayout read rootView instead.
 */
package us.zoom.whiteboard;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import us.zoom.prism.button.ZMPrismButton;
import us.zoom.prism.image.ZMPrismImageView;
import us.zoom.prism.text.ZMPrismTextView;

/**
 * View binding of navigation_banner_layout (ZmNavigationBannerView).
 */
public final class NavigationBannerBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ZMPrismButton actionButton;
    public final ZMPrismImageView closeButton;
    public final ZMPrismTextView subtitleView;
    public final ZMPrismTextView titleView;

    public NavigationBannerBinding(ConstraintLayout rootView, ZMPrismButton actionButton, ZMPrismImageView closeButton,
                                   ZMPrismTextView subtitleView, ZMPrismTextView titleView) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.closeButton = closeButton;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    /**
     * The rootView field still holds the ConstraintLayout, but the widened return type hides it
     * behind View.
     */
    @Override
    public View getRoot() {
        return this.rootView;
    }
}
