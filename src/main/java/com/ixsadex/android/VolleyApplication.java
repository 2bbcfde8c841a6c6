/*
 * Sets up Volley networking once per process and exposes it through VolleyComponent. When the
 * application is created, a request queue is built with a disk cache under the app's cache
 * directory and an HTTP network layer, and then started. An image loader is built on top of that
 * same queue with an in-memory bitmap cache. Callers enqueue work through addRequest, which relies
 * on the queue already existing.
 */
package com.ixsadex.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.ixsadex.android.datas.volley.BitmapLruCache;

import java.io.File;

public class VolleyApplication extends Application implements VolleyComponent {
    private ImageLoader volleyImageLoader;
    private RequestQueue volleyRequestQueue;

    @Override // VolleyComponent
    public void addRequest(Request request) {
        // Every request sent through here carries the application as its tag, so they can all be
        // matched together later, for example by RequestQueue.cancelAll(tag).
        request.setTag(this);
        // The queue is null until initVolleyQueues has run, so a request added before then is
        // dropped without error.
        if (getRequestQueue() != null) {
            getRequestQueue().add(request);
        }
    }

    @Override // VolleyComponent
    public ImageLoader getImageLoader() {
        return this.volleyImageLoader;
    }

    @Override // VolleyComponent
    public RequestQueue getRequestQueue() {
        return this.volleyRequestQueue;
    }

    public void initVolleyQueues() {
        Context applicationContext = getApplicationContext();
        File file = new File(applicationContext.getCacheDir(), "volley");
        // A missing package is swallowed, so queue setup below goes ahead either way.
        try {
            String packageName = applicationContext.getPackageName();
            // The version code is read but not used.
            int versionCode = applicationContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        HurlStack hurlStack = new HurlStack();
        // 5242880 bytes is 5 × 1024 × 1024, a 5 MiB cap on the disk cache. BasicNetwork sends
        // requests over HttpURLConnection through HurlStack.
        RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(file, 5242880), new BasicNetwork(hurlStack));
        // start launches Volley's dispatcher threads; until then added requests only wait in the
        // queue.
        requestQueue.start();
        this.volleyRequestQueue = requestQueue;
        // The image loader shares the same queue, so image fetches go through the same network
        // layer and disk cache.
        this.volleyImageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so the queue and loader exist
        // before normal screens can call addRequest.
        initVolleyQueues();
    }
}
