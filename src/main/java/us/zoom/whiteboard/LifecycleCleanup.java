/*
 * Lifecycle observer that reacts when its owner is destroyed. It looks up the shared web
 * whiteboard sink use case and fetches its API only when isApiReady reports true.
 */
package us.zoom.whiteboard;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleCleanup implements DefaultLifecycleObserver {
    public LifecycleCleanup() {}

    @Override
    public void onDestroy(LifecycleOwner owner) {
        WebWbSinkUseCase webWbSinkUseCase = (WebWbSinkUseCase) WbViewModels.INSTANCE.webWbSinkUseCase.getValue();
        if (webWbSinkUseCase.isApiReady()) {
            webWbSinkUseCase.getApi();
        }
    }
}
