/*
 * Supplies the JavaScript that defines window.whiteboardHost over the WhiteboardHostInterface
 * bridge, and wraps messages as calls to the listener the page registers.
 */
package us.zoom.whiteboard

object WhiteboardHostScripts {

    @JvmStatic
    fun wrapCallbackMessage(jsMessage: String): String {
        // jsMessage is inserted unescaped, so it must already be a valid JavaScript expression:
        // {"a":1} gives window.callbackFunc({"a":1}).
        return String.format("window.callbackFunc(%s)", jsMessage)
    }

    /**
     * getVersion parses the bridge's string as JSON. setListener keeps the function for
     * wrapCallbackMessage's calls and passes the bridge its source text.
     */
    fun getHostScript(): String {
        return """
            window.whiteboardHost = {
                getVersion: function() {
                    var version = WhiteboardHostInterface.getVersion();
                    return JSON.parse(version);
                },        
            
                send: function(message) {
                    WhiteboardHostInterface.send(message);
                },
            
                setListener: function(callbackFunc) {
                    window.callbackFunc = callbackFunc;
                    WhiteboardHostInterface.setListener(callbackFunc.toString());
                }
            }
        """
    }
}
