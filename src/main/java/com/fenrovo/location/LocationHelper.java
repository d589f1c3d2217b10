/*
 * Wraps a Play services LocationClient to read the last known latitude and longitude. init builds
 * a high-accuracy request with a one-day interval and creates a new client. connect and disconnect
 * forward to that client, and the connection callbacks set isConnected and forward to an optional
 * Callback. The getters check that Play services is available, that the client is connected and
 * that a last location exists, in that order. If any check fails they throw an Exception carrying
 * a user-facing message.
 */
package com.fenrovo.location;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationRequest;

public class LocationHelper implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener{

	private LocationRequest lr;
	private LocationClient lc;
	private Context c;
	public Callback callback;
	private boolean isConnected;
	
	public LocationHelper(Context c){
		// No callback is given here; the public callback field can be assigned afterwards.
		init(c, null);
	}
	
	public void init(Context c, Callback callback){
		
		this.c = c;
		this.callback = callback;
		
		lr = LocationRequest.create();
		
		// 1 Day interval
		lr.setInterval(1000 * 60 * 60 * 24); 
		lr.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// 1000 · 60 · 60 · 24 = 86,400,000 ms, which fits in an int.
		lr.setFastestInterval(1000 * 60 * 60 * 24);
	
		// the replaced client is let go, and the new one is not connected until connect
		if (lc != null)
			lc.disconnect();
		// The new client starts disconnected, so getters throw until its onConnected arrives.
		isConnected = false;
		lc = new LocationClient(c, this, this);
		
	}
	
	public void connect(){
		
		// Connecting completes asynchronously; isConnected becomes true only when onConnected is
		// called.
		lc.connect();
	}
	
	public void disconnect(){
		
		lc.disconnect();
	}	
	
	public double getLatitude() throws Exception{
		
		// Availability is checked first, so a missing or outdated Play services is reported before
		// any connection problem.
		if (!servicesConnected())
			throw new Exception("Please check that Play Services is installed and updated to the latest version");
				
		if (!isConnected)
			throw new Exception("Please check if GPS and Wireless positioning is enabled and working");
		
		Location loc = lc.getLastLocation();

		if (loc == null)
			throw new Exception("Please check if GPS and Wireless positioning is enabled and working");
		
		return loc.getLatitude();
	}
	
	public double getLongitude() throws Exception{
		
		if (!servicesConnected())
			throw new Exception("Please check that Play Services is installed and updated to the latest version");
				
		if (!isConnected)
			throw new Exception("Please check if GPS and Wireless positioning is enabled and working");
		
		Location loc = lc.getLastLocation();
		
		
		if (loc == null)
			throw new Exception("Please check if GPS and Wireless positioning is enabled and working");
		
		return loc.getLongitude();
	}
	
	/**
	 * An error dialog is shown only when the context is an Activity; otherwise the method just
	 * returns false.
	 */
	private boolean servicesConnected(){

	    // Check that Google Play services is available
	    int resultCode =
	            GooglePlayServicesUtil.
	                    isGooglePlayServicesAvailable(c);
	    // If Google Play services is available
	    if (ConnectionResult.SUCCESS == resultCode) {
	        return true;
	    // Google Play services was not available for some reason
	    } else {
	        // Display an error dialog
	        if (c instanceof Activity){
		        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
	        				resultCode,
	                     ((Activity)c),
	 					    0);
	        	dialog.show();	
	        }
	        
	        return false;
	    }
	}
	
	public interface Callback{
		
		void onConnectionFailed();
		void onConnected();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
		isConnected = false;
		
		if (callback != null)
			callback.onConnectionFailed();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		
		isConnected = true;

		if (callback != null)
			callback.onConnected();
	}

	@Override
	public void onDisconnected() {
		// Clears the flag without notifying the Callback, unlike the other two callbacks.
		isConnected = false;
	}

	
	
}
