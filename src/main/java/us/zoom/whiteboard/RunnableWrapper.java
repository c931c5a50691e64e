/*
 * Forwards run to the wrapped delegate; a null delegate fails only when run is called.
 */
package us.zoom.whiteboard;

public final class RunnableWrapper implements Runnable {

    public RunnableWrapper(Runnable delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public void run() {
        this.delegate.run();
    }

    public final Runnable delegate;
}
