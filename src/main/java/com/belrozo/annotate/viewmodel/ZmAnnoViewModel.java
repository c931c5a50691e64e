package com.belrozo.annotate.viewmodel;

import androidx.lifecycle.MutableLiveData;

/** The annotation's view model: tells the views to repaint when the engine's content changed. */
public class ZmAnnoViewModel {
    private final MutableLiveData<Void> annoRepaint = new MutableLiveData<>();

    public MutableLiveData<Void> getAnnoRepaint() {
        return annoRepaint;
    }
}
