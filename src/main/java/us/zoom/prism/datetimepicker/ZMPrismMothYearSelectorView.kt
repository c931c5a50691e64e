/*
 * Builds a month-and-year picker from two vertical RecyclerViews that snap their centred row to a
 * fixed highlight band. setUp inflates the layout, adds gradient fades at top and bottom, fills
 * the year range and orders the two columns by the locale's short date pattern. It then hooks a
 * snap listener to each list. onLayout pads both lists so their end rows can reach the centre
 * band, and it does the first scroll only once. Each snap callback updates the shared selected
 * index, rebinds the old and new rows so their colours change, and reports a (year, zero-based
 * month) pair to onDateSelectedListener.
 */
package us.zoom.prism.datetimepicker

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.belrozo.whiteboard.R
import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import us.zoom.prism.baseview.ZMPrismView
import us.zoom.prism.layout.ZMPrismFrameLayout
import us.zoom.prism.layout.ZMPrismLinearLayout
import us.zoom.prism.recyclerview.ZMPrismRecyclerView
import us.zoom.prism.text.ZMPrismTextView
import us.zoom.whiteboard.SnapPositionListener
import us.zoom.whiteboard.WbLayoutBinding

class ZMPrismMothYearSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ZMPrismFrameLayout(context, attrs, defStyleAttr) {

    private val monthAdapter = MonthAdapter()
    private val yearAdapter = YearAdapter()

    private lateinit var monthList: ZMPrismRecyclerView
    private lateinit var yearList: ZMPrismRecyclerView
    private lateinit var selectedItemBackground: ZMPrismView

    private val highlightColor = ContextCompat.getColor(context, R.color.fill_fill_default)
    private val fadeColor = ContextCompat.getColor(context, R.color.zm_prism_date_time_picker_fade_color)

    var onDateSelectedListener: ((year: Int, month: Int) -> Unit)? = null

    /**
     * DateFormatSymbols.months returns a 13th, empty entry for calendars with 12 months. Filtering
     * it out leaves indices 0..11, matching Calendar.MONTH.
     */
    private val months: MutableList<String> = DateFormatSymbols(Locale.getDefault()).months.filter { it.isNotEmpty() }.toMutableList()
    private val years: ArrayList<Int> = arrayListOf()

    /**
     * Both indexes start at 0, so the first row of each list is selected: January and the first
     * year in the years list.
     */
    private var selectedMonthIndex = 0
    private var selectedYearIndex = 0

    /**
     * Property initializers declared above this block run before it, so months, the colours and
     * the adapters are ready for setUp. initialScrollDone is initialized later, which works
     * because only onLayout reads it.
     */
    init {
        setUp(context)
    }

    private fun setUp(context: Context) {
        // The layout is inflated without attaching it and then added explicitly as the single
        // child of this frame.
        val rootView = LayoutInflater.from(context).inflate(R.layout.zm_prism_month_year_picker_layout, this, false)
        addView(rootView)

        // Bind the views of the inflated layout
        fun missingView(id: Int): NullPointerException =
            NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

        val bottomFadeView = ViewBindings.findChildViewById<View>(rootView, R.id.bottomFadeView)
            ?: throw missingView(R.id.bottomFadeView)
        val dateContainer = ViewBindings.findChildViewById<ZMPrismLinearLayout>(rootView, R.id.dateContainer)
            ?: throw missingView(R.id.dateContainer)
        val selectedItemBg = ViewBindings.findChildViewById<ZMPrismView>(rootView, R.id.selectedItemBg)
            ?: throw missingView(R.id.selectedItemBg)
        val topFadeView = ViewBindings.findChildViewById<View>(rootView, R.id.topFadeView)
            ?: throw missingView(R.id.topFadeView)
        val binding = WbLayoutBinding(rootView as ZMPrismFrameLayout, bottomFadeView, dateContainer, selectedItemBg, topFadeView)

        selectedItemBackground = selectedItemBg

        // A two-stop gradient runs from the highlight colour to the fade colour, top to bottom.
        val defaultGradientDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            colors = intArrayOf(
                highlightColor,
                fadeColor
            )
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
        }
        // Each fade view gets its own mutated copy, so a change to one view's background does not
        // show up on the other.
        val gradientDrawable = defaultGradientDrawable.constantState?.newDrawable()?.mutate()
        topFadeView.background = gradientDrawable

        val secondGradientDrawable = defaultGradientDrawable.constantState?.newDrawable()?.mutate()
        bottomFadeView.background = secondGradientDrawable

