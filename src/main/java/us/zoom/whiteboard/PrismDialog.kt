/*
 * Provides an AppCompat dialog that hands content setup and title display to a DialogDelegate
 * built in the constructor. The dialog also copies the fullscreen flag from the window it is shown
 * over. onCreate runs the delegate's setup after base creation, and setTitle keeps the base title,
 * the delegate's title and its title view in step. BackgroundInsets resolves four background
 * insets from styled attributes, uses dp defaults when they are absent, and mirrors them for
 * right-to-left layouts.
 */
package us.zoom.whiteboard

import android.content.Context
import android.content.DialogInterface
import android.content.res.TypedArray
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.belrozo.whiteboard.R

class PrismDialog(context: Context) :
    AppCompatDialog(context, DEFAULT_THEME_RES_ID),
    DialogInterface {

    companion object {
        /**
         * Passing 0 lets AppCompatDialog resolve the theme from the context's dialogTheme
         * attribute.
         */
        const val DEFAULT_THEME_RES_ID: Int = 0
    }

    val windowDelegate: DialogDelegate

    init {
        val context = getContext()
        // Dialog creates its window in its own constructor, so window is already set when this
        // init block runs.
        windowDelegate = DialogDelegate(
            context,
            this,
            this.window!!,
        )

        // Follow the fullscreen flag of the window this dialog is shown over
        window?.let { w ->
            context.findWindow()?.let { parentWindow ->
                if ((parentWindow.attributes.flags and
                            WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
                    w.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                }
            }
        }
    }

    override fun dismiss() {
        // Dismissing a dialog that is not showing does nothing.
        if (isShowing) {
            super.dismiss()
            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        return windowDelegate.setupContent()
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        windowDelegate.title = title
        // If titleView is null, only the stored title on the delegate changes here.
        windowDelegate.titleView?.text =
            title
    }

    object BackgroundInsets {
        @JvmStatic
        fun computeInsets(context: Context, insetTheme: Int, minTouchRes: Int): Rect {
            // No AttributeSet is passed, so values come only from the insetTheme style attribute
            // and the minTouchRes default style.
            val ta: TypedArray = context.obtainStyledAttributes(
                null,
                R.styleable.ZMPrismDialog,
                insetTheme,
                minTouchRes
            )
            // Defaults are 24 dp for the sides and 80 dp for top and bottom: at density 2.625, 24
            // * 2.625 + 0.5 = 63.5 gives 63 px, and 80 * 2.625 + 0.5 = 210.5 gives 210 px.
            val insetStart = ta.getDimensionPixelSize(
                R.styleable.ZMPrismDialog_prismBackgroundInsetStart,
                (context.resources.displayMetrics.density * 24f + 0.5).toInt()
            )
            val insetTop = ta.getDimensionPixelSize(
                R.styleable.ZMPrismDialog_prismBackgroundInsetTop,
                (context.resources.displayMetrics.density * 80f + 0.5).toInt()
            )
            val insetEnd = ta.getDimensionPixelSize(
                R.styleable.ZMPrismDialog_prismBackgroundInsetEnd,
                (context.resources.displayMetrics.density * 24f + 0.5).toInt()
            )
            val insetBottom = ta.getDimensionPixelSize(
                R.styleable.ZMPrismDialog_prismBackgroundInsetBottom,
                (context.resources.displayMetrics.density * 80f + 0.5).toInt()
            )
            // Recycled after all four reads; the TypedArray must not be touched after this.
            ta.recycle()
            // Rect takes left then right, so in RTL the start inset becomes the right edge: start
            // 63 and end 30 yield Rect(30, top, 63, bottom).
            return if (context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                Rect(insetEnd, insetTop, insetStart, insetBottom)
            } else {
                Rect(insetStart, insetTop, insetEnd, insetBottom)
            }
        }
    }
}
