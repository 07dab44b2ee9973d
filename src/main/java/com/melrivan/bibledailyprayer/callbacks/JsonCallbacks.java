/*
 * Callback interfaces that return a parsed JSON response with the caller's position;
 * PositionCallback also receives a request type.
 */
package com.melrivan.bibledailyprayer.callbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCallbacks {
    public interface JsonCallback {
        public void onJsonResponse(JSONObject result, int position) throws JSONException;
    }

    public interface PositionCallback {
        public void onPositionResponse(JSONObject result, int position, int requestType);
    }
}
