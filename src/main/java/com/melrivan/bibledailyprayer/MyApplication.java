/*
 * Sets up crash reporting, ad networks and analytics once per process, then publishes this object
 * through a static instance. It also creates, lazily and on first use, a single Volley request
 * queue that every caller shares, and a video caching proxy. Screens send network work through
 * addToRequestQueue. They get the proxy through getVideoProxy, which goes via whatever Context
 * they hold. getInstance returns null until onCreate has finished, so callers need the application
 * to be created first.
 */
package com.melrivan.bibledailyprayer;

import android.app.Application;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.melrivan.bibledailyprayer.utils.AppUtils;
import com.crashlytics.android.Crashlytics;
import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.ads.AudienceNetworkAds;
import com.flurry.android.FlurryAgent;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {

    /**
     * Log or request TAG
     */
    private static final String logTag = MyApplication.class.getSimpleName();
    /**
     * Assigned only as the last step of onCreate, so anything reached from onCreate before that
     * point sees null here.
     */
    private static MyApplication instance;

    private static Context appContext;
    private RequestQueue requestQueue;
    private HttpProxyCacheServer proxy;

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * Reaches the shared proxy from any Context by casting its application context to this class.
     * The first call builds the proxy and stores it on the application, and later calls reuse that
     * same proxy.
     */
    public static HttpProxyCacheServer getVideoProxy(Context context) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        HttpProxyCacheServer proxy = app.proxy;
        if (proxy == null) {
            proxy = app.createProxy();
            app.proxy = proxy;
        }
        return proxy;
    }

    /**
     * Built on the first request, so the queue and its worker threads exist only once something is
     * sent.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    private HttpProxyCacheServer createProxy() {
        return new HttpProxyCacheServer.Builder(this)
                .cacheDirectory(AppUtils.getVideoCacheDir(this))
                .build();
    }

    /**
     * Every request gets the same tag, so a tag-based cancel would hit all queued requests at
     * once. The retry policy allows a 10,000 ms first attempt and one retry, whose timeout grows
     * to 10,000 + 10,000 × 1.0 = 20,000 ms.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(logTag);
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        getRequestQueue().add(req);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        appContext = getApplicationContext();

        //Initialize Audience network ads
        AudienceNetworkAds.initialize(this);

        //Initialize Flurry analytics
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10000L)
                .build(this, "YOUR_FLURRY_API_KEY");
        // Set last, after the SDKs above have been initialised.
        instance = this;
    }

}
