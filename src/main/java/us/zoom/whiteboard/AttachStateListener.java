/*
 * Each window attach registers the host's web view helper and each detach unregisters it, so the
 * two calls alternate with the view's attachment.
 */
package us.zoom.whiteboard;

import android.view.View;

public final class AttachStateListener implements View.OnAttachStateChangeListener {

    public AttachStateListener(UniteSafeWebViewWrapper2 host) {
        super();
        this.host = host;
    }

    public final UniteSafeWebViewWrapper2 host;

    @Override
    public void onViewAttachedToWindow(View view) {
        this.host.webViewHelper.register();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        this.host.webViewHelper.unregister();
    }
}
