/*
 * Reports how many displays there are and how tall the first one is. It reads these through
 * reflection from a MultiDisplayInfo class loaded out of a system jar when that class exists, and
 * otherwise falls back to one display and the default display's height. getInstance creates one
 * shared object on its first call. The constructor resolves every needed Method, then fetches the
 * library's own instance, and the getters call through those cached Method objects. A missing
 * class or method only switches the object into fallback mode, but a failed invoke is rethrown as
 * RuntimeException.
 */
package com.draratro.android.psone;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import dalvik.system.PathClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class DualScreenInfo {
    /**
     * Holds the only instance once it has been built; it is never reset.
     */
    private static DualScreenInfo sharedInstance;
    /**
     * True only when the class and all eight methods were found; it is fixed for the object's
     * life.
     */
    private final boolean supported;
    /**
     * The library's own instance and the receiver of every getter invoke; it stays null in
     * fallback mode.
     */
    private Object multiDisplayInfo = null;
    private Method getInstanceMethod = null;
    private Method getCountMethod = null;
    private Method getWidthMethod = null;
    private Method getHeightMethod = null;
    private Method getOffsetXMethod = null;
    private Method getOffsetYMethod = null;
    private Method getOffsetMethod = null;
    private Method getMetricsMethod = null;
    /**
     * Used only by the fallback branches.
     */
    private final Display defaultDisplay;

    private DualScreenInfo(Context context) {
        // Resolution has to come first, because the invoke below needs getInstanceMethod to be
        // set.
        this.supported = this.initReflection(context);
        if (this.supported) {
            try {
                // The library's getInstance is static, so the receiver is null.
                this.multiDisplayInfo = this.getInstanceMethod.invoke(null);
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (IllegalAccessException e) {
                throw new RuntimeException("failed to invoke method.");
            } catch (InvocationTargetException e) {
                throw new RuntimeException("failed to invoke method.");
            }
        }

        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.defaultDisplay = wm.getDefaultDisplay();
    }

    /**
     * The Context given on the first call is the one the shared object uses; Contexts passed on
     * later calls are ignored.
     */
    public static DualScreenInfo getInstance(Context context) {
        if (DualScreenInfo.sharedInstance == null) {
            DualScreenInfo.sharedInstance = new DualScreenInfo(context);
        }
        return DualScreenInfo.sharedInstance;
    }

    private boolean initReflection(Context context) {
        final String classPath = "/system/framework/to.dualscreen.jar";
        // Searches the jar at classPath and delegates first to the app's own class loader as its
        // parent.
        final PathClassLoader pathClassLoader = new PathClassLoader(classPath, null, context.getClassLoader());
        try {
            final Class<?> multiDisplayInfoClass = pathClassLoader.loadClass("to.dualscreen.util.MultiDisplayInfo");

            // All lookups share one try block, so a single missing method makes the whole class
            // unsupported, even when earlier fields were already set.
            this.getInstanceMethod = multiDisplayInfoClass.getMethod("getInstance");
            this.getCountMethod = multiDisplayInfoClass.getMethod("getCount");
            this.getWidthMethod = multiDisplayInfoClass.getMethod("getWidth", int.class);
            this.getHeightMethod = multiDisplayInfoClass.getMethod("getHeight", int.class);
            this.getOffsetXMethod = multiDisplayInfoClass.getMethod("getOffsetX", int.class);
            this.getOffsetYMethod = multiDisplayInfoClass.getMethod("getOffsetY", int.class);
            this.getOffsetMethod = multiDisplayInfoClass.getMethod("getOffset", int.class);
            this.getMetricsMethod = multiDisplayInfoClass.getMethod("getMetrics", int.class, DisplayMetrics.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // A missing class means no dual-screen support, and every getter uses its fallback.
            return false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        } catch (SecurityException e) {
            throw e;
        } catch (IllegalArgumentException e) {
            throw e;
        }
        return true;
    }

    public final int getCount() {
        if (!this.supported) {
            // The fallback assumes a single screen, so a caller that tests for 2 takes its
            // single-screen path.
            return 1;
        }
        try {
            // The cast unboxes the Integer that comes back from the reflective call.
            return (Integer) this.getCountMethod.invoke(this.multiDisplayInfo);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (IllegalAccessException e) {
            throw new RuntimeException("failed to invoke method.");
        } catch (InvocationTargetException e) {
            throw new RuntimeException("failed to invoke method.");
        }
    }

    public final int getHeight() {
        if (!this.supported) {
            return this.defaultDisplay.getHeight();
        }
        try {
            // Index 0 selects the first display the library knows about.
            return (Integer) this.getHeightMethod.invoke(this.multiDisplayInfo, 0);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (IllegalAccessException e) {
            throw new RuntimeException("failed to invoke method.");
        } catch (InvocationTargetException e) {
            throw new RuntimeException("failed to invoke method.");
        }
    }
}
