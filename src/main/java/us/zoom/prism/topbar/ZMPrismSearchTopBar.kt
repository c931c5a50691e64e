/*
 * Search top bar for an AppBarLayout, with an edit field and back and clear buttons. Init inflates
 * the views, reads the hint and two background colours from styled attributes, and adds a text
 * watcher that shows the clear button only while there is text. When the app bar scrolls,
 * onOffsetChanged moves the bar and blends its background, and minimumHeight plus top padding sets
 * the collapsed height.
 */
package us.zoom.prism.topbar

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.graphics.ColorUtils
import com.google.android.material.appbar.AppBarLayout
import com.belrozo.whiteboard.R
import us.zoom.prism.button.ZMPrismButton
import us.zoom.prism.text.ZMPrismEditText
import us.zoom.whiteboard.AppBarAwareConstraintLayout
import us.zoom.whiteboard.ColorAttributeReader
import us.zoom.whiteboard.SearchTopBarBinding

class ZMPrismSearchTopBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismSearchTopBarStyle,
    defStyleRes: Int = 0
) : AppBarAwareConstraintLayout(
    context, attrs, defStyleAttr, defStyleRes
) {

    val edtSearch: ZMPrismEditText
    private val clearButton: ZMPrismButton

    /**
     * Background when fully expanded (fraction 0); collapseColor is the background when fully
     * collapsed (fraction 1).
     */
    private val expansionColor: Int
    private val collapseColor: Int

    init {
        minimumHeight = context.resources.getDimensionPixelSize(R.dimen.zm_prism_search_top_bar_min_height)
        val binding = SearchTopBarBinding.inflate(LayoutInflater.from(context), this)
        edtSearch = binding.prismEditText
        val backButton = binding.prismBtnBack
        clearButton = binding.prismBtnClear

        // Values come from XML first, then the default style attribute and resource; recycle only
        // after every value has been read.
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.ZMPrismSearchTopBar, defStyleAttr, defStyleRes
        )

        // A missing hint becomes an empty string, not null.
        edtSearch.hint = typedArray.getText(R.styleable.ZMPrismSearchTopBar_android_hint) ?: ""

        expansionColor = ColorAttributeReader.resolveColor(
            context,
            typedArray,
            R.styleable.ZMPrismSearchTopBar_prismExpansionBackgroundColor,
            R.color.background_bg_darker_neutral
        )

        collapseColor = ColorAttributeReader.resolveColor(
            context,
            typedArray,
            R.styleable.ZMPrismSearchTopBar_prismCollapseBackgroundColor,
            R.color.zm_prism_top_bar_default_collapse_color
        )

        typedArray.recycle()

        backButton.setOnClickListener { onBackClick(this, it) }
        clearButton.setOnClickListener { onClearClick(this, it) }
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, including the clear, so the clear button's visibility
                // follows the text.
                updateClearButton()
            }
        })
    }

    private fun updateClearButton() {
        clearButton.visibility = if (edtSearch.text.isNullOrEmpty()) GONE else VISIBLE
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // verticalOffset goes from 0 when expanded down to minus totalScrollRange, so translation
        // is zero or positive.
        val translation = -verticalOffset.toFloat()
        setTranslationY(translation)
        // 根据偏移量计算背景颜色
        val fraction = if (appBarLayout.totalScrollRange > 0) translation / appBarLayout.totalScrollRange else 0f
        // 动画执行中的颜色插值
        if (expansionColor != collapseColor) {
            // Example: offset -50 with range 200 gives fraction 0.25, a quarter of the way to
            // collapseColor; with equal colours the background is never set here.
            setBackgroundColor(
                ColorUtils.blendARGB(expansionColor, collapseColor, fraction)
            )
        }
    }

    // 覆盖 setPadding 方法以确保设置padding后更新最小高度
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        val minHeight =
            context.resources.getDimensionPixelSize(R.dimen.zm_prism_search_top_bar_min_height)
        // With EXIT_UNTIL_COLLAPSED the bar stops at its minimum height, so a base of 56px with
        // top padding 24 keeps 80px visible.
        minimumHeight = minHeight + top
    }

    override fun getScrollFlags(): Int {
        return AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
            AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
    }

    fun getActionListener(): ActionListener? = null

    fun setActionListener(actionListener: ActionListener?) {
    }

    fun getText(): String = edtSearch.text?.toString() ?: ""

    interface ActionListener {}

    companion object {
        private fun onBackClick(bar: ZMPrismSearchTopBar, view: View) {
        }

        private fun onClearClick(bar: ZMPrismSearchTopBar, view: View) {
            // Emptying the field fires afterTextChanged, which hides the clear button.
            bar.edtSearch.setText(null as String?)
        }
    }
}
