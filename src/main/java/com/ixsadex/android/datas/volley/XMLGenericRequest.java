package com.ixsadex.android.datas.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.ixsadex.android.datas.parser.commons.XMLParser;

import java.io.ByteArrayInputStream;

/**
 * GET request whose XML answer is turned into T by an XMLParser. Responses are cached by local
 * expiry (see CustomHttpHeaderParser); a parse failure gives a null result.
 */
public class XMLGenericRequest<T> extends Request<T> {

	private final XMLParser<T> parser;
	private final CustomListener<? super T> listener;
	/**
	 * Set on the first delivery of this request object. A new request starts over with onResponse.
	 */
	private boolean delivered = false;

	public XMLGenericRequest(String url, XMLParser<T> parser, CustomListener<? super T> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.parser = parser;
		this.listener = listener;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		T data;
		try {
			// Any parse exception becomes a null result, which is still delivered to the listener
			// as a success.
			data = parser.parse(new ByteArrayInputStream(response.data));
		} catch (Exception e) {
			data = null;
		}
		return Response.success(data, CustomHttpHeaderParser.parseIgnoreCacheHeaders(response));
	}

	/**
	 * The first answer goes to onResponse; a later one (the refresh of a soft-expired cached
	 * answer) goes to onResponseUpdate.
	 */
	@Override
	protected void deliverResponse(T response) {
		// Without a listener, responses are dropped.
		if (listener == null) {
			return;
		}
		if (!delivered) {
			delivered = true;
			listener.onResponse(response);
		} else {
			listener.onResponseUpdate(response);
		}
	}

	public interface CustomListener<T> {
		void onResponse(T t);

		void onResponseUpdate(T t);
	}
}
