/*
 * Logs the real pause and resume callbacks and adds guarded entry points. These run them only when
 * mResumed shows the state would change, then forward ON_RESUME or ON_STOP to the view lifecycle
 * registry if there is one.
 */
package us.zoom.uicommon.fragment;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.UiDisplayUtils;

/**
 * 在onRealPause和onRealResume中输出日志的ViewPage Fragment。
 */
public abstract class ZmMvvmViewPageFragment extends ZmBaseFragment {

    /**
     * 供子类定义日志使用的TAG
     */
    public abstract String getTAG();

    @Override
    public void onRealPause() {
        super.onRealPause();
        Logger2.info(getTAG(), "onRealPause: ");
    }

    @Override
    public void onRealResume() {
        super.onRealResume();
        Logger2.info(getTAG(), "onRealResume: ");
    }

    /**
     * Returns true when a resume was run, and false when mResumed was already set.
     */
    public boolean performResumeCustom() {
        Logger2.info(getTAG(), "performResume mResumed=%b", mResumed);
        if (!mResumed) {
            onRealResume();
            LifecycleRegistry registry = UiDisplayUtils.getViewLifecycleRegistry(this);
            if (registry != null) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            }
            return true;
        }
        return false;
    }

    /**
     * Sends ON_STOP rather than ON_PAUSE to the view registry, which moves it down to CREATED.
     */
    public boolean performStopCustom() {
        Logger2.info(getTAG(), "performStop mResumed=%b", mResumed);
        if (mResumed) {
            onRealPause();
            LifecycleRegistry registry = UiDisplayUtils.getViewLifecycleRegistry(this);
            if (registry != null) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            }
            return true;
        }
        return false;
    }
}
