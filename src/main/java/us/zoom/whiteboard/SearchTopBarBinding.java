/*
 * Binds the views of a search top bar layout. inflate attaches the layout to the given top bar,
 * finds the back button, clear button, edit text and a Space by id, and wraps the first three
 * together with the root. The lookups are nested so that id always holds the first view that could
 * not be found. The Space is only checked for presence and is not stored.
 */
package us.zoom.whiteboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belrozo.whiteboard.R;

import us.zoom.prism.button.ZMPrismButton;
import us.zoom.prism.text.ZMPrismEditText;
import us.zoom.prism.topbar.ZMPrismSearchTopBar;

public final class SearchTopBarBinding implements ViewBinding {
    public final ViewGroup rootView;

    public View getRoot() {
        return rootView;
    }

    // --- Fields ---
    public final ZMPrismButton prismBtnBack;

    public final ZMPrismButton prismBtnClear;

    public final ZMPrismEditText prismEditText;

    public SearchTopBarBinding(ViewGroup rootView,
                               ZMPrismButton prismBtnBack,
                               ZMPrismButton prismBtnClear,
                               ZMPrismEditText prismEditText) {
        this.rootView = rootView;
        this.prismBtnBack = prismBtnBack;
        this.prismBtnClear = prismBtnClear;
        this.prismEditText = prismEditText;
    }

    public static SearchTopBarBinding inflate(LayoutInflater inflater,
                                              ZMPrismSearchTopBar rootView) {
        // Because a non-null root is passed, the inflated children are attached to rootView, which
        // is the view the lookups below then search.
        inflater.inflate(R.layout.zm_prism_search_top_bar_layout, rootView);
        int id = R.id.prismBtnBack;
        ZMPrismButton btnBack = ViewBindings.findChildViewById(rootView, id);
        if (btnBack != null) {
            id = R.id.prismBtnClear;
            ZMPrismButton btnClear = ViewBindings.findChildViewById(rootView, id);
            if (btnClear != null) {
                id = R.id.prismEditText;
                ZMPrismEditText editText = ViewBindings.findChildViewById(rootView, id);
                if (editText != null) {
                    id = R.id.space;
                    Space space = ViewBindings.findChildViewById(rootView, id);
                    if (space != null) {
                        return new SearchTopBarBinding(rootView, btnBack, btnClear, editText);
                    }
                }
            }
        }
        // id still holds the last id tried: if the clear button is absent, the message names
        // prismBtnClear, and the edit text and Space lookups never run.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
