// Stand-in for Google Analytics v3's Tracker: send() records the hit as a log line, nothing more.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		Log.i("analytics", "hit " + trackingId + ": " + params);
	}
}
