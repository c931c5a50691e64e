/*
 * View binding rooted at a Prism search bar. Only the root view is kept and returned by getRoot;
 * the back button, clear button and edit text passed in are not stored.
 */
package us.zoom.whiteboard;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import us.zoom.prism.button.ZMPrismButton;
import us.zoom.prism.searchbar.ZMPrismSearchBar;
import us.zoom.prism.text.ZMPrismEditText;

public final class SearchBarBinding implements ViewBinding {
    public final ZMPrismSearchBar rootView;

    public View getRoot() {
        return this.rootView;
    }

    public SearchBarBinding(ZMPrismSearchBar rootView,
                            ZMPrismButton prismBtnBack,
                            ZMPrismButton prismBtnClear,
                            ZMPrismEditText prismEditText) {
        this.rootView = rootView;
    }
}
