package us.zoom.whiteboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrozo.whiteboard.R;

public final class ChoiceAdapter extends BaseAdapter {

    public ChoiceAdapter(Context context) {
        super();
        this.context = context;
    }

    public final Context context;

    @Override
    public int getCount() {
        throw null;
    }

    @Override
    public Object getItem(int position) {
        throw null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView nameView = (TextView) (view == null ? View.inflate(this.context, R.layout.zm_singlechoiceitem, null) : view)
                .findViewById(R.id.name);
        throw null;
    }
}
