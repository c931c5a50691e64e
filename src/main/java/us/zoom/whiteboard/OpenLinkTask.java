/*
 * Runnable that holds one URL and, when run, passes it to openLinkInBrowser on the bridge's outer
 * host.
 */
package us.zoom.whiteboard;

public final class OpenLinkTask implements Runnable {
    public final WbJsBridgeHost.ParseCallbackBridge owner;

    public final String url;
    public OpenLinkTask(WbJsBridgeHost.ParseCallbackBridge bridge, String string) {
        this.owner = bridge;
        this.url = string;
    }

    public final void run() {
        owner.outer.openLinkInBrowser(url);
    }
}
