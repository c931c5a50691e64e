package com.belrozo.annotate.listener;

/** Hears what happens on the annotation drawing view. */
public interface IDrawingViewListener {
    void onAnnoTapDetected();

    void onNewPageClicked();

    void onPageManagementClicked();

    void onRepaint();
}
