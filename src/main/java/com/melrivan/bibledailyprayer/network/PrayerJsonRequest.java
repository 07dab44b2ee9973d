package com.melrivan.bibledailyprayer.network;

import android.app.Activity;

import com.a.a.a.g;
import com.a.a.a.l;
import com.a.a.j;
import com.a.a.k;
import com.a.a.m;
import com.a.a.p;
import com.a.a.s;
import com.a.a.t;
import com.a.a.u;
import com.melrivan.bibledailyprayer.callbacks.JsonCallbacks;
import com.melrivan.bibledailyprayer.utils.LogUtils;
import com.melrivan.bibledailyprayer.views.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an optional loading dialog while the request runs, then hands the body to the string
 * listener and, parsed as JSON, to a callback.
 */
public class PrayerJsonRequest extends l {
    private p.b<String> listener;
    private Map<String, String> params;
    private LoadingDialog loadingDialog;
    private Activity activity;
    private int position = 0;
    private int requestMode;
    private boolean showDialog = false;
    private JsonCallbacks.JsonCallback callback;
    private JsonCallbacks.PositionCallback positionCallback;

    public PrayerJsonRequest(Activity activity, int method, String url, Map<String, String> params, boolean showDialog, p.b<String> listener, JsonCallbacks.JsonCallback callback, p.a errorListener, int position) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.position = position;
        this.listener = listener;
        this.showDialog = showDialog;
        this.params = params;
        this.callback = callback;
        // The dialog goes up when the request is built, so constructing the object alone displays
        // it.
        showLoadingDialog();
    }

    private void showLoadingDialog() {
        if (showDialog) {
            loadingDialog = LoadingDialog.show(activity, "", true, false, null);
        }
    }

    @Override
    protected Map<String, String> l() {
        // Returns the constructor's map as is, including null if that is what the caller passed.
        return params;

    }

    @Override
    protected p<String> a(k response) {
        try {
            // The body is decoded as UTF-8 whatever charset the response declares.
            String jsonString = new String(response.b, "UTF-8");
            LogUtils.logInfo("Response", jsonString);
            return p.a(jsonString, g.a(response));
        } catch (UnsupportedEncodingException e) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            return p.a(new m(e));

        } catch (Exception je) {
            LogUtils.logError("JSONException", je + "");
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            return p.a(new m(je));
        }
    }

    @Override
    protected u a(u volleyError) {

        // The null check is needed because a dialog exists only when showDialog was true.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (volleyError instanceof t || volleyError instanceof com.a.a.l || volleyError instanceof j) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else if (volleyError.a.a != 400 && volleyError.a.a != 504) {
            boolean serverError = volleyError instanceof s;
        }

        //you can handle when there is network error.
        return super.a(volleyError);
    }

    @Override
    protected void c(String response) {

        JSONObject jsonObj = null;
        try {
            // A body that isn't a JSON object throws here, so neither the listener nor the
            // callback is called.
            jsonObj = new JSONObject(response);
            LogUtils.logError("response:","" + jsonObj.toString());
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            // The raw string reaches the listener before the parsed object reaches the callback.
            listener.a(response);
            try {
                // Mode 0 selects the JsonCallback; any other mode goes to the PositionCallback as
                // requestType.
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
        }
    }

    @Override
    public Map<String, String> g() {
        // A fresh empty map each time, so no extra headers are sent.
        Map<String, String> headerParams = new HashMap<>();
        return headerParams;
    }
}
