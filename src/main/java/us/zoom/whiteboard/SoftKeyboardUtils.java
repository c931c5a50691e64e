/*
 * Hides, shows and detects the on-screen keyboard for a view. Hiding and showing prefer the view's
 * window insets controller and fall back to InputMethodManager when no controller is returned.
 * Detection reads root window insets on Android R and later. On older versions it combines an
 * accepting-text check with a visible-frame height check.
 */
package us.zoom.whiteboard;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.video_sdk.Logger2;

public final class SoftKeyboardUtils {

    public static void hideSoftKeyboard(View view) {
        WindowInsetsControllerCompat controllerCompat = ViewCompat.getWindowInsetsController(view);
        if (controllerCompat != null) {
            controllerCompat.hide(WindowInsetsCompat.Type.ime());
        } else {
            // This path is reached when no insets controller is available. A missing service
            // leaves the keyboard untouched.
            InputMethodManager imm = ContextCompat.getSystemService(view.getContext(), InputMethodManager.class);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Focuses the view and shows the IME for it; the same two ways as hideSoftKeyboard.
     */
    public static void showSoftKeyboard(View view) {
        // Focus comes first so the IME, shown by either path, targets this view.
        view.requestFocus();
        WindowInsetsControllerCompat controllerCompat = ViewCompat.getWindowInsetsController(view);
        if (controllerCompat != null) {
            controllerCompat.show(WindowInsetsCompat.Type.ime());
        } else {
            InputMethodManager imm = ContextCompat.getSystemService(view.getContext(), InputMethodManager.class);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }
    }

    /**
     * Returns false for a null context or any exception. A null view also ends in false through
     * the catch.
     */
    public static boolean isSoftKeyboardShowing(Context context, View view) {
        if (context == null) {
            return false;
        }
        try {
            boolean isKeyboardVisible = false;
            if (ZmOsUtils.isAtLeastR()) {
                WindowInsets insets = view.getRootWindowInsets();
                // Null insets count as the keyboard being hidden.
                isKeyboardVisible = insets != null && insets.isVisible(WindowInsets.Type.ime());
                Logger2.d("isSoftKeyboardShow", "IME visible: " + isKeyboardVisible, new Object[0]);
                return isKeyboardVisible;
            }

            // The fallback takes the service from the passed context rather than from the view.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return false;
            }

            // Check if the input method is active (keyboard is shown)
            boolean imeShown = imm.isAcceptingText();

            // Check keyboard height by comparing screen height with the bottom of the visible window frame
            Rect displayFrame = new Rect();
            view.getWindowVisibleDisplayFrame(displayFrame);
            int screenHeight = view.getResources().getDisplayMetrics().heightPixels;
            // Example: a screen height of 2400 and a visible frame bottom of 1500 give 900 px,
            // which counts as shown. A frame reaching 2400 gives 0.
            int keyboardHeight = screenHeight - displayFrame.bottom;
            
            // Consider keyboard shown if height is significant (e.g., > 100px)
            int minKeyboardHeight = 100; // Minimum keyboard height in pixels
            boolean keyboardHeightShown = keyboardHeight > minKeyboardHeight;
            
            // Combine both methods for accuracy
            isKeyboardVisible = imeShown && keyboardHeightShown;
           

            Logger2.d("isSoftKeyboardShow", 
                "isSoftKeyboardShowing (fallback): isAcceptingText=" + imeShown 
                    + ", keyboardHeight=" + keyboardHeight 
                    + ", keyboardVisible=" + isKeyboardVisible, 
                new Object[0]);
            
            return isKeyboardVisible;
            
        } catch (Exception e) {
            Logger2.e("isSoftKeyboardShow", "Exception in isSoftKeyboardShowing", e);
            return false;
        }
    }

}
