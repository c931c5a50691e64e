package com.belrozo.annotate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The layer the annotation engine draws its animations into (vanishing tools, spotlight). */
public class AnnoAnimationView extends View {
    public AnnoAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
