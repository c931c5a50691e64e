/*
 * Handles the positive button of the switch-whiteboard tip dialog. It logs the click, and if the
 * current whiteboard session reports its API ready and returns a non-null native API, it calls
 * hideBackClassicWBTip on that API.
 */
package us.zoom.component.features.webwhiteboard.dialog;

import android.content.DialogInterface;

import us.zoom.video_sdk.Logger2;
import us.zoom.whiteboard.NativeApi;
import us.zoom.whiteboard.WebWbSinkUseCase;
import us.zoom.whiteboard.WhiteboardState;

// 不再显示
public final class DontShowClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Logger2.log("ZmSwitchOldWbTipHelper", "click don't show btn");
        WebWbSinkUseCase useCase = WhiteboardState.INSTANCE.session.getValue();

        if (useCase.isApiReady()) {
            WebWbSinkUseCase useCase1 = WhiteboardState.INSTANCE.session.getValue();
            NativeApi api = useCase1.getApi();
            if (api != null) {
                api.hideBackClassicWBTip();
            }
        }

    }
}
