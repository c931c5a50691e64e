/*
 * Wraps an ImageView in a ViewHolderBase, adding a public reference to it.
 */
package us.zoom.whiteboard

import android.widget.ImageView

class ImageViewHolder( val view: ImageView) : ViewHolderBase()
