/*
 * A Volley string request that can show a loading dialog while it runs. It hands the raw body to a
 * listener and the parsed JSON object to a callback. The constructor shows the dialog at once.
 * parseNetworkResponse decodes the bytes, then deliverResponse parses them as JSON, closes the
 * dialog and calls the listener and then the callback. The response, parse-error and network-error
 * paths all close the dialog before they report, so the dialog field is the state these methods
 * share.
 */
package com.melrivan.bibledailyprayer.network;

import android.app.Activity;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.melrivan.bibledailyprayer.callbacks.JsonCallbacks;
import com.melrivan.bibledailyprayer.utils.LogUtils;
import com.melrivan.bibledailyprayer.views.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrayerJsonRequest extends StringRequest {
    private Response.Listener<String> listener;
    private Map<String, String> params;
    private LoadingDialog loadingDialog;
    private Activity activity;
    /**
     * Passed back unchanged to the callback so the caller can tell which item the response belongs
     * to.
     */
    private int position = 0;
    /**
     * Zero sends the result to callback in deliverResponse; any other value sends it to
     * positionCallback, with this value as its requestType.
     */
    private int requestMode;
    private boolean showDialog = false;
    private JsonCallbacks.JsonCallback callback;
    private JsonCallbacks.PositionCallback positionCallback;

    /**
     * The dialog is shown while the request is being built, not when the queue sends it; only the
     * response and error paths below close it.
     */
    public PrayerJsonRequest(Activity activity, int method, String url, Map<String, String> params, boolean showDialog, Response.Listener<String> listener, JsonCallbacks.JsonCallback callback, Response.ErrorListener errorListener, int position) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.position = position;
        this.listener = listener;
        this.showDialog = showDialog;
        this.params = params;
        this.callback = callback;
        showLoadingDialog();
    }

    private void showLoadingDialog() {
        if (showDialog) {
            loadingDialog = LoadingDialog.show(activity, "", true, false, null);
        }
    }

    /**
     * Volley form-encodes this map as the body for POST and PUT requests; returning null sends no
     * body.
     */
    @Override
    protected Map<String, String> getParams() {
        return params;

    }

    /**
     * Decodes the body as UTF-8 whatever the charset header says and keeps the response's cache
     * headers. On failure the dialog is closed here, because deliverResponse will not run.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, "UTF-8");
            LogUtils.logInfo("Response", jsonString);
            return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            return Response.error(new ParseError(e));

        } catch (Exception e) {
            LogUtils.logError("JSONException", e + "");
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {

        // Any network error, including timeouts and HTTP error codes, closes the dialog before
        // Volley reports it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (volleyError instanceof TimeoutError || volleyError instanceof com.android.volley.NoConnectionError || volleyError instanceof NetworkError) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else if (volleyError.networkResponse.statusCode != 400 && volleyError.networkResponse.statusCode != 504) {
            boolean serverError = volleyError instanceof ServerError;
        }

        //you can handle when there is network error.
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected void deliverResponse(String response) {

        JSONObject jsonObj = null;
        try {
            // A body that isn't a JSON object throws here; it goes to the error listener instead.
            jsonObj = new JSONObject(response);
            LogUtils.logError("response:","" + jsonObj.toString());
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            // The listener gets the raw string after the dialog is closed, and only then does the
            // typed callback get the parsed object.
            listener.onResponse(response);
            // A JSONException thrown by the callback is only printed here, so it never reaches the
            // error listener.
            try {
                if (requestMode == 0)
                    callback.onJsonResponse(jsonObj, position);
                else {
                    positionCallback.onPositionResponse(jsonObj, position, requestMode);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            // Hands the parse failure to the error listener passed to the constructor.
            deliverError(new ParseError(e));
        }
    }

    /**
     * Adds no extra headers to the request.
     */
    @Override
    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }
}
