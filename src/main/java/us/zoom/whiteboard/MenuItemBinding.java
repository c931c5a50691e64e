/*
 * Gives typed access to a menu row: the root menu view, its title and subtitle, and an icon and a
 * frame slot on each side. The constructor stores every view exactly as passed, so all seven are
 * expected to come from the same inflated row.
 */
package us.zoom.whiteboard;

import androidx.viewbinding.ViewBinding;

import us.zoom.prism.image.ZMPrismImageView;
import us.zoom.prism.layout.ZMPrismFrameLayout;
import us.zoom.prism.menu.ZMPrismMenuView;
import us.zoom.prism.text.ZMPrismTextView;

/**
 * View binding of zm_prism_menu_item_layout (a row of the menu popup).
 */
public final class MenuItemBinding implements ViewBinding {
    public final ZMPrismMenuView rootView;
    public final ZMPrismImageView leadingIcon;
    public final ZMPrismFrameLayout leadingSlot;
    public final ZMPrismTextView subtitle;
    public final ZMPrismTextView title;
    public final ZMPrismImageView trailingIcon;
    public final ZMPrismFrameLayout trailingSlot;

    public MenuItemBinding(ZMPrismMenuView rootView, ZMPrismImageView leadingIcon, ZMPrismFrameLayout leadingSlot,
                           ZMPrismTextView subtitle, ZMPrismTextView title, ZMPrismImageView trailingIcon,
                           ZMPrismFrameLayout trailingSlot) {
        this.rootView = rootView;
        this.leadingIcon = leadingIcon;
        this.leadingSlot = leadingSlot;
        this.subtitle = subtitle;
        this.title = title;
        this.trailingIcon = trailingIcon;
        this.trailingSlot = trailingSlot;
    }

    /**
     * The covariant return hands callers the ZMPrismMenuView itself, so code that needs the menu
     * view's own methods does not have to cast.
     */
    @Override
    public ZMPrismMenuView getRoot() {
        return this.rootView;
    }
}
