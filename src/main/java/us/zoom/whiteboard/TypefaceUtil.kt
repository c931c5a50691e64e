package us.zoom.whiteboard

import android.graphics.Typeface

/**
 * Utility to construct specific typefaces.
 */
internal object TypefaceUtil {
    /**
     * Creates a Typeface object based on a provided numeric font weight and bool to determine if it
     * should be italic.
     *
     * @param weight: Numeric font weight
     * @param isItalic: If true, style as italic
     */
    fun createTypeface(weight: Int, isItalic: Boolean): Typeface {
        // Style ints are Typeface constants: 0 normal, 1 bold, 2 italic, 3 bold italic. Pairs
        // 100/200, 500/600 and 700/800 give identical faces. Unlisted weights such as 450 fall
        // back to regular.
        return when (weight) {
            100 -> Typeface.create("sans-serif-thin", if (isItalic) 2 else 0)
            200 -> Typeface.create("sans-serif-thin", if (isItalic) 2 else 0)
            300 -> Typeface.create("sans-serif-light", if (isItalic) 2 else 0)
            400 -> Typeface.create(Typeface.DEFAULT, if (isItalic) 2 else 0)
            500 -> Typeface.create("sans-serif-medium", if (isItalic) 2 else 0)
            600 -> Typeface.create("sans-serif-medium", if (isItalic) 2 else 0)
            700 -> Typeface.create(Typeface.DEFAULT, if (isItalic) 3 else 1)
            800 -> Typeface.create(Typeface.DEFAULT, if (isItalic) 3 else 1)
            // Weight 900 gets bold only when italic; otherwise it relies on the black family
            // alone.
            900 -> Typeface.create("sans-serif-black", if (isItalic) 3 else 0)
            else -> Typeface.create(Typeface.DEFAULT, if (isItalic) 2 else 0)
        }
    }
}
