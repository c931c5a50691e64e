/*
 * Listens for configuration-change broadcasts and checks each time whether the UI mode type is
 * desk. It calls the listener only when the answer differs from the last one seen. The starting
 * state is read in the constructor, and unregister needs a prior register on the same context.
 */
package us.zoom.internal.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

/** Tells its listener when the device enters or leaves desktop (desk dock) mode. */
public class DesktopModeReceiver extends BroadcastReceiver {
    public interface DesktopModeListener {
        void onDesktopModeChange(boolean on);
    }

    private final DesktopModeListener listener;
    private boolean desktopMode;

    public DesktopModeReceiver(Context context, DesktopModeListener listener) {
        this.listener = listener;
        // Seeding from the current configuration means a device that is already docked raises no
        // event on the first broadcast.
        desktopMode = isDesktopMode(context);
    }

    private static boolean isDesktopMode(Context context) {
        int type = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return type == Configuration.UI_MODE_TYPE_DESK;
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = isDesktopMode(context);
        // Repeated broadcasts with no mode change, such as rotation, are filtered out here.
        if (now != desktopMode) {
            desktopMode = now;
            listener.onDesktopModeChange(now);
        }
    }
}
