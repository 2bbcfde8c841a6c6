/*
 * Contract for reaching the shared Volley queue and image loader; VolleyApplication implements it
 * and creates both at startup.
 */
package com.ixsadex.android;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public interface VolleyComponent {
    void addRequest(Request request);

    ImageLoader getImageLoader();

    RequestQueue getRequestQueue();
}
