/*
 * Resolves text styling for TextViews and TextPaints from up to three sources in priority order:
 * values resolved from the view's XML attributes, style and theme, then a typography overlay style
 * that the text appearance references through prismTypographyOverlay, then the text appearance
 * style itself. Each method keeps per-attribute found flags, so a value taken from a higher source
 * is not overwritten by a lower one, and it returns early once every tracked flag is set. Font
 * weight goes through applyFontWeight or TypefaceUtil, and line height through getLineHeightPx and
 * TextViewCompat. Each TypedArray obtained is recycled before the method returns.
 */
package us.zoom.whiteboard

import android.content.Context
import android.content.res.TypedArray
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.belrozo.whiteboard.R

/**
 * Utility helpers for extracting text appearance attributes.
 */
object TextAppearanceUtils {

    /**
     * Apply textAppearance attributes from the specified resource to [textView]
     * while respecting explicit overrides coming from the XML inflation attrs.
     */
    fun applyTextAppearance(
        textView: TextView,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) {
        val context = textView.context
        
        // === Phase 1: Try to get from attrs (inSource) ===
        val attrArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ZMPrismTextAppearance,
            defStyleAttr,
            0
        )
        
        // With defStyleAttr and a zero defStyleRes, hasValue here is true for values coming from
        // the XML attributes, the style attribute, the default style or the theme.
        var hasTextSize = attrArray.hasValue(R.styleable.ZMPrismTextAppearance_android_textSize)
        var hasLetterSpacing = attrArray.hasValue(R.styleable.ZMPrismTextAppearance_android_letterSpacing)
        var hasFontWeight = attrArray.hasValue(R.styleable.ZMPrismTextAppearance_prismFontWeight)
        // Either android:lineHeight or the non-android lineHeight attribute marks line height as
        // found.
        var hasLineHeight = attrArray.hasValue(R.styleable.ZMPrismTextAppearance_android_lineHeight) ||
                attrArray.hasValue(R.styleable.ZMPrismTextAppearance_lineHeight)
        // Only font weight and line height are applied from this array; textSize, letterSpacing
        // and textAllCaps are only recorded, so the later phases leave them untouched.
        var hasTextAllCaps = attrArray.hasValue(R.styleable.ZMPrismTextAppearance_android_textAllCaps)
        
        // Apply found attributes immediately
        if (hasFontWeight) {
            val weight = attrArray.getInt(R.styleable.ZMPrismTextAppearance_prismFontWeight, 400)
            textView.applyFontWeight(weight)
        }
        if (hasLineHeight) {
            val lineHeightPx = getLineHeightPx(attrArray)
            if (lineHeightPx > -1) {
                TextViewCompat.setLineHeight(textView, lineHeightPx)
            }
        }
        // Recycled before any other array is obtained; the flags carry everything the later phases
        // need from it.
        attrArray.recycle()
        
        // === Early return if all found ===
        if (hasTextSize && hasLetterSpacing && hasFontWeight && hasLineHeight && hasTextAllCaps) {
            // All five attributes came from the view's own attributes, so the text appearance is
            // not read at all.
            return
        }
        
