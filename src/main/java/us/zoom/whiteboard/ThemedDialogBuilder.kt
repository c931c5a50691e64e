/*
 * Builds a PrismDialog from settings gathered in params. The constructor resolves the theme from
 * ZMPrismDialogStyle and prepares, once, a rounded background with an elevation overlay plus its
 * insets. create() wraps the context in that theme, applies params' window settings, cancel flags
 * and listeners, and, only when the dialog has a window, installs the inset background and a touch
 * listener.
 */
package us.zoom.whiteboard

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.InsetDrawable
import android.util.TypedValue

import androidx.annotation.StyleRes
import androidx.core.view.ViewCompat

import com.belrozo.whiteboard.R

class ThemedDialogBuilder(context: Context) {
    @JvmField
    val params: ZMPrismDialogController.Builder = ZMPrismDialogController.Builder(context)

    @StyleRes
    private var themeResId: Int

    private val elevationOverlay: PrismRoundedDrawable

    private val insets: Rect

    init {
        themeResId = Resources.ID_NULL
        val themeAttr = TypedValue()
        context.theme.resolveAttribute(R.attr.ZMPrismDialogStyle, themeAttr, true)
        themeResId = themeAttr.resourceId
        elevationOverlay = PrismRoundedDrawable(context, null, DIALOG_STYLE_ATTR, DIALOG_STYLE_RES)
        elevationOverlay.initializeElevationOverlay(context)
        insets = PrismDialog.BackgroundInsets.computeInsets(context, DIALOG_STYLE_ATTR, DIALOG_STYLE_RES)
    }

    fun create(): PrismDialog {
        val dialog = PrismDialog(PrismThemeOverlay.wrap(params.context, null, 0, themeResId))

        // Apply the root delegate settings to the dialog
        params.apply(dialog.windowDelegate)

        dialog.setCancelable(params.cancelable)
        // Touching outside is turned on only for cancelable dialogs; a non-cancelable one keeps
        // its existing setting.
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true)
        }

        dialog.setOnCancelListener(params.onCancelListener)
        dialog.setOnDismissListener(params.onDismissListener)

        val window = dialog.window
        // Without a window the dialog still carries params' settings but gets no background,
        // elevation or touch listener.
        if (window == null) {
            return dialog
        }

        val dialogContainer = window.decorView
        // One overlay serves every create(), so each call resets its elevation from the newest
        // dialog's decor view.
        elevationOverlay.setElevation(ViewCompat.getElevation(dialogContainer))

        val background = InsetDrawable(elevationOverlay, insets.left, insets.top, insets.right, insets.bottom)
        window.setBackgroundDrawable(background)

        // The listener gets the same insets that surround the background.
        dialogContainer.setOnTouchListener(
            DialogTouchOutsideListener(dialog, insets),
        )

        return dialog
    }

    companion object {
        private val DIALOG_STYLE_ATTR: Int = R.attr.ZMPrismDialogStyle

        private val DIALOG_STYLE_RES: Int = R.style.ZMPrismAlertDialog
    }
}
