package com.zalsario.zsystem.jni;

import android.app.Activity;

// Platform part of the sensor activity: the owner activity, and queries no subclass answers.
public class ZPlatformActivitySensor {
	// Activity log tag
	protected static String logTag = "Z-System sensor";

	// Owner activity
	protected Activity activity = null;

	// Portrait or landscape mode
	protected boolean portrait = true;

	// Platform-dependent constructor
	public ZPlatformActivitySensor(Activity owner) {
		activity = owner;
	}

	// Platform-specific query function: 0.0 for queries that are not supported
	public float query(int id, int data) {
		return 0.0f;
	}
}
