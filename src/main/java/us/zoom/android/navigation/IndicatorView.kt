/*
 * Draws a horizontal row of page dots, filling the one at index with selectedColor, and can
 * animate edge dots growing, shrinking or fading as the selection moves. Setting count resets
 * visibleRange to cover every page and recomputes firstCenterX. Setting index picks a Direction,
 * then either starts an ObjectAnimator or just invalidates. onSizeChanged supplies viewHeight and
 * firstCenterX, and onMeasure sizes the row from count. onDraw reads visibleRange, direction and
 * the animated radius fields to choose each dot's size, and each animated field invalidates when
 * assigned, so every frame repaints.
 */
package us.zoom.android.navigation

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.toColorInt

/**
 * Page indicator drawing a row of dots with the selected one highlighted;
 * dots at the edges shrink when more items are hidden on that side.
 */
class IndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * One Paint is reused for every dot; onDraw swaps its color per dot and sets it back to
     * normalColor before drawing a fading edge dot.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE

    }
    /**
     * x of the left edge of the first dot; onDraw adds dotRadius to get the first center.
     */
    private var firstCenterX = 0f
    /**
     * Set by onSizeChanged; onDraw translates by half of it so dots are drawn at y = 0 on the
     * vertical middle.
     */
    private var viewHeight = 0
    private val dotRadius: Float = 10f
    private val smallDotRadius: Float = 5f
    /**
     * Gap between dot edges, so centers sit dotRadius * 2 + dotSpacing = 40 px apart, the same
     * step used by onDraw and by the animation's start offset.
     */
    private val dotSpacing: Float = 20f
    private val normalColor = "#AA888888".toColorInt()
    private val selectedColor = Color.BLACK

    /**
     * Side an edge transition runs toward; with IDLE, onDraw keeps edge dots at smallDotRadius and
     * the rest at dotRadius.
     */
    enum class Direction {
        IDLE, LEFT, RIGHT
    }

    private var direction: Direction = Direction.IDLE

    /** The number of pages, one dot each; all of them are shown. */
    var count: Int = 0
        set(value) {
            field = value
            // Every page becomes visible, so onDraw sees no omitted pages; firstCenterX uses the
            // current width and is recomputed in onSizeChanged once the real size is known.
            visibleRange = 0 to value
            firstCenterX = rowStart(width)
            requestLayout()
            invalidate()
        }

    var index: Int = 0
        set(value) {
            // Out-of-range values and repeats are ignored, so while count is 0 no index is
            // accepted.
            if (value >= 0 && value < count && field != value) {
                field = value
                // Read after the assignment, so oldIndex holds the new value, and the edge tests
                // below compare that value with visibleRange.
                val oldIndex = field

                val newVisibleRange: Pair<Int, Int>
                val startOffset: Float
                val needAnimation: Boolean

                // Example: with visibleRange 2 to 7 and a new index of 2, 2 - 1 < 2, so direction
                // becomes LEFT with startOffset -(10 * 2 + 20) = -40 and newVisibleRange 1 to 1.
                if (visibleRange.first > 0 && oldIndex - 1 < visibleRange.first) {
                    direction = Direction.LEFT
                    newVisibleRange = oldIndex - 1 to oldIndex - 1
                    startOffset = -(dotRadius * 2 + dotSpacing)
                    needAnimation = true
                } else if (visibleRange.second < count && oldIndex + 1 > visibleRange.second - 1) {
                    direction = Direction.RIGHT
                    newVisibleRange = oldIndex + 2 to oldIndex + 2
                    startOffset = dotRadius * 2 + dotSpacing
                    needAnimation = true
                } else {
                    // When visibleRange is 0 to count, as the count setter leaves it, neither edge
                    // test passes and the change only repaints.
                    direction = Direction.IDLE
                    newVisibleRange = visibleRange
                    startOffset = 0f
                    needAnimation = false
                }

                if (needAnimation) {
                    // Each holder names one of the private properties below and runs it from its
                    // start value to its end value over 200 ms.
                    ObjectAnimator.ofPropertyValuesHolder(
                        this,
                        PropertyValuesHolder.ofFloat("offset", startOffset, 0f),
                        PropertyValuesHolder.ofFloat("smallToBigRadius", smallDotRadius, dotRadius),
                        PropertyValuesHolder.ofFloat("bigToSmallRadius", dotRadius, smallDotRadius),
                        PropertyValuesHolder.ofFloat("smallToGoneRadius", smallDotRadius, 0f),
                        PropertyValuesHolder.ofFloat("goneToSmallRadius", 0f, smallDotRadius)
                    ).apply {
                        duration = 200
                    }.start()
                } else {
                    invalidate()
                }

                // The draws queued by invalidate run after this setter returns, so they read
                // newVisibleRange.
                visibleRange = newVisibleRange
            }
        }

    /**
     * Half-open range [first, second) of page indices that are drawn; first > 0 or second < count
     * means pages are omitted on that side.
     */
    private var visibleRange: Pair<Int, Int> = 0 to 0

    /**
     * Horizontal shift applied to the whole row in onDraw; it is animated toward 0 so the row
     * slides into place.
     */
    private var offset: Float = 0f
        private set(value) {
            field = value
            invalidate()
        }

    /**
     * Animated radii: smallToBig and bigToSmall move a dot between 5 and 10, while smallToGone and
     * goneToSmall move a dot between 5 and 0.
     */
    private var smallToBigRadius: Float = smallDotRadius
        set(value) {
            field = value
            invalidate()
        }

    private var bigToSmallRadius: Float = dotRadius
        set(value) {
            field = value
            invalidate()
        }

    private var smallToGoneRadius: Float = smallDotRadius
        set(value) {
            field = value
            invalidate()
        }

    private var goneToSmallRadius: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // Starts at the first dot's center and advances 40 px for each drawn dot.
        var centerX = firstCenterX + dotRadius
        val hasOmittedItemOnTheLeft = visibleRange.first > 0
        val hasOmittedItemOnTheRight = visibleRange.second < count
        // This local count is the canvas save token and shadows the page count property for the
        // rest of the method, which is why the omitted flags above are computed first.
        val count = canvas.save()
        try {
            // After this translate, y = 0 is the vertical middle, and offset slides every dot
            // sideways together.
            canvas.translate(offset, viewHeight / 2f)
            paint.color = normalColor

            // During a RIGHT move, a fading dot is drawn one step to the left of the first visible
            // dot.
            if (hasOmittedItemOnTheLeft && index == visibleRange.second - 2 && direction == Direction.RIGHT) {
                canvas.drawCircle(centerX - (dotRadius * 2 + dotSpacing), 0f, smallToGoneRadius, paint)
            }

            for (i in visibleRange.first until visibleRange.second) {
                paint.color = if (i == index) {
                    selectedColor
                } else {
                    normalColor
                }
                // With pages omitted on both sides, the dots next to a selection at an edge use
                // the animated radii; otherwise both edge dots stay at smallDotRadius.
                val radius = if (hasOmittedItemOnTheLeft && hasOmittedItemOnTheRight) {
                    if (index == visibleRange.first + 1 && direction == Direction.LEFT) {
                        when (i) {
                            index -> {
                                smallToBigRadius
                            }
                            (visibleRange.first) -> {
                                goneToSmallRadius
                            }
                            (visibleRange.second - 1) -> {
                                bigToSmallRadius
                            }
                            else -> {
                                dotRadius
                            }
                        }
                    } else if (index == visibleRange.second - 2 && direction == Direction.RIGHT) {
                        when (i) {
                            index -> {
                                smallToBigRadius
                            }
                            (visibleRange.second - 1) -> {
                                goneToSmallRadius
                            }
                            visibleRange.first -> {
                                bigToSmallRadius
                            }
                            else -> {
                                dotRadius
                            }
                        }
                    } else when (i) {
                        visibleRange.second - 1 -> {
                            smallDotRadius
                        }

                        visibleRange.first -> {
                            smallDotRadius
                        }

                        else -> {
                            dotRadius
                        }
                    }
                } else if (hasOmittedItemOnTheLeft) {
                    // Only the left side is omitted: the first visible dot stays small when idle
                    // and shrinks during a move.
                    when (i) {
                        visibleRange.first -> {
                            if (direction == Direction.IDLE) smallDotRadius else bigToSmallRadius
                        }
                        index -> {
                            if (direction == Direction.RIGHT) {
                                smallToBigRadius
                            } else {
                                dotRadius
                            }
                        }
                        (visibleRange.second - 1) -> {
                            if (direction == Direction.RIGHT) {
                                smallToBigRadius
                            } else {
                                dotRadius
                            }
                        }
                        else -> {
                            dotRadius
                        }
                    }
                } else if (hasOmittedItemOnTheRight) {
                    // Only the right side is omitted: the last visible dot stays small when idle
                    // and shrinks during a move.
                    when (i) {
                        visibleRange.second - 1 -> {
                            if (direction == Direction.IDLE) smallDotRadius else bigToSmallRadius
                        }
                        index -> {
                            if (direction == Direction.LEFT) {
                                smallToBigRadius
                            } else {
                                dotRadius
                            }
                        }
                        visibleRange.first -> {
                            if (direction == Direction.LEFT) {
                                smallToBigRadius
                            } else {
                                dotRadius
                            }
                        }
                        else -> {
                            dotRadius
                        }
                    }
                } else {
                    // No pages omitted, as after setting count, so every dot uses the full radius.
                    dotRadius
                }
                // For two pages and width 60, dots are drawn at x = 10 and x = 50 with radius 10,
                // spanning the full 60 px.
                canvas.drawCircle(centerX, 0f, radius, paint)
                centerX += dotRadius * 2 + dotSpacing
            }
            paint.color = normalColor
            // Mirror of the dot drawn before the loop: during a LEFT move, a fading dot follows
            // the last visible one.
            if (hasOmittedItemOnTheRight && index == visibleRange.first + 1 && direction == Direction.LEFT) {
                canvas.drawCircle(centerX, 0f, smallToGoneRadius, paint)
            }
        } finally {
            // Runs even if drawing throws, undoing the translate so later drawing on this canvas
            // is unaffected.
            canvas.restoreToCount(count)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For two pages this works out to 10 * 4 + 20 * 1 = 60 px wide and 40 px high, and
        // resolveSize lets the parent's spec override either value.
        val widthExpected = (dotRadius * (count * 2) + (dotSpacing * maxOf(count - 1, 0))).toInt()
        val heightExpected = (dotRadius * 4).toInt()
        setMeasuredDimension(
            resolveSize(widthExpected, widthMeasureSpec),
            resolveSize(heightExpected, heightMeasureSpec)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The width is known only after layout, so the row start that the count setter computed is
        // refreshed here with the real width.
        viewHeight = h
        firstCenterX = rowStart(w)
    }

    // The row of count dots is centred: for two pages and w = 60 firstCenterX is 0, so the
    // first dot's center lands at 10.
    private fun rowStart(w: Int) = (w / 2).toFloat() - ((dotSpacing * (count - 1)) + (dotRadius * count) * 2) / 2f
}
