/*
 * Holds direct references to the views of the main-screen top bar, so callers skip lookups by id;
 * among them are the avatar, the banner container, the title and the icon flow. The constructor
 * only stores its arguments, and getRoot returns the bar as the root view.
 */
package us.zoom.whiteboard;

import android.view.View;
import android.view.ViewStub;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.viewbinding.ViewBinding;

import us.zoom.prism.avatar.ZMPrismAvatarView;
import us.zoom.prism.layout.ZMPrismConstraintLayout;
import us.zoom.prism.layout.ZMPrismFrameLayout;
import us.zoom.prism.text.ZMPrismTextView;
import us.zoom.prism.topbar.ZMPrismMainScreenTopBar;

/**
 * View binding of zm_prism_main_screen_top_bar_layout inside a ZMPrismMainScreenTopBar.
 */
public final class TopBarBinding2 implements ViewBinding {
    public final ZMPrismMainScreenTopBar rootView;
    /**
     * A ConstraintLayout Flow helper only arranges the views it references and draws nothing
     * itself.
     */
    public final Flow iconFlow;
    public final ZMPrismAvatarView prismAvatar;
    public final ZMPrismFrameLayout prismBannerContainer;
    /**
     * These three are ViewStub placeholders: after inflate() each stub leaves the tree, and these
     * fields still point at the stubs rather than at the inflated views.
     */
    public final ViewStub stubFakeSearchBar;
    public final ViewStub stubSearchBar;
    public final ViewStub stubTitleContainer;
    public final ZMPrismTextView title;
    public final ZMPrismConstraintLayout titleBar;

    public TopBarBinding2(ZMPrismMainScreenTopBar rootView, Flow iconFlow, ZMPrismAvatarView prismAvatar,
                          ZMPrismFrameLayout prismBannerContainer, ViewStub stubFakeSearchBar, ViewStub stubSearchBar,
                          ViewStub stubTitleContainer, ZMPrismTextView title, ZMPrismConstraintLayout titleBar) {
        this.rootView = rootView;
        this.iconFlow = iconFlow;
        this.prismAvatar = prismAvatar;
        this.prismBannerContainer = prismBannerContainer;
        this.stubFakeSearchBar = stubFakeSearchBar;
        this.stubSearchBar = stubSearchBar;
        this.stubTitleContainer = stubTitleContainer;
        this.title = title;
        this.titleBar = titleBar;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
