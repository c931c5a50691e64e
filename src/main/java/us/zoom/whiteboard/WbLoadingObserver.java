/*
 * Lifecycle observer that makes the canvas UI reset its padding whenever a non-null Boolean
 * arrives, whether true or false; null values are ignored.
 */
package us.zoom.whiteboard;

import androidx.lifecycle.Observer;

public final class WbLoadingObserver implements Observer {
    public final WbCanvasLogic logic;

    public WbLoadingObserver(WbCanvasLogic wbCanvasLogic) {
        this.logic = wbCanvasLogic;
    }

    @Override
    public void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        if (bool == null) {
            return;
        }
        ((WbCanvasUi) this.logic.mUi).resetPadding();
    }
}
