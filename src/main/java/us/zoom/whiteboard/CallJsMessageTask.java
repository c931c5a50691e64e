/*
 * Runnable that holds one JavaScript message string and, when run, passes it to
 * callToJniOnReceiveJSMessage on the bridge's outer host.
 */
package us.zoom.whiteboard;

public final class CallJsMessageTask implements Runnable {
    public final WbJsBridgeHost.ParseCallbackBridge owner;
    public final String message;
    public CallJsMessageTask(WbJsBridgeHost.ParseCallbackBridge bridge, String string) {
        this.owner = bridge;
        this.message = string;
    }

    public final void run() {
        owner.outer.callToJniOnReceiveJSMessage(message);
    }
}
