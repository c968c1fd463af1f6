/*
 * A WebView for the manual that turns D-pad and enter keys into calls to the page's tabButton and
 * clickButton script functions. It also turns off over-scroll effects. All three constructors set
 * the over-scroll mode to never, so a view built from code and one inflated from XML behave alike.
 */
package com.draratro.android.psone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

public class ManualWebView extends WebView {
    public ManualWebView(Context context) {
        super(context);

        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public ManualWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public ManualWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    // key events are forwarded to the page script
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The directions map to tab indices as left 0, up 1, right 2 and down 3.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            loadUrl("javascript:tabButton(0);");
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            loadUrl("javascript:tabButton(1);");
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            loadUrl("javascript:tabButton(2);");
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            loadUrl("javascript:tabButton(3);");
            return true;
        }

        // The center key and the enter key trigger the same click action.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            loadUrl("javascript:clickButton();");
            return true;
        }

        // Any other key is reported as unhandled and does not reach WebView's own key handling.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the release of the same six keys that onKeyDown handles, so their up events get
        // no default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return false;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Applies the scroll position reported by the over-scroll pass before the superclass
        // handles the event.
        this.scrollTo(scrollX, scrollY);

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
