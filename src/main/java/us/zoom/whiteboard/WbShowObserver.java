/*
 * Observer for the show-whiteboard flag. Each non-null value is logged under the ZMWbCanvasLogic
 * tag, and only true triggers loadUrl(true); false is just logged and null is ignored.
 */
package us.zoom.whiteboard;

import androidx.lifecycle.Observer;

public final class WbShowObserver implements Observer {
    public final WbCanvasLogic logic;

    public WbShowObserver(WbCanvasLogic wbCanvasLogic) {
        this.logic = wbCanvasLogic;
    }

    @Override
    public void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        if (bool != null) {
            us.zoom.video_sdk.Logger2.log("ZMWbCanvasLogic", "ShowWbUI,onChanged: " + bool, new Object[0]);
            if (bool.booleanValue()) {
                logic.loadUrl(true);
            }
        }
    }
}
