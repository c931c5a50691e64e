package us.zoom.whiteboard

import android.widget.TextView

/**
 * Open, unlike ImageViewHolder, so it can be subclassed.
 */
open class TextViewHolder(val view: TextView) : ViewHolderBase()
