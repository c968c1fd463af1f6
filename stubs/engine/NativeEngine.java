// Stand-in for the native engine that drives the device layer (com.zalsario.zsystem.jni) through
// JNI. Its subclasses' overrides of the layer's native hooks do the engine's side: each call is
// printed and kept in order. Its start, run under Robolectric, Android's host here:
//   mvn -q test -Dtest=NativeEngine -Dsurefire.failIfNoSpecifiedTests=false
// calls the layer as the engine does, plays the device's part where Android would, and prints
// what comes back.
package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;

import com.zalsario.zsystem.jni.ZActivityLocation;
import com.zalsario.zsystem.jni.ZActivitySensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeEngine {
    // The hook calls heard, in order
    public static final List<String> calls = new ArrayList<>();

    static void heard(String call) {
        System.out.println("hook " + call);
        calls.add(call);
    }

    public static class SensorHooks extends ZActivitySensor {
        public SensorHooks(Activity owner) {
            super(owner);
        }

        // The engine reads the field after creating the layer.
        public boolean portrait() {
            return portrait;
        }

        @Override
        public boolean onBattery(int level, int charging) {
            heard("onBattery(" + level + ", " + charging + ")");
            return true;
        }
    }

    public static class LocationHooks extends ZActivityLocation {
        public LocationHooks(Activity activity) {
            super(activity);
        }

        @Override
        public void onDeviceDesc(int id, int type, boolean enabled, boolean supportsAltitude,
                boolean supportsBearing, boolean supportsSpeed) {
            heard("onDeviceDesc(" + id + ", " + type + ", " + enabled + ", " + supportsAltitude + ", "
                    + supportsBearing + ", " + supportsSpeed + ")");
        }

        @Override
        public void onDeviceData(int id, int type, Location location, int satellites) {
            heard("onDeviceData(" + id + ", " + type + ", " + location.getLatitude() + "/" + location.getLongitude()
                    + ", " + satellites + ")");
        }

        @Override
        public void onDeviceStatusChanged(int id, boolean enabled) {
            heard("onDeviceStatusChanged(" + id + ", " + enabled + ")");
        }
    }

    // The device's part: a battery broadcast
    public static void battery(Context context, int level, int scale, int status) {
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The device's part: a fix from a provider, seen by the given number of satellites
    public static void fix(Context context, String provider, double latitude, double longitude, int satellites) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Bundle extras = new Bundle();
        extras.putInt("satellites", satellites);
        location.setExtras(extras);
        shadowOf(locations(context)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The device's part: a provider switched on or off
    public static void provider(Context context, String provider, boolean enabled) {
        shadowOf(locations(context)).setProviderEnabled(provider, enabled);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LocationManager locations(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    static void print(String line) {
        System.out.println("engine " + line);
    }

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorHooks sensor = new SensorHooks(activity);
        LocationHooks location = new LocationHooks(activity);
        print("portrait = " + sensor.portrait());
        print("query(12, 0) haptics = " + sensor.query(12, 0));
        print("query(10, 250) vibrate = " + sensor.query(10, 250));
        print("query(10, 0) cancel = " + sensor.query(10, 0));
        print("query(11, 1) battery on = " + sensor.query(11, 1));
        battery(activity, 150, 200, BatteryManager.BATTERY_STATUS_CHARGING);
        int count = location.getDeviceCount();
        print("getDeviceCount() = " + count);
        for (int i = 0; i < count; i++) {
            print("getDevice(" + i + ") = " + location.getDevice(i));
        }
        print("connect(1) = " + location.connect(1));
        fix(activity, LocationManager.GPS_PROVIDER, 35.68, 139.77, 7);
        provider(activity, LocationManager.GPS_PROVIDER, false);
        location.disconnect();
        print("disconnect()");
        print("query(11, 0) battery off = " + sensor.query(11, 0));
    }
}
