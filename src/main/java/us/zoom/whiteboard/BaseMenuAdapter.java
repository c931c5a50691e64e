package us.zoom.whiteboard;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrozo.whiteboard.R;

/**
 * The action sheet's list: one row a menu item, showing the item's text (its toString), at least
 * zm_action_sheet_menu_min_height high; a click goes to onItemClickListener with the row's position.
 */
public class BaseMenuAdapter<T> extends BaseItemAdapter<T> {

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setMinHeight(parent.getResources().getDimensionPixelSize(R.dimen.zm_action_sheet_menu_min_height));
        row.setGravity(Gravity.CENTER);
        ItemViewHolder holder = new ItemViewHolder(row);
        row.setOnClickListener(new ItemClickListener(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(items.get(position)));
    }
}
