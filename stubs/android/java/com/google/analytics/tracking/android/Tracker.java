// Stand-in for Google Analytics v3 Tracker: send() only logs the hit's fields, no network.
package com.google.analytics.tracking.android;

import android.util.Log;
import java.util.Map;

public class Tracker {
	private final String id;

	Tracker(String trackingId) {
		id = trackingId;
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", "hit " + id + " " + hit);
	}
}
