package com.belrozo.annotate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The layer the annotation engine draws the annotation content into. */
public class AnnoContentView extends View {
    public AnnoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
