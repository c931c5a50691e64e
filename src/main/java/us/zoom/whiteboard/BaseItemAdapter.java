/*
 * Gives RecyclerView adapters a shared item list and click listener. Subclasses supply view
 * creation and binding, and the item count comes from the list.
 */
package us.zoom.whiteboard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseItemAdapter<T> extends RecyclerView.Adapter<BaseItemAdapter.ItemViewHolder> {
    /**
     * The raw list may be set to null, since getItemCount then reports zero.
     */
    public ArrayList items = new ArrayList();
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public final int getItemCount() {
        ArrayList arrayList = this.items;
        return arrayList != null ? arrayList.size() : 0;
    }
}
