/*
 * Builds Volley cache entries whose expiry comes from fixed durations instead of the server's
 * caching headers. Only the Date and ETag headers are read, and the full header map is kept on the
 * entry. The one-argument overload supplies default lifetimes and delegates to the two-duration
 * form.
 */
package com.ixsadex.android.datas.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class CustomHttpHeaderParser extends HttpHeaderParser {

    /**
     * Defaults are a 15-minute soft expiry and a 480-minute (eight-hour) hard expiry.
     */
    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {

        return parseIgnoreCacheHeaders(response, 15, 480);

    }

    /**
     * Builds a cache entry that ignores the server's cache headers.
     * Both durations are given in minutes.
     */
    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response, int softTtl, int ttl) {

        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            // Without a Date header, serverDate stays 0.
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        // Stored as is, so the entry has a null etag when the header is absent.
        serverEtag = headers.get("ETag");

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        // Minutes become an absolute time in milliseconds: a ttl of 480 adds 480 * 60 * 1000 =
        // 28,800,000 ms to now.
        entry.ttl = now + ttl * 60 * 1000;
        entry.softTtl = now + softTtl * 60 * 1000;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        return entry;

    }

}
