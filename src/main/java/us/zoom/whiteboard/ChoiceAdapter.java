/*
 * Adapts a list of text choices to a list view, showing each choice as the name text in an
 * inflated single-choice row.
 */
package us.zoom.whiteboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrozo.whiteboard.R;

import java.util.ArrayList;
import java.util.List;

public final class ChoiceAdapter extends BaseAdapter {

    public ChoiceAdapter(Context context) {
        super();
        this.context = context;
    }

    public final Context context;

    /** The choices, one row each; the list view keeps which rows are checked. */
    public final List<CharSequence> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a row's id shifts when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled row when the list passes one and inflates the layout only for a
        // fresh row; a recycled row must come from this same layout for the name lookup to work.
        View row = view == null ? View.inflate(this.context, R.layout.zm_singlechoiceitem, null) : view;
        TextView nameView = (TextView) row.findViewById(R.id.name);
        nameView.setText(items.get(position));
        return row;
    }
}
