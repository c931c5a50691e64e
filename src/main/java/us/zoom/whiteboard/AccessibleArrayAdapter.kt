/*
 * Adapts an array of character sequences into list rows, gives each row an accessibility delegate
 * holding its position, and uses the position as a stable item id.
 */
package us.zoom.whiteboard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

class AccessibleArrayAdapter(resource: Int, context: Context, items: Array<CharSequence>)
    : ArrayAdapter<CharSequence>(context, resource, android.R.id.text1, items) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewResult = super.getView(position, convertView, parent)
        // A fresh delegate is set on every call, so a recycled convertView gets the current
        // position rather than a stale one.
        viewResult.accessibilityDelegate = ZMPrismDialogController.CollectionItemAccessibilityDelegate().apply {
            this.itemIndex = position
        }
        return viewResult
    }

    override fun getItemId(position: Int): Long { return position.toLong() }

    override fun hasStableIds(): Boolean { return true }
}
