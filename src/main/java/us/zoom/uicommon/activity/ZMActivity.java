package us.zoom.uicommon.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import us.zoom.uicommon.fragment.ZMFragmentResultHandler;
import us.zoom.video_sdk.Logger2;
import us.zoom.whiteboard.SystemDialogReceiver;
import us.zoom.whiteboard.WindowEdgeToEdge;

/**
 * Base activity of the kit. It routes permission results that PermissionRequester asked for on a
 * fragment's behalf back to that fragment, hands fragment results on (ZMFragmentResultHandler) and
 * keeps the window edge-to-edge once a page asks for it (again on each resume and configuration
 * change), and while started hears the home and recent-apps keys (SystemDialogReceiver).
 */
public class ZMActivity extends AppCompatActivity {

    /** Tag for this activity's log lines (the class's simple name). */
    @NonNull
    public String logTag = getClass().getSimpleName();

    /** Set by pages that draw behind the system bars; read on each resume and configuration change. */
    public boolean configEnabled = false;

    /** Permission requests made for fragments: the id is in the upper 16 bits of the request code, plus one. */
    @NonNull
    public final AtomicInteger requestCounter = new AtomicInteger();
    @NonNull
    public final Map<Integer, WeakReference<Fragment>> requestFragments = new HashMap<>();

    @NonNull
    private final ZMFragmentResultHandler fragmentResultHandler = new ZMFragmentResultHandler();

    @NonNull
    public ZMFragmentResultHandler getFragmentResultHandler() {
        return fragmentResultHandler;
    }

    public boolean getEdgeToEdgeEnabled() {
        return configEnabled;
    }

    public void setEdgeToEdgeEnabled(boolean enabled) {
        configEnabled = enabled;
        applyEdgeToEdge();
    }

    private void applyEdgeToEdge() {
        if (configEnabled) {
            WindowEdgeToEdge.applyEdgeToEdge(getWindow());
        }
    }

    @NonNull
    private final SystemDialogReceiver systemDialogReceiver = new SystemDialogReceiver();

    @Override
    protected void onStart() {
        super.onStart();
        systemDialogReceiver.activity = this;
        ContextCompat.registerReceiver(this, systemDialogReceiver,
                new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(systemDialogReceiver);
        systemDialogReceiver.activity = null;
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyEdgeToEdge();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyEdgeToEdge();
    }

    /** Called when the user leaves with the home key or the recent-apps key (SystemDialogReceiver). */
    public void onHomeOrRecentPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        int requestId = (requestCode >> 16) - 1;
        WeakReference<Fragment> ref = requestId >= 0 ? requestFragments.remove(requestId) : null;
        if (ref == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        Fragment fragment = ref.get();
        if (fragment == null || !fragment.isAdded()) {
            Logger2.warn(logTag, "onRequestPermissionsResult: fragment gone, request " + requestId);
            return;
        }
        fragment.onRequestPermissionsResult(requestCode & 0xFFFF, permissions, grantResults);
    }
}
