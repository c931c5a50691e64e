package us.zoom.libtools.lifecycle.viewmodel;

import androidx.lifecycle.ViewModel;

import us.zoom.video_sdk.Logger2;

/**
 * Base of the app's view models: each names itself with a tag, under which its clearing is
 * logged.
 */
public abstract class ZmBaseViewModel extends ViewModel {
    public abstract String getTag();

    @Override
    protected void onCleared() {
        super.onCleared();
        Logger2.info(getTag(), "onCleared");
    }
}
