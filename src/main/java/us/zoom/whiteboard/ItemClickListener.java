/*
 * Forwards a click on a menu item view to the owning adapter's onItemClickListener with the
 * holder's position, doing nothing while that listener is null.
 */
package us.zoom.whiteboard;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final BaseMenuAdapter owner;
    public final BaseItemAdapter.ItemViewHolder viewHolder;

    public ItemClickListener(BaseMenuAdapter owner,
                             BaseItemAdapter.ItemViewHolder viewHolder) {
        this.owner = owner;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        BaseItemAdapter.OnItemClickListener listener = owner.onItemClickListener;
        if (listener != null) {
            // The position is read at click time, so it reflects moves; RecyclerView reports -1
            // for a holder no longer bound.
            listener.onItemClick(view, viewHolder.getAdapterPosition());
        }
    }
}
