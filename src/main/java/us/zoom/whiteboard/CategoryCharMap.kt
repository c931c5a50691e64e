package us.zoom.whiteboard

/**
 * Mapping between the categories and the characters to display for them.  Contains multiple sets of
 * characters to display, based on the available size.
 *
 * @param categoryChars The characters identifying the categories, in order
 * @param defaultDisplayChars The default set of characters to display, one for each of [categoryChars]
 * @param largeDisplayChars The large set of characters to display
 * @param mediumDisplayChars The medium set of characters to display
 * @param smallDisplayChars The small set of characters to display
 */
internal class CategoryCharMap(
    val categoryChars: String,
    val defaultDisplayChars: String,
    val largeDisplayChars: String,
    val mediumDisplayChars: String,
    val smallDisplayChars: String) {
    /**
     * Contains a mapping of a character in [categoryChars] to the [String] at the same position in
     * [defaultDisplayChars].  The '!' character always maps to a star.
     */
    internal val charToDisplay = HashMap<Char, String>()

    init {
        // Throws IllegalArgumentException when the lengths differ; the large, medium and small
        // sets are not checked against categoryChars.
        require(categoryChars.length == defaultDisplayChars.length) {
            "length of categoryChars and displayCharsFullSize do not match"
        }
        // If a category character repeats, the later index wins.
        categoryChars.indices.forEach { index ->
            charToDisplay[categoryChars[index]] = defaultDisplayChars[index].toString()
        }
        // Set after the loop, so '!' always maps to the star, even when categoryChars lacks '!' or
        // maps it to another character.
        charToDisplay['!'] = "★"
    }

    companion object {
        /**
         * Shows every category character; the smaller sets skip ranges of categories with '.'.
         */
        internal val DEFAULT = CategoryCharMap(
            "#ABCDEFGHIJKLMNOPQRSTUVWXYZ",
            "#ABCDEFGHIJKLMNOPQRSTUVWXYZ",
            "#AB.IJK.RST.Z",
            "#A.IJ.RS.Z",
            "#A.I.R.Z")

        /**
         * Same as [DEFAULT] with a leading '!' category that is displayed as a star.
         */
        internal val WITH_STAR_CATEGORY = CategoryCharMap(
            "!#ABCDEFGHIJKLMNOPQRSTUVWXYZ",
            "\u2605#ABCDEFGHIJKLMNOPQRSTUVWXYZ",
            "\u2605#AB.IJK.RST.Z",
            "\u2605#A.IJ.RS.Z",
            "\u2605#A.I.R.Z")
    }
}
