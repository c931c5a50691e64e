package us.zoom.uicommon.activity;

import android.os.Bundle;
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
}
