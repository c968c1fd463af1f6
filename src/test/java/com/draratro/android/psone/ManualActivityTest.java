/*
 * Builds ManualActivity under Robolectric and checks the start page, links, keys, the script
 * bridge, error dialogs and dual-screen height. Each test starts a fresh activity; open first
 * packs two pages, while tests that call only start leave no archive, so the activity shows its
 * error dialog. MultiDisplayInfo is one shared instance, so oneDisplay restores a single display
 * after every test.
 */
package com.draratro.android.psone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import manual.ManualDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import to.dualscreen.util.MultiDisplayInfo;

@RunWith(RobolectricTestRunner.class)
public class ManualActivityTest {
    /**
     * The link's last path segment, 001, is the page id the web client loads, so following it must
     * show CONTROLS.
     */
    static final String CONTENTS = "<h1>Contents</h1><a href=\"manual/001\">Controls</a>";
    static final String CONTROLS = "<h1>Controls</h1>";

    private ManualActivity start() {
        return Robolectric.buildActivity(ManualActivity.class).setup().get();
    }

    private ManualActivity open() throws IOException {
        ManualDevice.pack(Map.of("000", CONTENTS, "001", CONTROLS));
        return start();
    }

    /**
     * Both the start page and linked pages reach the view through loadDataWithBaseURL, so its last
     * data is what is on screen.
     */
    private String shown(ManualActivity activity) {
        return shadowOf(activity.manualView).getLastLoadDataWithBaseURL().data;
    }

    @After
    public void oneDisplay() {
        MultiDisplayInfo.getInstance().setDisplays(new int[] { 0, 0, 480, 800 });
    }

    @Test
    public void opensPage000() throws IOException {
        assertEquals(CONTENTS, shown(open()));
    }

    @Test
    public void linkShowsLinkedPage() throws IOException {
        ManualActivity activity = open();
        // Only 001 after the last slash matters, and true means the client did the load itself.
        assertTrue(shadowOf(activity.manualView).getWebViewClient()
                .shouldOverrideUrlLoading(activity.manualView, "file:///android_asset/manual/001"));
        assertEquals(CONTROLS, shown(activity));
        // A page id with no entry in the archive gives null.
        assertNull(activity.loadPage("002"));
    }

    @Test
    public void keysGoToPageScript() throws IOException {
        ManualWebView view = (ManualWebView) open().manualView;
        int[] keys = { KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER };
        String[] calls = { "tabButton(0);", "tabButton(1);", "tabButton(2);", "tabButton(3);", "clickButton();",
                "clickButton();" };
        for (int i = 0; i < keys.length; i++) {
            // The script call is sent on the down press, and each key must be consumed on both
            // down and up.
            assertTrue(view.onKeyDown(keys[i], new KeyEvent(KeyEvent.ACTION_DOWN, keys[i])));
            assertEquals("javascript:" + calls[i], shadowOf(view).getLastLoadedUrl());
            assertTrue(view.onKeyUp(keys[i], new KeyEvent(KeyEvent.ACTION_UP, keys[i])));
        }
        // Keys outside the mapped set are not consumed on either edge.
        assertFalse(view.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(view.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void pageScriptReachesActivity() throws IOException {
        ManualActivity activity = open();
        assertSame(activity, shadowOf(activity.manualView).getJavascriptInterface("Android"));
    }

    @Test
    public void noManualOkCloses() {
        ManualActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(com.playstation.NPEF00212_00.R.string.game_manual_found_error),
                shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog delivers button clicks through a posted message, so the main looper must run
        // before the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noManualBackCloses() {
        ManualActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A key other than Back is left to the dialog and must not close the activity; an up event
        // is enough because only the key code is checked.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        assertFalse(activity.isFinishing());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void brokenArchiveShowsDialog() throws IOException {
        // A file that exists but is not a zip must still end in a shown dialog.
        try (FileOutputStream out = new FileOutputStream(ManualDevice.archive())) {
            out.write("not a zip".getBytes());
        }
        start();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void twoScreensTakeDisplay0Height() throws IOException {
        ManualActivity activity = open();
        activity.onWindowFocusChanged(true);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.manualView.getLayoutParams().height);
        // Two stacked displays, the top one 400 by 240 and the second starting at y 240, shrink
        // the view to 240, display 0's height; window focus is where the size is applied, hence
        // the repeated call.
        MultiDisplayInfo.getInstance().setDisplays(new int[] { 0, 0, 400, 240 }, new int[] { 0, 240, 320, 240 });
        activity.onWindowFocusChanged(true);
        assertEquals(240, activity.manualView.getLayoutParams().height);
    }
}
