/*
 * Listener that receives a result code together with a map from string keys to integer permission
 * states.
 */
package us.zoom.whiteboard;

import java.util.Map;

public interface ResultCallback {
    void onResult(int resultCode, Map<String, Integer> permissionStates);
}
