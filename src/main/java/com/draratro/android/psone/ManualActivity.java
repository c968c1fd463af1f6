/*
 * Shows a game manual in a WebView, reading HTML pages out of a zip archive whose path comes from
 * ManualPathHelper. onCreate sets up the WebView, opens the archive and loads page 000. If the
 * path or the archive fails, it shows an error dialog instead. loadPage rotates the bits of each
 * character before the text reaches the WebView. When the device has two displays, a change in
 * window focus resizes the WebView to the first display's height.
 */
package com.draratro.android.psone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.content.path.ManualPathHelper;
import com.playstation.NPEF00212_00.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ManualActivity extends Activity {
    /**
     * Set in onCreate and used by showManual; onWindowFocusChanged looks it up again by id.
     */
    WebView manualView;
    private String manualPath = null;
    /**
     * Open from onCreate until onDestroy; it is null if the path was invalid or the archive failed
     * to open.
     */
    private ZipFile manualZip = null;
    private Activity hostActivity;
    private AudioManager audioManager = null;

    /**
     * removeDialog drops the managed dialog for this id, so a later showDialog would make
     * onCreateDialog build it again.
     */
    final void closeActivity(int dialogId) {
        removeDialog(dialogId);
        finish();
    }

    /**
     * Returns null on any failure; for example, an id with no entry makes getEntry return null,
     * and the next line throws into the catch.
     */
    final String loadPage(String id) {
        String page = null;
        String zipId = "manual/" + id;
        try {
            ZipEntry zipEntry = manualZip.getEntry(zipId);
            // The entry's uncompressed size sets the buffer length, and US-ASCII decoding turns
            // each byte into one char.
            int len = (int) zipEntry.getSize();
            InputStream inStream = manualZip.getInputStream(zipEntry);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "US-ASCII"));
            char[] buf = new char[len];
            reader.read(buf, 0, len);
            reader.close();
            inStream.close();
            for (int i = 0; i < len; i++) {
                // Rotates each char left by 3 within its low 7 bits; 0x01 becomes 0x08, and 0x10
                // gives 0x81, which the mask turns into 0x01.
                buf[i] = (char) (((buf[i] << 3) | (buf[i] >> 4)) & 0x7f);
            }
            page = new String(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }

    private void showManual() {
        manualView.clearHistory();
        manualView.clearCache(false);
        // Page 000 is the archive entry manual/000; a null base URL makes relative links resolve
        // against about:blank.
        manualView.loadDataWithBaseURL(null, this.loadPage("000"), "text/html", "utf-8", null);
    }

    public void javaScriptLog(String message) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* view-id mapping */
        hostActivity = this;
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Has to come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.manualview);
        manualView = (WebView) findViewById(R.id.manualView);

        /* WebView settings */
        WebSettings settings = manualView.getSettings();
        // Page script is required, since ManualWebView drives navigation by calling the page's
        // tabButton and clickButton functions.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        manualView.setFocusable(true);
        manualView.setFocusableInTouchMode(true);
        manualView.requestFocus();
        manualView.addJavascriptInterface(this, "Android");
        manualView.setWebViewClient(new ManualWebViewClient(this));

        /* file open */
        manualPath = ManualPathHelper.getManualPath(getString(R.string.content_url), getPackageName());
        // An invalid path skips the archive and goes straight to the error dialog.
        if (ManualPathHelper.isValidPath(manualPath)) {
            try {
                manualZip = new ZipFile(ManualPathHelper.getZipPath(manualPath));
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here keeps showManual from running with a null archive.
                showDialog(MESSAGE_MANUAL_NO_DATA);
                return;
            }
            // Reached only after the archive has opened.
            showManual();
        } else {
            showDialog(MESSAGE_MANUAL_NO_DATA);
        }
    }

    /**
     * The dialog id shared by the showDialog calls and onCreateDialog.
     */
    final static int MESSAGE_MANUAL_NO_DATA = 0;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Any other id leaves dialog null.
        switch (id) {
            case MESSAGE_MANUAL_NO_DATA:
                builder.setMessage(R.string.game_manual_found_error);
                // The OK button and the back key go to listeners that receive this activity and
                // the dialog id.
                builder.setPositiveButton(R.string.string_dialog_ok, new ExitDialogListener(this, id));
                builder.setOnKeyListener(new BackKeyListener(this, id));
                dialog = builder.create();
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the archive was never opened.
        if (manualZip != null) {
            try {
                manualZip.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            DualScreenInfo dsi = DualScreenInfo.getInstance(this);
            // Only a count of exactly 2 triggers the resize; the fallback count of 1 leaves the
            // layout unchanged.
            if (dsi.getCount() == 2) {
                WebView webView = (WebView) findViewById(R.id.manualView);
                // The width fills the parent and the height is the first display's height from the
                // helper.
                ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        dsi.getHeight());
                webView.setLayoutParams(lp);
            }
        } catch (Exception e) {
        }
    }

    public void playFocusSFX() {
        // Does nothing if the audio service was not obtained.
        if (this.audioManager != null) {
            this.audioManager.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_RIGHT);
        }
    }
}
