// Stand-in for Google Play services' LocationClient (com.google.android.gms.location), which no
// registry serves: it hands on to android's LocationManager. The callbacks come on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {
	private final Context context;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		// The failed listener is dropped here, so onConnectionFailed never fires.
		this.context = context;
		this.callbacks = callbacks;
	}

	public void connect() {
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// a disconnect before this ran cancels the connection
				if (connecting) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		callbacks.onDisconnected();
	}

	/**
	 * The newest last known fix among the LocationManager's providers; null when there is none.
	 */
	public Location getLastLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location newest = null;
		for (String provider : lm.getAllProviders()) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (newest == null || l.getTime() > newest.getTime())) {
					newest = l;
				}
			}
			catch (SecurityException ex) {
				// no permission for this provider
			}
		}
		return newest;
	}
}
