/*
 * Web view UI for the whiteboard canvas fragment. After the base class creates the view, it keeps
 * a reference to the title view. Each time a web view is inserted, it hides that title and clears
 * the frame layout's padding.
 */
package us.zoom.whiteboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belrozo.whiteboard.R;

import us.zoom.component.features.webwhiteboard.ui.canvas.ZMWbCanvasFragmentKt;
import us.zoom.hybrid.safeweb.core.ZmSafeWebView;

public final class WbCanvasUi extends BaseWebViewUi<ZMWbCanvasFragmentKt> {
    public View titleView;
    public PopupWindow popupWindow;
    public WbCanvasUi(ZMWbCanvasFragmentKt zMWbWebViewFragment) {
        super(zMWbWebViewFragment);
    }

    public final void resetPadding() {
        // Does nothing until the base class has a frame layout, so calls made before the view
        // exists are skipped.
        if (frameLayout == null) {
            return;
        }
        WebWbSinkUseCase webWbSinkUseCase = (WebWbSinkUseCase) WbViewModels.instance.sinkUseCase.getValue();
        webWbSinkUseCase.getApi();
        frameLayout.setPadding(0, 0, 0, 0);
    }

    @Override
    public final String getTag() {
        return "ZMWbCanvasUI";
    }

    @Override
    public final void insertWebViewLayout(ZmSafeWebView zmSafeWebView) {
        super.insertWebViewLayout(zmSafeWebView);
        View view = this.titleView;
        if (view != null) {
            // 8 is View.GONE, so the title takes no space once the web view is in place. A null
            // title view, as before onCreateView, is skipped.
            view.setVisibility(8);
        }
        resetPadding();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        this.titleView = view.findViewById(R.id.clTitle);
        return view;
    }
}
