/*
 * A broadcast receiver for system close-dialog broadcasts that logs their extras, keys and reason.
 * It tells the attached ZMActivity when the home or recent-apps action triggered the broadcast.
 * The activity field has to be set by the owner; until then, broadcasts are only logged.
 */
package us.zoom.whiteboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Objects;
import java.util.Set;

import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.NavigationUtil;

public final class SystemDialogReceiver extends BroadcastReceiver {
    public boolean dismissed = false;
    public ZMActivity activity;

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Null intents and any other action are ignored.
        if (intent != null && Objects.equals(intent.getAction(), "android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
            Bundle extras = intent.getExtras();
            // An intent without extras stops here, so its reason is never checked.
            if (extras == null) {
                Logger2.log("ZmCloseSystemDialogBroadcastReceiver", "bundl == null return ", new Object[0]);
                return;
            }
            Logger2.log("ZmCloseSystemDialogBroadcastReceiver", "ACTION_CLOSE_SYSTEM_DIALOGS intent=" + extras, new Object[0]);
            Set<String> keySet = extras.keySet();
            Logger2.log("ZmCloseSystemDialogBroadcastReceiver", "ACTION_CLOSE_SYSTEM_DIALOGS keys=" + keySet, new Object[0]);
            if (keySet != null && !keySet.isEmpty()) {
                for (String key : keySet) {
                    Logger2.log(SystemDialogReceiver.class.getName(), "ACTION_CLOSE_SYSTEM_DIALOGS key=" + key, new Object[0]);
                }
            }
            String stringExtra = intent.getStringExtra("reason");
            Logger2.log(SystemDialogReceiver.class.getName(), "ACTION_CLOSE_SYSTEM_DIALOGS reason=" + stringExtra, new Object[0]);
            Logger2.log(SystemDialogReceiver.class.getName(), "ACTION_CLOSE_SYSTEM_DIALOGS mKeyListener=" + this.activity, new Object[0]);
            ZMActivity zmActivity = this.activity;
            if (zmActivity == null) {
                return;
            }
            // Home and recents both end in onHomeOrRecentPressed; only the log line differs.
            // "fs_gesture" counts only when NavigationUtil reports full-screen gestures enabled,
            // so that reason with gestures off does nothing.
            if ("homekey".equals(stringExtra)) {
                Logger2.log(zmActivity.logTag, "onHomePressed() called", new Object[0]);
                zmActivity.onHomeOrRecentPressed();
            } else if ("recentapps".equals(stringExtra) || (NavigationUtil.isFullScreenGestureEnabled(context) && "fs_gesture".equals(stringExtra))) {
                Logger2.log(zmActivity.logTag, "onRecentPressed() called", new Object[0]);
                zmActivity.onHomeOrRecentPressed();
            }
        }
    }
}
