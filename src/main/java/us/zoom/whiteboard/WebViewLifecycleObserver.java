/*
 * Follows a lifecycle owner and, when that owner is destroyed, clears the web view reference and
 * the pending map and then stops observing. The builder supplies the sink state, the sinker (a
 * DirectJsSinker unless it is replaced) and the policy holder. Construction puts a new TextFlag
 * into that holder, replacing any policy set before.
 */
package us.zoom.whiteboard;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;

import us.zoom.hybrid.safeweb.core.ZmSafeWebView;

public final class WebViewLifecycleObserver implements LifecycleEventObserver {

    public static final class Builder {
        public final JsSinkState registry = new JsSinkState();
        public LifecycleOwner owner;

        public JsSinker sinker = new DirectJsSinker();

        public final DomainPolicyHolder domainPolicy = new DomainPolicyHolder();
    }

    public final DomainPolicyHolder domainPolicy;
    public LifecycleOwner owner;
    public ZmSafeWebView webView;
    public final JsSinkState state;
    public final JsSinker sinker;
    public final HashMap pending = new HashMap();

    public WebViewLifecycleObserver(Builder builder) {
        super();
        this.state = builder.registry;
        this.sinker = builder.sinker;
        this.domainPolicy = builder.domainPolicy;
        TextFlag policy = new TextFlag(null, true);
        this.domainPolicy.policy = policy;
        this.owner = builder.owner;
        // Observing starts only when the builder had an owner; with a null owner, no lifecycle
        // events ever arrive here.
        if (this.owner != null) {
            this.owner.getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            // Every event except destroy is ignored.
            case ON_ANY:
                break;

            case ON_CREATE:
                break;

            case ON_START:
                break;

            case ON_PAUSE:
                break;

            case ON_STOP:
                break;


            case ON_RESUME:
                break;

            case ON_DESTROY:
                webView = null;
                pending.clear();
                // The owner is removed and then nulled, so a repeated destroy event skips this
                // step.
                if (owner != null) {
                    owner.getLifecycle().removeObserver(this);
                    owner = null;
                }
                break;
        }
    }

}
