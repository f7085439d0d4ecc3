/*
 * Builds the Volley string requests sent to the book server. The two GET builders make identical
 * requests apart from the URL passed in. The rating builder sends a POST with form fields and
 * keeps its answer out of the cache. Every request here is a Utf8StringRequest, whose parsing
 * decodes the body as UTF-8 whatever charset the headers name.
 */
package com.obrivel.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's requests to the book server. Answers are read as UTF-8, as the callers decode cached
 * answers.
 */
public class RequestFactory {

	public static Request<String> getGenresRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		return new Utf8StringRequest(Request.Method.GET, url, listener, errorListener, null);
	}

	public static Request<String> createGetBookStringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		return new Utf8StringRequest(Request.Method.GET, url, listener, errorListener, null);
	}

	/**
	 * Posts a rating as a percentage; an advanced rating also sends its four scores and comment.
	 */
	public static Request<String> createRatingRequest(String url, int bookId, int percent, AdvancedRating rating,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// Volley form-encodes this map as the POST body through getParams. id and percent are
		// always sent; for example, book 203 at 90 percent with no rating sends only id=203 and
		// percent=90.
		Map<String, String> params = new HashMap<>();
		params.put("id", String.valueOf(bookId));
		params.put("percent", String.valueOf(percent));
		if (rating != null) {
			params.put("fun", String.valueOf(rating.fun));
			params.put("range", String.valueOf(rating.range));
			params.put("writing", String.valueOf(rating.writingForm));
			params.put("total", String.valueOf(rating.total));
			params.put("comment", rating.comment);
		}
		Request<String> request = new Utf8StringRequest(Request.Method.POST, url, listener, errorListener, params);
		request.setShouldCache(false);
		return request;
	}

	private static class Utf8StringRequest extends StringRequest {

		/**
		 * Null for the GET requests; Volley sends no body when getParams returns null.
		 */
		private final Map<String, String> params;

		Utf8StringRequest(int method, String url, Response.Listener<String> listener,
				Response.ErrorListener errorListener, Map<String, String> params) {
			super(method, url, listener, errorListener);
			this.params = params;
		}

		@Override
		protected Map<String, String> getParams() {
			return params;
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			// The body's bytes are decoded as UTF-8, while the response's cache headers still set
			// Volley's cache entry, so a cached GET answer is decoded the same way.
			return Response.success(new String(response.data, StandardCharsets.UTF_8),
					HttpHeaderParser.parseCacheHeaders(response));
		}
	}
}
