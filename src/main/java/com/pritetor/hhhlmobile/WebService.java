/*
 * Builds a GET or POST on a fresh client for each call and reads the whole body as UTF-8. The body
 * is returned only for statuses below 300. The client's connections are shut down whether the call
 * succeeds or not.
 */
package com.pritetor.hhhlmobile;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Makes one HTTP request and returns the response body, or null when the call fails.
 */
public class WebService {
	public final static int GET = 1;
	public final static int POST = 2;

	public String makeServiceCall(String url, int method) {
		return makeServiceCall(url, method, null);
	}

	/**
	 * GET ignores params; POST sends them as form fields.
	 */
	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpUriRequest request;
			if (method == POST) {
				HttpPost httpPost = new HttpPost(url);
				if (params != null) {
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				}
				request = httpPost;
			} else {
				// Any method value other than POST, not just GET, sends a GET.
				request = new HttpGet(url);
			}

			HttpResponse httpResponse = httpClient.execute(request);
			// The body is read before the status check, so error responses are consumed too.
			String body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			// For example, 200 or 204 returns the body, possibly empty, while 301, 404 or 500
			// return null.
			if (httpResponse.getStatusLine().getStatusCode() >= 300) {
				Log.e("WebService", "HTTP " + httpResponse.getStatusLine().getStatusCode() + " from " + url);
				return null;
			}
			return body;
		} catch (IOException e) {
			// Only IOException becomes null; other exceptions reach the caller after the finally
			// block runs.
			Log.e("WebService", "Request to " + url + " failed", e);
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
