// Stand-in for the system extension of a two-screen device (/system/framework/to.dualscreen.jar),
// which DualScreenInfo loads by reflection. Whoever plays the device sets its displays with
// setDisplays; it starts as one display.
package to.dualscreen.util;

import android.util.DisplayMetrics;

public class MultiDisplayInfo {
    private static final MultiDisplayInfo instance = new MultiDisplayInfo();
    // Each display: {offset x, offset y, width, height}; displays stand one below the other.
    private int[][] displays = { { 0, 0, 480, 800 } };

    public static MultiDisplayInfo getInstance() {
        return instance;
    }

    public void setDisplays(int[]... displays) {
        this.displays = displays;
    }

    public int getCount() {
        return displays.length;
    }

    public int getOffsetX(int display) {
        return displays[display][0];
    }

    public int getOffsetY(int display) {
        return displays[display][1];
    }

    // The offset along the direction the displays are stacked in.
    public int getOffset(int display) {
        return getOffsetY(display);
    }

    public int getWidth(int display) {
        return displays[display][2];
    }

    public int getHeight(int display) {
        return displays[display][3];
    }

    public void getMetrics(int display, DisplayMetrics metrics) {
        metrics.widthPixels = getWidth(display);
        metrics.heightPixels = getHeight(display);
    }
}
