package com.draratro.android.psone;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A link shows the page it names (the part after its last '/') from the same manual archive.
 */
class ManualWebViewClient extends WebViewClient {
    private final ManualActivity activity;

    ManualWebViewClient(ManualActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String id = url.substring(url.lastIndexOf('/') + 1);
        view.loadDataWithBaseURL(null, activity.loadPage(id), "text/html", "utf-8", null);
        return true;
    }
}
