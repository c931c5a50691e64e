/*
 * Contract for handling JavaScript traffic: raw JSON messages are dispatched, parsed calls may
 * produce a JsResponse, and results are published as tagged values.
 */
package us.zoom.whiteboard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.video_sdk.SingleLiveEvent;

public interface JsRequestHandler {

    void dispatchMessage(@NonNull String jsonMsg);

    @Nullable
    JsResponse handleJsCall(@NonNull JSONObject payloadJson, @Nullable JSONObject jsonObject) throws JSONException;

    @NonNull
    <T> SingleLiveEvent<TagFilteredObserver.TaggedValue<T>> observeResults();
}
