/*
 * Declares an abstract Prism frame layout that subclasses must make checkable.
 */
package us.zoom.whiteboard

import android.content.Context
import android.widget.Checkable
import us.zoom.prism.layout.ZMPrismFrameLayout

abstract class PrismCheckableFrameLayout(
    context: Context,
) : ZMPrismFrameLayout(context), Checkable
