/*
 * Reports the adapter position of the view a LinearSnapHelper settles on, calling the callback
 * only when scrolling stops and only when that position differs from the last one reported.
 */
package us.zoom.whiteboard

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class SnapPositionListener(
    private val snapHelper: LinearSnapHelper,
    private val onPositionChanged: (pos: Int) -> Unit
) : RecyclerView.OnScrollListener() {

    /**
     * Starts at -1 so that the first settled position, 0 included, is reported.
     */
    private var snapPosition = -1

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
            snapHelper.findSnapView(lm)?.let { view ->
                val pos = lm.getPosition(view)
                if (pos != snapPosition) {
                    snapPosition = pos
                    onPositionChanged.invoke(pos)
                }
            }
        }
    }
}
