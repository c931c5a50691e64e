/*
 * Serves as the tip listener of the switch-whiteboard dialog. On click it logs the choice and
 * returns early unless the current session reports its API ready. Only then does it read the
 * native API from the session.
 */
package us.zoom.component.features.webwhiteboard.dialog;

import android.content.DialogInterface;

import us.zoom.video_sdk.Logger2;
import us.zoom.whiteboard.WebWbSinkUseCase;
import us.zoom.whiteboard.WhiteboardState;

public final class OpenOldWbClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Logger2.log("ZmSwitchOldWbTipHelper", "click open old wb btn");
        WebWbSinkUseCase useCase = WhiteboardState.INSTANCE.session.getValue();
        // Returning here keeps the API lookups below from running before the session's API is
        // ready.
        if (!useCase.isApiReady()) {
            return;
        }
        WebWbSinkUseCase useCase1 = WhiteboardState.INSTANCE.session.getValue();
        useCase1.getApi();
        WebWbSinkUseCase useCase2 = WhiteboardState.INSTANCE.session.getValue();
        useCase2.getApi();
    }
}