        // setUp runs only from init, so the list is empty here. The inclusive range gives 21
        // years, for example 2014..2034 when the current year is 2024.
        if (years.isEmpty()) {
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            years.clear()
            years.addAll((currentYear - 10..currentYear + 10).toList())
        }

        // This paint uses the same 20sp sans-serif settings as the rows. Measuring the longest
        // month name with it gives the width of the month column.
        val paint = TextPaint().apply {
            isAntiAlias = true
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, context.resources.displayMetrics)
            typeface = Typeface.SANS_SERIF
        }

        val monthWidth = months.maxOf { paint.measureText(it) }.toInt()

        // The month column is fixed to the widest month name. The year column below wraps its
        // content.
        monthList = ZMPrismRecyclerView(context).apply {
            layoutParams = LinearLayout.LayoutParams(monthWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            overScrollMode = OVER_SCROLL_ALWAYS
            clipToPadding = false
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = monthAdapter
            edgeEffectFactory = OverscrollEdgeEffectFactory()
        }

        yearList = ZMPrismRecyclerView(context).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            overScrollMode = View.OVER_SCROLL_ALWAYS
            clipToPadding = false
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = yearAdapter
            edgeEffectFactory = OverscrollEdgeEffectFactory()
        }

        // The margin goes on the side of the year column that faces the month column, whichever
        // order the columns are in.
        val margin = resources.getDimensionPixelSize(R.dimen.zm_prism_month_year_selector_margin)
        if (isYearFirstLocale()) {
            dateContainer.addView(yearList)
            dateContainer.addView(monthList)
            (yearList.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.marginEnd = margin
                yearList.layoutParams = it
            }
        } else {
            dateContainer.addView(monthList)
            dateContainer.addView(yearList)
            (yearList.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.marginStart = margin
                yearList.layoutParams = it
            }
        }

        // Each list gets its own LinearSnapHelper. Its SnapPositionListener is given that helper
        // and a callback that takes a position.
        val snapMonthHelper = LinearSnapHelper()
        snapMonthHelper.attachToRecyclerView(monthList)
        val snapYearHelper = LinearSnapHelper()
        snapYearHelper.attachToRecyclerView(yearList)

        monthList.addOnScrollListener(SnapPositionListener(snapMonthHelper, ::onMonthSnapped))
        yearList.addOnScrollListener(SnapPositionListener(snapYearHelper, ::onYearSnapped))
    }

    /**
     * The index is stored before notifying, so onBindViewHolder repaints the previous row neutral
     * and the new row stronger. The listener receives the current year and the zero-based month.
     * Example: snapping to row 2 reports March.
     */
    private fun onMonthSnapped(position: Int) {
        val previousIndex = selectedMonthIndex
        selectedMonthIndex = position
        monthList.smoothScrollToPosition(position)
        monthAdapter.notifyItemChanged(previousIndex)
        monthAdapter.notifyItemChanged(selectedMonthIndex)
        onDateSelectedListener?.invoke(years[selectedYearIndex], position)
    }

    /**
     * This mirrors onMonthSnapped. It reports the year value itself, for example years[10] is the
     * current year, together with the current month index.
     */
    private fun onYearSnapped(position: Int) {
        val previousIndex = selectedYearIndex
        selectedYearIndex = position
        yearList.smoothScrollToPosition(position)
        yearAdapter.notifyItemChanged(previousIndex)
        yearAdapter.notifyItemChanged(selectedYearIndex)
        onDateSelectedListener?.invoke(years[position], selectedMonthIndex)
    }

    private inner class MonthAdapter : RecyclerView.Adapter<MonthAdapter.MonthViewHolder>() {
        override fun getItemCount(): Int = months.size

        override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
            holder.itemText.text = months[position]
            // The colour comes from comparing against the shared index, which is why the snap
            // callbacks must call notifyItemChanged for both the old and new rows.
            if (position == selectedMonthIndex) {
                holder.itemText.setTextColor(ContextCompat.getColor(context, R.color.text_text_stronger_neutral))
            } else {
                holder.itemText.setTextColor(ContextCompat.getColor(context, R.color.text_text_neutral))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
            val textView = ZMPrismTextView(parent.context).apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.zm_prism_month_year_selector_view_item_height))
                // The month text is aligned to the column's outer edge, away from the year column.
                // It goes right when the year column comes first and left otherwise.
                gravity = if (isYearFirstLocale()) Gravity.RIGHT else Gravity.LEFT
                textSize = 20f
                typeface = Typeface.SANS_SERIF
            }
            return MonthViewHolder(textView)
        }

        inner class MonthViewHolder(val itemText: ZMPrismTextView) : RecyclerView.ViewHolder(itemText)
    }

    private inner class YearAdapter : RecyclerView.Adapter<YearAdapter.YearViewHolder>() {
        override fun getItemCount(): Int = years.size

        override fun onBindViewHolder(holder: YearViewHolder, position: Int) {
            val item = years[position]
            // The year is formatted with the locale's best pattern for "y" on January 1 of that
            // year, so the numerals and any year suffix follow the locale.
            holder.itemText.text = Calendar.getInstance(Locale.getDefault()).apply {
                set(Calendar.YEAR, item)
                set(Calendar.MONTH, Calendar.JANUARY)
                set(Calendar.DAY_OF_MONTH, 1)
            }.let { SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "y"), Locale.getDefault()).format(it.time) }
            if (position == selectedYearIndex) {
                holder.itemText.setTextColor(ContextCompat.getColor(context, R.color.text_text_stronger_neutral))
            } else {
                holder.itemText.setTextColor(ContextCompat.getColor(context, R.color.text_text_neutral))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YearViewHolder {
            val textView = ZMPrismTextView(parent.context).apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.zm_prism_month_year_selector_view_item_height))
                // The year text is likewise aligned away from the month column.
                gravity = if (isYearFirstLocale()) Gravity.LEFT else Gravity.RIGHT
                textSize = 20f
                typeface = Typeface.SANS_SERIF
            }
            return YearViewHolder(textView)
        }

        inner class YearViewHolder(val itemText: ZMPrismTextView) : RecyclerView.ViewHolder(itemText)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The padding is half the list height minus half the highlight height. Example: a 300px
        // list and a 60px band give 120px above and below, so the first and last rows can scroll
        // into the band.
        val paddingHeight = (monthList.height / 2) - (selectedItemBackground.height / 2)
        monthList.setPadding(0, paddingHeight, 0, paddingHeight)
        yearList.setPadding(0, paddingHeight, 0, paddingHeight)
        // The first scroll happens after the padding is applied, and only once, so later layout
        // passes do not undo the user's scrolling.
        if (!initialScrollDone) {
            monthList.scrollToPosition(selectedMonthIndex)
            yearList.scrollToPosition(selectedYearIndex)
            initialScrollDone = true
        }
    }

    private var initialScrollDone = false

    /**
     * Instead of drawing a glow, each edge effect moves the whole RecyclerView vertically and
     * animates it back afterwards.
     */
    inner class OverscrollEdgeEffectFactory : RecyclerView.EdgeEffectFactory() {

        override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
            return OverscrollEdgeEffect(direction, rv = view, context = view.context)
        }

        inner class OverscrollEdgeEffect(
            private val position: Int,
            private val rv: RecyclerView,
            context: Context
        ) : EdgeEffect(context) {

            /**
             * A fling into the edge does not offset the list. It only animates the list back to
             * its resting position.
             */
            override fun onAbsorb(velocity: Int) {
                rv.animate()
                    .translationY(0f)
                    .start()
            }

            // Shift the list while overscrolling, at most half an item height either way
            override fun onPull(deltaDistance: Float, displacement: Float) {
                val maxOverscrollDistance = resources.getDimensionPixelSize(R.dimen.zm_prism_month_year_selector_view_item_height) / 2f
                // deltaDistance is a fraction of the view's size. Multiplying by height gives
                // pixels: a top pull moves the list down and a bottom pull moves it up. Example:
                // 0.1 × 400px adds 40px, clamped to half an item height.
                val translation = when (position) {
                    DIRECTION_TOP -> deltaDistance * rv.height
                    DIRECTION_BOTTOM -> -deltaDistance * rv.height
                    else -> 0f
                }
                val newTranslation = (rv.translationY + translation).coerceIn(-maxOverscrollDistance, maxOverscrollDistance)
                rv.translationY = newTranslation
            }

            /**
             * When the finger lifts, the list springs back from whatever offset onPull left.
             */
            override fun onRelease() {
                rv.animate()
                    .translationY(0f)
                    .start()
            }
        }
    }

    /**
     * This is true when the locale's short date pattern starts with y. For example, "yy/MM/dd"
     * gives true and "M/d/yy" gives false. It is evaluated in setUp and again in every
     * onCreateViewHolder.
     */
    private fun isYearFirstLocale(): Boolean {
        val format = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()) as SimpleDateFormat
        val shortFormatString = format.toPattern().lowercase()
        return shortFormatString.indexOf('y') == 0
    }
}
