/*
 * Static helpers that post form fields to one server link and record the outcome with
 * GCMRegistrar. Each call blocks until the HTTP request ends, so these helpers belong off the main
 * thread.
 */
package com.pritetor.hhhlmobile;

import static com.pritetor.hhhlmobile.CommonUtilities.SERVER_URL;
import static com.pritetor.hhhlmobile.CommonUtilities.TAG;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers and unregisters this device's GCM registration id with the library's server.
 */
public final class ServerUtilities {

	/**
	 * Posts the device, barcode and registration id; on success the device is marked as
	 * registered on the server.
	 */
	static boolean register(Context context, String deviceId, String barcode, String regId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceId", deviceId));
		params.add(new BasicNameValuePair("barcode", barcode));
		params.add(new BasicNameValuePair("regId", regId));
		// Any body, even an empty one, counts as success; only a null from a failed request or an
		// error status counts as failure.
		if (new WebService().makeServiceCall(SERVER_URL, WebService.POST, params) == null) {
			Log.e(TAG, "Could not register device on server");
			return false;
		}
		// The mark is set only after the server accepted the post, so a failure leaves any earlier
		// mark unchanged.
		GCMRegistrar.setRegisteredOnServer(context, true);
		return true;
	}

	/**
	 * Posts the unregistration of regId; on success the registered mark is cleared.
	 */
	static void unregister(Context context, String regId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "unregister"));
		params.add(new BasicNameValuePair("regId", regId));
		// Unlike register, this post carries an action field set to unregister; the mark is
		// cleared only after the server answered.
		if (new WebService().makeServiceCall(SERVER_URL, WebService.POST, params) != null) {
			GCMRegistrar.setRegisteredOnServer(context, false);
		} else {
			Log.e(TAG, "Could not unregister device on server");
		}
	}
}