        // === Phase 2: Try TextView's textAppearance ===
        val textViewArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ZMPrismTextView,
            defStyleAttr,
            0
        )
        // Resolved the same way as phase 1; 0 means no text appearance, and then the method ends
        // with the unfound attributes at the TextView's current values.
        val textAppearanceResId = textViewArray.getResourceId(R.styleable.ZMPrismTextView_android_textAppearance, 0)
        textViewArray.recycle()
        
        if (textAppearanceResId != 0) {
            // Reads the style resource directly, without the XML attributes or defStyleAttr, so
            // only values declared in that style (or its parents) are seen.
            val textAppearanceArray = context.obtainStyledAttributes(
                textAppearanceResId,
                R.styleable.ZMPrismTextAppearance
            )
            
            // === Phase 4: Try Typography Overlay ===
            val typographyResId = textAppearanceArray.getResourceId(
                R.styleable.ZMPrismTextAppearance_prismTypographyOverlay,
                0
            )
            // The overlay is looked up through the text appearance, and each value it supplies
            // outranks the same value in the text appearance itself.
            if (typographyResId != 0) {
                val typographyArray = context.obtainStyledAttributes(
                    typographyResId,
                    R.styleable.ZMPrismTextAppearance
                )
                
                if (!hasTextSize && typographyArray.hasValue(R.styleable.ZMPrismTextAppearance_android_textSize)) {
                    val textSize = typographyArray.getDimension(R.styleable.ZMPrismTextAppearance_android_textSize, 0f)
                    // Only a positive size counts; a 0 size leaves hasTextSize false so the text
                    // appearance's own size still gets a chance in phase 5.
                    if (textSize > 0) {
                        // getDimension already converts to pixels, for example 14sp at a scaled
                        // density of 2.0 gives 28f, so the size is passed in PX to avoid scaling
                        // it twice.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                        hasTextSize = true
                    }
                }
                
                if (!hasLetterSpacing && typographyArray.hasValue(R.styleable.ZMPrismTextAppearance_android_letterSpacing)) {
                    textView.letterSpacing = typographyArray.getFloat(R.styleable.ZMPrismTextAppearance_android_letterSpacing, 0f)
                    hasLetterSpacing = true
                }
                
                if (!hasFontWeight && typographyArray.hasValue(R.styleable.ZMPrismTextAppearance_prismFontWeight)) {
                    val weight = typographyArray.getInt(R.styleable.ZMPrismTextAppearance_prismFontWeight, 400)
                    textView.applyFontWeight(weight)
                    hasFontWeight = true
                }
                
                // No hasValue guard is needed because getLineHeightPx returns -1 when neither line
                // height attribute is present.
                if (!hasLineHeight) {
                    val lineHeightPx = getLineHeightPx(typographyArray)
                    if (lineHeightPx > -1) {
                        TextViewCompat.setLineHeight(textView, lineHeightPx)
                        hasLineHeight = true
                    }
                }

                if (!hasTextAllCaps &&
                    typographyArray.hasValue(R.styleable.ZMPrismTextAppearance_android_textAllCaps)
                ) {
                    textView.isAllCaps = typographyArray.getBoolean(
                        R.styleable.ZMPrismTextAppearance_android_textAllCaps,
                        false
                    )
                    hasTextAllCaps = true
                }

                typographyArray.recycle()
            }
            
            // === Early return if all found after Typography ===
            if (hasTextSize && hasLetterSpacing && hasFontWeight && hasLineHeight && hasTextAllCaps) {
                // The overlay array was already recycled inside its branch, so only the text
                // appearance array is left to release here.
                textAppearanceArray.recycle()
                return
            }
            
            // === Phase 5: Check textAppearance itself ===
            if (!hasTextSize && textAppearanceArray.hasValue(R.styleable.ZMPrismTextAppearance_android_textSize)) {
                // The flags are not updated in this last phase because nothing reads them
                // afterwards.
                val textSize = textAppearanceArray.getDimension(R.styleable.ZMPrismTextAppearance_android_textSize, 0f)
                if (textSize > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                }
            }
            
            if (!hasLetterSpacing && textAppearanceArray.hasValue(R.styleable.ZMPrismTextAppearance_android_letterSpacing)) {
                textView.letterSpacing = textAppearanceArray.getFloat(R.styleable.ZMPrismTextAppearance_android_letterSpacing, 0f)
            }
            
            if (!hasFontWeight && textAppearanceArray.hasValue(R.styleable.ZMPrismTextAppearance_prismFontWeight)) {
                val weight = textAppearanceArray.getInt(R.styleable.ZMPrismTextAppearance_prismFontWeight, 400)
                textView.applyFontWeight(weight)
            }
            
            if (!hasLineHeight) {
                val lineHeightPx = getLineHeightPx(textAppearanceArray)
                if (lineHeightPx > -1) {
                    TextViewCompat.setLineHeight(textView, lineHeightPx)
                }
            }

            if (!hasTextAllCaps &&
                textAppearanceArray.hasValue(R.styleable.ZMPrismTextAppearance_android_textAllCaps)
            ) {
                textView.isAllCaps = textAppearanceArray.getBoolean(
                    R.styleable.ZMPrismTextAppearance_android_textAllCaps,
                    false
                )
            }

            textAppearanceArray.recycle()
        }
    }
    
    /**
     * Same overlay-first order for a TextPaint, with no XML attributes, so every flag starts
     * false; only text size, letter spacing and weight are handled, and the typeface is always
     * built non-italic.
     */
    fun applyTextAppearanceToPaint(
        context: Context,
        textPaint: TextPaint,
        textAppearanceResId: Int
    ) {
        val textAppearanceArray = context.obtainStyledAttributes(
            textAppearanceResId,
            R.styleable.ZMPrismTextAppearance
        )
        
        // Phase 4: Try Typography Overlay first
        var hasTextSize = false
        var hasLetterSpacing = false
        var hasFontWeight = false
        
        val typographyResId = textAppearanceArray.getResourceId(
            R.styleable.ZMPrismTextAppearance_prismTypographyOverlay,
            0
        )
        // Without an overlay all three flags stay false and every value comes from the text
        // appearance alone.
        if (typographyResId != 0) {
            val typographyArray = context.obtainStyledAttributes(
                typographyResId,
                R.styleable.ZMPrismTextAppearance
            )
            
            if (typographyArray.hasValue(R.styleable.ZMPrismTextAppearance_android_textSize)) {
                val textSize = typographyArray.getDimension(R.styleable.ZMPrismTextAppearance_android_textSize, 0f)
                if (textSize > 0) {
                    textPaint.textSize = textSize
                    hasTextSize = true
                }
            }
            
            if (typographyArray.hasValue(R.styleable.ZMPrismTextAppearance_android_letterSpacing)) {
                textPaint.letterSpacing = typographyArray.getFloat(R.styleable.ZMPrismTextAppearance_android_letterSpacing, 0f)
                hasLetterSpacing = true
            }
            
            if (typographyArray.hasValue(R.styleable.ZMPrismTextAppearance_prismFontWeight)) {
                val weight = typographyArray.getInt(R.styleable.ZMPrismTextAppearance_prismFontWeight, 400)
                textPaint.typeface = TypefaceUtil.createTypeface(weight, false)
                hasFontWeight = true
            }
            
            typographyArray.recycle()
        }
        
        // Early return if all found in Typography
        if (hasTextSize && hasLetterSpacing && hasFontWeight) {
            // Text size, letter spacing and weight all came from the overlay, so the text
            // appearance adds nothing.
            textAppearanceArray.recycle()
            return
        }
        
        // Phase 5: Try textAppearance resource attrs for missing values
        if (!hasTextSize && textAppearanceArray.hasValue(R.styleable.ZMPrismTextAppearance_android_textSize)) {
            val textSize = textAppearanceArray.getDimension(R.styleable.ZMPrismTextAppearance_android_textSize, 0f)
            if (textSize > 0) {
                textPaint.textSize = textSize
            }
        }
        
        if (!hasLetterSpacing && textAppearanceArray.hasValue(R.styleable.ZMPrismTextAppearance_android_letterSpacing)) {
            textPaint.letterSpacing = textAppearanceArray.getFloat(R.styleable.ZMPrismTextAppearance_android_letterSpacing, 0f)
        }
        
        if (!hasFontWeight && textAppearanceArray.hasValue(R.styleable.ZMPrismTextAppearance_prismFontWeight)) {
            val weight = textAppearanceArray.getInt(R.styleable.ZMPrismTextAppearance_prismFontWeight, 400)
            textPaint.typeface = TypefaceUtil.createTypeface(weight, false)
        }
        
        textAppearanceArray.recycle()
    }

    /**
     * Applies an explicit text appearance style. Size, spacing, weight and line height can come
     * from the overlay, but only weight and line height fall back to the text appearance itself,
     * which is why just those two flags are tracked and checked for the early return.
     */
    fun applyTextAppearanceResource(textView: TextView, textAppearanceResId: Int) {
        val context = textView.context
        val textAppearanceArray = context.obtainStyledAttributes(
            textAppearanceResId,
            R.styleable.ZMPrismTextAppearance
        )
        var hasFontAttr = false
        var hasLineHeight = false

        val typographyResId = textAppearanceArray.getResourceId(R.styleable.ZMPrismTextAppearance_prismTypographyOverlay, 0)
        if (typographyResId != 0) {
            val typographyArray = context.obtainStyledAttributes(
                typographyResId,
                R.styleable.ZMPrismTextAppearance
            )

            if (typographyArray.hasValue(R.styleable.ZMPrismTextAppearance_android_textSize)) {
                // takeIf keeps only positive sizes; a size of 0f leaves the view's current text
                // size as it is.
                typographyArray.getDimension(
                    R.styleable.ZMPrismTextAppearance_android_textSize,
                    0f
                ).takeIf { it > 0f }?.let {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
                }
            }

            if (typographyArray.hasValue(R.styleable.ZMPrismTextAppearance_android_letterSpacing)) {
                textView.letterSpacing =
                    typographyArray.getFloat(R.styleable.ZMPrismTextAppearance_android_letterSpacing, 0f)
            }

            if (typographyArray.hasValue(R.styleable.ZMPrismTextAppearance_prismFontWeight)) {
                val weight =
                    typographyArray.getInt(R.styleable.ZMPrismTextAppearance_prismFontWeight, 400)
                textView.applyFontWeight(weight)
                hasFontAttr = true
            }

            // Runs unguarded because a -1 result means neither line height attribute is set in the
            // overlay.
            val lineHeightPx = getLineHeightPx(typographyArray)
            if (lineHeightPx > -1) {
                TextViewCompat.setLineHeight(textView, lineHeightPx)
                hasLineHeight = true
            }

            typographyArray.recycle()
        }

        // Both tracked values came from the overlay, so the text appearance is not consulted.
        if (hasFontAttr && hasLineHeight) {
            textAppearanceArray.recycle()
            return
        }

        if (!hasFontAttr &&
            textAppearanceArray.hasValue(R.styleable.ZMPrismTextAppearance_prismFontWeight)
        ) {
            val weight = textAppearanceArray.getInt(R.styleable.ZMPrismTextAppearance_prismFontWeight, 400)
            textView.applyFontWeight(weight)
        }

        if (!hasLineHeight) {
            val lineHeightPx = getLineHeightPx(textAppearanceArray)
            if (lineHeightPx > -1) {
                TextViewCompat.setLineHeight(textView, lineHeightPx)
            }
        }

        textAppearanceArray.recycle()
    }

    /**
     * Returns line height in whole pixels, or -1 when neither attribute is present.
     * getDimensionPixelSize rounds to the nearest pixel: 20dp at density 2.625 is 52.5 and becomes
     * 53.
     */
    fun getLineHeightPx(typedArray: TypedArray): Int {
        var lineHeightPx = -1
        if (typedArray.hasValue(R.styleable.ZMPrismTextAppearance_android_lineHeight)) {
            lineHeightPx = typedArray.getDimensionPixelSize(
                R.styleable.ZMPrismTextAppearance_android_lineHeight,
                -1
            )
        }
        // The non-android lineHeight attribute is read only when android:lineHeight gave nothing,
        // so android:lineHeight wins when both are set.
        if (lineHeightPx == -1 && typedArray.hasValue(R.styleable.ZMPrismTextAppearance_lineHeight)) {
            lineHeightPx = typedArray.getDimensionPixelSize(
                R.styleable.ZMPrismTextAppearance_lineHeight,
                -1
            )
        }
        return lineHeightPx
    }
}
