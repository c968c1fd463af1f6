package com.zalsario.zsystem.jni;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

// Location device enumeration and notification activity.
public class ZActivityLocation implements LocationListener {
	/**
	 * Lets the anonymous Runnable in enableProvider pass this listener; inside the Runnable,
	 * "this" would be the Runnable itself.
	 */
	ZActivityLocation self = null;

	// Activity log tag
	private static String logTag = "Z-System location";

	// Current activity
	private Activity activity = null;

	// Current location manager
	LocationManager locationManager = null;

	// Specified location accuracy
	private int accuracy = 0;

	// Currently enabled provider
	String enabledProvider = "";

	// Default constructor
	public ZActivityLocation(Activity activity) {
		self = this;
		this.activity = activity;
		locationManager = (LocationManager) this.activity
				.getSystemService(Context.LOCATION_SERVICE);
	}

	// Determine the type of provider
	// Return 0 for unknown, 1 for GPS, 2 for cellular, 3 for network
	private int getProviderType(String name) {
		int result = 0;

		// getProvider gives null for an unknown name, which leaves the type at 0.
		LocationProvider provider = locationManager.getProvider(name);
		if (provider == null)
			return result;
		if (provider.getName().equalsIgnoreCase("gps"))
			result = 1;
		else if (provider.getName().equalsIgnoreCase("network")) {
			// The network provider counts as network (3) only when it needs a data connection but
			// no cell radio; otherwise it is cellular (2).
			if (provider.requiresNetwork() && !provider.requiresCell())
				result = 3;
			else
				result = 2;
		} else if (provider.getName().equalsIgnoreCase(
				LocationManager.PASSIVE_PROVIDER)) {
			// The passive provider is classified by its requirements in this order: satellite,
			// then cell, then accuracy.
			if (provider.requiresSatellite())
				result = 1;
			else if (provider.requiresCell())
				result = 2;
			else if ((provider.getAccuracy() & Criteria.ACCURACY_LOW) <= 0) {
				// When the accuracy shares no bit with ACCURACY_LOW, the type is cellular if
				// telephony reports a cell location, else network; otherwise it is GPS.
				TelephonyManager telephonyService = (TelephonyManager) activity
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyService == null
						|| telephonyService.getCellLocation() == null) {
					result = 3;
				} else
					result = 2;
			} else
				result = 1;
		}

		return result;
	}

	// Enable specific provider based on accuracy
	private void enableProvider(final String name) {
		boolean meetsAccuracy = false;
		LocationProvider provider = locationManager.getProvider(name);
		if (provider != null) {
			Criteria accuracyCriteria = new Criteria();
			if (accuracy == 2)
				accuracyCriteria.setAccuracy(Criteria.ACCURACY_LOW);
			else if (accuracy == 1)
				accuracyCriteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
			// Only providers meeting the criteria get an update request; enabledProvider keeps the
			// last one enabled.
			if (provider.meetsCriteria(accuracyCriteria) == true)
				meetsAccuracy = true;
		}
		if (meetsAccuracy) {
			Log.i(logTag, "Enabling provider: " + name);
			enabledProvider = name;
			
			// This may need to be run on the UI thread
			Runnable action = new Runnable() {
				@Override
				public void run() {
					// Updates come at most every 2000 ms and after at least 1 m of movement.
					locationManager.requestLocationUpdates(name, 2000, 1, self);
				}
			};
			// requestLocationUpdates with a listener needs a thread with a Looper, so it is posted
			// to the UI thread.
			this.activity.runOnUiThread(action);
		}
	}

	// Connect
	public boolean connect(int accuracy) {
		boolean result = false;
		if (locationManager != null) {
			// Stored before enabling providers because enableProvider reads it.
			this.accuracy = accuracy;
			// True whenever a location manager exists, even if no provider qualifies.
			result = true;
			// Only enabled providers; ones enabled later are picked up in onProviderEnabled.
			List<String> providerList = locationManager.getProviders(true);
			if (providerList != null) {
				for (int i = 0; i < providerList.size(); i++)
					enableProvider(providerList.get(i));
			} else
				Log.i(logTag, "No providers found");
		}
		return result;
	}

	// Disconnect
	public void disconnect() {
		// Removes every update request registered with this listener.
		if (locationManager != null)
			locationManager.removeUpdates(this);
	}

	// Fill in description of the index-th device
	public boolean getDevice(int index) {
		boolean result = false;
		// Get current list of providers
		if (locationManager == null)
			return result;

		// Same full list as getDeviceCount, so indices 0 to count-1 match.
		List<String> providerList = locationManager.getProviders(false/* include all */);
		if (providerList == null)
			return result;
		if (index >= 0 && index < providerList.size()) {
			// Get provider by name
			LocationProvider provider = locationManager
					.getProvider(providerList.get(index));
			if (provider == null)
				return result;

			// Compose device description
			int providerType = getProviderType(provider.getName());
			// The id is the type plus one: unknown 1, GPS 2, cellular 3, network 4.
			int id = providerType + 1;
			boolean enabled = locationManager.isProviderEnabled(provider
					.getName());
			boolean supportsAltitude = provider.supportsAltitude();
			boolean supportsBearing = provider.supportsBearing();
			boolean supportsSpeed = provider.supportsSpeed();
			Log
					.i(logTag,
							"Name : "
									+ provider.getName()
									+ " Satellites: "
									+ (provider.requiresSatellite() ? "yes"
											: "no") + " Cell: "
									+ (provider.requiresCell() ? "yes" : "no")
									+ " Network: "
									+ (provider.requiresNetwork() ? "yes"
											: "no"));
			onDeviceDesc(id, providerType, enabled, supportsAltitude,
					supportsBearing, supportsSpeed);
			result = true;
		}
		return result;
	}

	// Query device count
	public int getDeviceCount() {
		int result = 0;
		if (locationManager != null) {
			List<String> providerList = locationManager.getProviders(false);
			if (providerList != null)
				result = providerList.size();
		}
		return result;
	}

	// Native hook to fill in device description
	public native void onDeviceDesc(int id, int type, boolean enabled,
			boolean supportsAltitude, boolean supportsBearing,
			boolean supportsSpeed);

	// Native hook to pass location data
	public native void onDeviceData(int id, int type, Location location,
			int satellites);

	// Native hook to report a device status change
	public native void onDeviceStatusChanged(int id, boolean enabled);

	// Location device event
	@Override
	public void onLocationChanged(Location location) {
		// Query provider information
		int providerType = getProviderType(location.getProvider());

		// Fill in sensor data struct
		Bundle extras = location.getExtras();
		int satellites = 0;
		// The satellite count is 0 when the fix carries no such extra.
		if (extras != null && extras.containsKey("satellites"))
			satellites = extras.getInt("satellites");
		// Same id mapping as getDevice.
		onDeviceData(providerType + 1, providerType, location, satellites);
	}

	// Location device disabled
	@Override
	public void onProviderDisabled(String provider) {
		onDeviceStatusChanged(getProviderType(provider) + 1, false);
	}

	// Location device enabled
	@Override
	public void onProviderEnabled(String provider) {
		onDeviceStatusChanged(getProviderType(provider) + 1, true);
		// A newly enabled provider gets an update request if it meets the stored accuracy.
		enableProvider(provider);
	}

	// Location device status changed
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Notify of enabled/disabled state in this case
		if (status == LocationProvider.AVAILABLE)
			onDeviceStatusChanged(getProviderType(provider) + 1, true);
		else
			onDeviceStatusChanged(getProviderType(provider) + 1, false);
	}
}
