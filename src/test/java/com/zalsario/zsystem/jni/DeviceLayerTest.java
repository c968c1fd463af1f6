/*
 * Runs the sensor and location layers through NativeEngine's hook subclasses against Robolectric's
 * vibrator, battery broadcasts, display and location manager. Hooks append to the static
 * NativeEngine.calls list in order, so each test clears it and compares the whole list.
 * NativeEngine's helpers idle the main looper after posting, so listeners run before the
 * assertions.
 */
package com.zalsario.zsystem.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.view.Surface;

import engine.NativeEngine;
import engine.NativeEngine.LocationHooks;
import engine.NativeEngine.SensorHooks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceLayerTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The list is static, so calls from an earlier test would otherwise appear here.
        NativeEngine.calls.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void vibratesAndCancels() {
        SensorHooks sensor = new SensorHooks(activity);
        // Query 10 with 250 vibrates for 250 milliseconds and returns 1; with 0 it cancels.
        assertEquals(1.0f, sensor.query(10, 250), 0);
        assertEquals(250, vibrator().getMilliseconds());
        assertFalse(vibrator().isCancelled());
        sensor.query(10, 0);
        assertTrue(vibrator().isCancelled());
    }

    @Test
    public void reportsBatteryUntilUnregistered() {
        SensorHooks sensor = new SensorHooks(activity);
        sensor.query(11, 1);
        // Level 150 of scale 200 arrives as 75 with charging 1; the full status at 200 of 200
        // gives 100 and 0.
        NativeEngine.battery(activity, 150, 200, BatteryManager.BATTERY_STATUS_CHARGING);
        NativeEngine.battery(activity, 200, 200, BatteryManager.BATTERY_STATUS_FULL);
        sensor.query(11, 0);
        // Query 11 with 0 has unregistered the receiver, so this broadcast adds no call.
        NativeEngine.battery(activity, 100, 200, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(List.of("onBattery(75, 1)", "onBattery(100, 0)"), NativeEngine.calls);
    }

    @Test
    public void hapticsFollowVibrator() {
        SensorHooks sensor = new SensorHooks(activity);
        assertEquals(1.0f, sensor.query(12, 0), 0);
        // Query 12 gives 1 while a vibrator exists and 0 once there is none.
        vibrator().setHasVibrator(false);
        assertEquals(0.0f, sensor.query(12, 0), 0);
    }

    @Test
    @Config(qualifiers = "land")
    public void orientationFromRotationAndSize() {
        // A portrait device turned a quarter: wider than high at rotation 90
        assertTrue(new SensorHooks(activity).portrait);
        // The same landscape size at rotation 0 gives false, so portrait depends on rotation as
        // well as proportions.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        assertFalse(new SensorHooks(activity).portrait);
    }

    @Test
    public void otherQueriesGoToPlatform() {
        assertEquals(0.0f, new SensorHooks(activity).query(13, 1), 0);
    }

    @Test
    public void describesDevices() {
        LocationHooks location = new LocationHooks(activity);
        // Indexes 3 and -1 return false; only getDevice(0) reports a description, device 2 of type
        // 1.
        assertEquals(3, location.getDeviceCount());
        assertTrue(location.getDevice(0));
        assertFalse(location.getDevice(3));
        assertFalse(location.getDevice(-1));
        assertEquals(List.of("onDeviceDesc(2, 1, true, true, true, true)"), NativeEngine.calls);
    }

    @Test
    public void connectDeliversFixes() {
        LocationHooks location = new LocationHooks(activity);
        assertTrue(location.connect(1));
        // The satellite count travels in the fix's extras and becomes onDeviceData's last
        // argument.
        NativeEngine.fix(activity, LocationManager.GPS_PROVIDER, 35.5, 139.5, 7);
        assertEquals(List.of("onDeviceData(2, 1, 35.5/139.5, 7)"), NativeEngine.calls);
    }

    @Test
    public void reportsProviderSwitches() {
        LocationHooks location = new LocationHooks(activity);
        location.connect(1);
        NativeEngine.provider(activity, LocationManager.GPS_PROVIDER, false);
        NativeEngine.provider(activity, LocationManager.GPS_PROVIDER, true);
        assertEquals(List.of("onDeviceStatusChanged(2, false)", "onDeviceStatusChanged(2, true)"), NativeEngine.calls);
    }

    @Test
    public void disconnectStopsFixes() {
        LocationHooks location = new LocationHooks(activity);
        location.connect(1);
        location.disconnect();
        // Connect and disconnect call no hook, and after disconnect fixes stop arriving.
        NativeEngine.fix(activity, LocationManager.GPS_PROVIDER, 35.5, 139.5, 7);
        assertEquals(List.of(), NativeEngine.calls);
    }
}
