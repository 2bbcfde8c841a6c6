/*
 * A Volley string request whose parsed text is delivered to the listener with a cache entry built
 * by CustomHttpHeaderParser. Its lifetimes are therefore fixed and not read from the server's
 * cache headers.
 */
package com.ixsadex.android.datas.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

public class XMLRequest extends StringRequest {

	public XMLRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
	
    public XMLRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
    public Response<String> parseNetworkResponse(NetworkResponse response) 
    {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        
        // The body is always decoded with the platform default charset
        parsed = new String(response.data);
            
        // A soft expiry of 15 minutes and a hard expiry of 480 minutes, counted from the moment of
        // parsing.
        Cache.Entry entry = CustomHttpHeaderParser.parseIgnoreCacheHeaders(response);
        // Handing the entry to Response.success is what lets Volley cache the body under those
        // fixed lifetimes.
        return Response.success(parsed, entry);

    }
}
