/*
 * Shows a web page's custom view fullscreen over the activity's decor view and sets the window and
 * system UI flags for it. enterFullscreen stores the current orientation and system UI visibility
 * in fields before changing them. applyFullscreenFlags then derives the new visibility from that
 * stored value, so the store must happen first. Only one custom view is held at a time; a second
 * request is refused through its own callback.
 */
package us.zoom.whiteboard;

import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public final class FullscreenHelper implements FullscreenController {
    /**
     * Non-null while a custom view is shown; enterFullscreen uses it to refuse a second view.
     */
    public View customView;
    public int originalOrientation;
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * The decor view's visibility bits as read on entry. applyFullscreenFlags bases both entry and
     * exit on this value, not on the live one.
     */
    public int originalSystemUiVisibility;

    public final void applyFullscreenFlags(FragmentActivity fragmentActivity, boolean fullscreen) {
        int visibility;
        int original = this.originalSystemUiVisibility;
        // Only touch the system UI when the page did not already hide the status or navigation bar.
        if ((original & 4) == 0 && (original & 2) == 0) {
            if (fullscreen) {
                // Window flag 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN; it is added on
                // entry and cleared on exit.
                fragmentActivity.getWindow().addFlags(1024);
                int flags;
                // 4096 is SYSTEM_UI_FLAG_IMMERSIVE_STICKY and 4 is SYSTEM_UI_FLAG_FULLSCREEN. For
                // example, a saved value of 0 gives 4100, then 2048 (IMMERSIVE) and 2
                // (HIDE_NAVIGATION) are added to reach 6150. A saved value of 4096 starts from 4
                // and ends at 2054.
                if ((this.originalSystemUiVisibility & 4096) == 0) {
                    flags = 4100;
                } else {
                    flags = 4;
                }
                if ((this.originalSystemUiVisibility & 2048) == 0) {
                    flags |= 2048;
                }
                visibility = (this.originalSystemUiVisibility & 2) == 0 ? flags | 2 : flags;
            } else {
                fragmentActivity.getWindow().clearFlags(1024);
                // On exit, the result is 256 (SYSTEM_UI_FLAG_LAYOUT_STABLE) when the saved value
                // lacked the sticky bit, and 0 when it had it.
                if ((this.originalSystemUiVisibility & 4096) == 0) {
                    visibility = 256;
                } else {
                    visibility = 0;
                }
            }
            fragmentActivity.getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
    }

    public final void enterFullscreen(FragmentActivity fragmentActivity, View view, WebChromeClient.CustomViewCallback callback) {
        if (this.customView != null) {
            // The new view is refused and told it is hidden, while the view already shown and the
            // saved state stay as they are.
            callback.onCustomViewHidden();
            return;
        }
        View decorView = fragmentActivity.getWindow().getDecorView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.customView = view;
        // If the decor view is not a FrameLayout, customView is still recorded but the view is not
        // attached.
        if (decorView instanceof FrameLayout) {
            ((FrameLayout) decorView).addView(view, layoutParams);
        }
        // Orientation and visibility are read before setRequestedOrientation and
        // applyFullscreenFlags change them; reading them afterwards would store the fullscreen
        // values instead.
        this.originalOrientation = fragmentActivity.getRequestedOrientation();
        this.originalSystemUiVisibility = fragmentActivity.getWindow().getDecorView().getSystemUiVisibility();
        fragmentActivity.setRequestedOrientation(10);
        applyFullscreenFlags(fragmentActivity, true);
        this.customViewCallback = callback;
    }
}
