package com.zalsario.zsystem.jni;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

// Sensor enumeration and notification activity.
public class ZActivitySensor extends ZPlatformActivitySensor {
	// Vibrator object
	private Vibrator vibrator = null;

	// Last known battery level, in percent
	float batteryLevel = 100;

	// Battery scale
	float batteryScale = 100;

	// Battery change broadcast receiver
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onBatteryChanged(intent);
		}
	};

	// Native event hooks
	public native boolean onBattery(int level, int charging);

	// Platform-dependent constructor
	public ZActivitySensor(Activity owner) {
		super(owner);

		// Retrieve a pointer to the Vibrator service object
		vibrator = (Vibrator) owner.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator == null)
			Log.e(logTag, "Failed to retrieve VibratorService");

		// Determine portrait/landscape mode
		if (Build.VERSION.SDK_INT <
			Build.VERSION_CODES.FROYO)
			portrait = true; // Assumption
		else {
			// getRotation needs API level 8 (FROYO), hence the version check above.
			Display display = activity.getWindowManager().getDefaultDisplay();
			switch (display.getRotation()) {
			case Surface.ROTATION_0:
				portrait = (display.getWidth() > display
						.getHeight()) ? false : true;
				break;

			// At 90 and 270 degrees, width and height are swapped relative to rotation 0, so the
			// comparison is reversed; equal sides count as portrait.
			case Surface.ROTATION_90:
				portrait = (display.getHeight() > display
						.getWidth()) ? false : true;
				break;

			case Surface.ROTATION_180:
				portrait = (display.getWidth() > display
						.getHeight()) ? false : true;
				break;

			case Surface.ROTATION_270:
				portrait = (display.getHeight() > display
						.getWidth()) ? false : true;
				break;

			default:
				portrait = true;
				break;
			}
		}
	}

	// Update the battery state from a battery change broadcast and notify native code
	private void onBatteryChanged(Intent intent) {
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		// Only the CHARGING status gives 1; full or discharging give 0.
		int charging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_CHARGING ? 1 : 0;
		batteryScale = scale;
		// Converts to percent, e.g. level 150 on scale 200 gives 75.
		batteryLevel = level * (100.0f / batteryScale);
		onBattery((int) batteryLevel, charging);
	}

	// Platform-specific query function
	@Override
	public float query(int id, int data) {
		// 1.0 reports success; 0.0 means no vibrator service.
		float result = 1.0f;

		switch (id) {
		case 10: // Vibration
			// data is a duration in milliseconds; zero or less cancels vibration.
			if (vibrator == null)
				result = 0.0f;
			else if (data <= 0)
				vibrator.cancel();
			else
				vibrator.vibrate(data);
			break;

		case 11: // Battery events
			// Unregistering needs an earlier registration with data > 0, or Android throws.
			if (data > 0) {
				// Register for battery events
				activity.registerReceiver(batteryReceiver, new IntentFilter(
						Intent.ACTION_BATTERY_CHANGED));
			} else {
				// Unregister battery events
				activity.unregisterReceiver(batteryReceiver);
			}
			break;

		case 12: // Haptics support
			// hasVibrator exists from HONEYCOMB; older versions report haptics whenever the
			// service exists.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
				vibrator != null)
				result = vibrator.hasVibrator() ? 1.0f : 0.0f;
			else
				result = (vibrator != null) ? 1.0f : 0.0f;
			break;

		default:
			result = super.query(id, data);
			break;
		}
		return result;
	}
}
