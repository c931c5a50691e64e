package us.zoom.uicommon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/** Test host of the kit's widgets: a ZMActivity with a MaterialComponents theme and an empty frame. */
public class KitTestActivity extends ZMActivity {
    public FrameLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        root.setId(android.R.id.custom);
        setContentView(root);
    }

    /** Adds the view to the root when it has no parent yet, then measures and lays it out at w x h. */
    public <T extends View> T attach(T view, int w, int h) {
        if (view.getParent() == null) {
            root.addView(view);
        }
        layOut(view, w, h);
        return view;
    }

    /** Measures the view exactly w x h and lays it out at the origin. */
    public static void layOut(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }
}
