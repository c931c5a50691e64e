/*
 * A six-column grid of rounded color swatches followed by one round add button. setColorList or
 * setColorHexList replace the colors and rebuild every child view. A posted pass reads the width
 * after layout and rebuilds again with even horizontal gaps. Tapping a swatch moves the stroke and
 * checkmark to it, records selectedColor and notifies onColorSelectedListener, while the add
 * button only notifies onAddColorBtnClickedListener.
 */
package us.zoom.prism.colorpicker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.belrozo.whiteboard.R
import us.zoom.prism.layout.ZMPrismGridLayout
import kotlin.math.ceil

class ZMPrismColorGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ZMPrismGridLayout(context, attrs, defStyleAttr) {
    var onColorSelectedListener: ((color:Int) -> Unit)? = null

    var onAddColorBtnClickedListener: (() -> Unit)? = null

    val colorList:List<String>
        get() = colors.map { String.format("#%06X", 0xFFFFFF and it) }

    val colorListCount:Int
        get() = colors.count()

    private val padding = resources.getDimensionPixelSize(R.dimen.zm_prism_color_picker_view_padding)
    private val swatchWidth = resources.getDimensionPixelSize(R.dimen.zm_prism_color_grid_view_swatch_width)
    private var horizontalSpacing = 0
    private var selectedView:View? = null
    var selectedColor:Int = 0
        private set
    private var colors:MutableList<Int> = mutableListOf()

    init {
        columnCount = 6
        // The extra one leaves a cell for the add button; with the list still empty here, this
        // gives one row.
        rowCount = ceil((colors.size + 1) / 6.0).toInt()
        // Posted so that width is known; until it runs, swatches are laid out with zero spacing.
        post { updateSpacing() }
    }

    private fun updateSpacing() {
        // Spreads the leftover width over the five gaps between six swatches: width 360 and swatch
        // width 40 give (360 - 240) / 5 = 24.
        horizontalSpacing = (width - swatchWidth * 6) / 5
        layoutSwatches(horizontalSpacing)
    }

    fun setColorHexList(colorList:List<String>){
        val intList = colorList.map {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
            // happens before the current colors are cleared.
            Color.parseColor(it)
        }
        setColorList(intList)
    }

    fun setColorList(colorList: List<Int>) {
        colors.clear()
        colors.addAll(colorList)
        layoutSwatches(horizontalSpacing)
    }

    private fun layoutSwatches(spacing: Int) {
        removeAllViews()

        colors.forEachIndexed { index, color ->
            val swatch = View(context)
            swatch.layoutParams =
                ViewGroup.MarginLayoutParams(swatchWidth, swatchWidth).apply {
                    // Only the sixth column of each row gets no right gap, so a full row spans the
                    // measured width.
                    if (index % 6 != 5) {
                        setMargins(0, padding / 2, spacing, padding / 2)
                    } else {
                        setMargins(0, padding / 2, 0, padding / 2)
                    }
                }
            val background = GradientDrawable()
            background.shape = GradientDrawable.RECTANGLE
            background.setColor(color)
            background.cornerRadius =
                swatch.resources.getDimension(R.dimen.zm_prism_color_grid_view_swatch_radius)
            swatch.background = background

            swatch.setOnClickListener {
                // Clears the stroke from the previously selected swatch before outlining this one
                // with a 2 dp primary border.
                selectedView?.background.let { drawable ->
                    (drawable as? GradientDrawable)?.setStroke(0, Color.TRANSPARENT)
                }

                selectedView?.foreground = null

                background.setStroke(
                    (2 * swatch.context.resources.displayMetrics.density).toInt(),
                    ContextCompat.getColor(
                        swatch.context,
                        R.color.border_border_primary
                    )
                )


                selectSwatch(swatch, color)
                selectedColor = color
                onColorSelectedListener?.invoke(color)
            }

            // Restores the checkmark after a rebuild. selectedColor starts at 0, which equals
            // Color.TRANSPARENT, so a transparent swatch is marked before any tap. With duplicate
            // colors, each match is marked and selectedView ends on the last one.
            if (selectedColor == color) {
                selectSwatch(swatch, color)
            }

            addView(swatch)
        }

        // The add button always follows the last color and has no right margin.
        val addSwatch = View(context)
        addSwatch.layoutParams =
            ViewGroup.MarginLayoutParams(swatchWidth, swatchWidth).apply {
                setMargins(0, padding / 2, 0, padding / 2)
            }
        addSwatch.backgroundTintList =
            ContextCompat.getColorStateList(addSwatch.context, R.color.zm_prism_basic_button_secondary_bg_color)
        val addSwatchBG = GradientDrawable()
        addSwatchBG.shape = GradientDrawable.OVAL
        addSwatchBG.setColor(
            ContextCompat.getColor(addSwatch.context, R.color.zm_prism_basic_button_secondary_bg_color)
        )

        addSwatch.background = addSwatchBG

        val foregroundDrawable = ContextCompat.getDrawable(
            addSwatch.context,
            R.drawable.zm_prism_color_picker_icon_add_swatch
        )
        foregroundDrawable?.setTint(ContextCompat.getColor(addSwatch.context, R.color.text_text_stronger_neutral))
        addSwatch.foreground = foregroundDrawable
        addSwatch.foregroundGravity = Gravity.CENTER
        addSwatch.setOnClickListener {
            onAddColorBtnClickedListener?.invoke()
        }
        addView(addSwatch)
    }

    private fun selectSwatch(view: View, color: Int) {
        val checkmarkDrawable =
            ContextCompat.getDrawable(context, R.drawable.zm_prism_color_picker_icon_select)
        // Light colors get a black checkmark, and dark or fully transparent ones get a white one:
        // white (luminance 1.0) takes black, while pure blue (about 0.07) takes white.
        if (color != Color.TRANSPARENT && ColorUtils.calculateLuminance(color) > 0.5) {
            checkmarkDrawable?.setTint(Color.BLACK)
        } else {
            checkmarkDrawable?.setTint(Color.WHITE)
        }
        view.foreground = checkmarkDrawable
        view.foregroundGravity = Gravity.CENTER
        selectedView = view
    }
}
