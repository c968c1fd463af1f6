package com.draratro.android.psone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * Every constructor turns off overscroll, so the view behaves the same whether it is built in code
 * or from a layout.
 */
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
        // left
        if (keyCode == 21) {
            // tabButton takes 0 for left, 1 for up, 2 for right and 3 for down. The key codes do
            // not follow that order.
            loadUrl("javascript:tabButton(0);");
            return true;
        }
        // up
        if (keyCode == 19) {
            loadUrl("javascript:tabButton(1);");
            return true;
        }
        // right
        if (keyCode == 22) {
            loadUrl("javascript:tabButton(2);");
            return true;
        }
        // down
        if (keyCode == 20) {
            loadUrl("javascript:tabButton(3);");
            return true;
        }

        // click
        if (keyCode == 23 || keyCode == 66) {
            loadUrl("javascript:clickButton();");
            return true;
        }

        // Other keys return false without calling super, so the default WebView key handling is
        // skipped for them as well.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // left,up,right,down,center,enter
        if (keyCode == 21 || keyCode == 19 || keyCode == 22 || keyCode == 20 || keyCode == 23 || keyCode == 66) {
            // Releases of the keys consumed in onKeyDown are consumed too, so no handler sees an
            // unmatched key-up.
            return true;
        }
        return false;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // The reported position is applied directly before the base handling runs.
        this.scrollTo(scrollX, scrollY);

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
