/*
 * Shows a WebView opened on the app's home page and decides what each link tap does. A link whose
 * last path segment ends in .mp4 goes to the activity's addDownload and is not opened. Any other
 * link loads in place. The activity can call backward to step back through the page history before
 * it handles Back itself.
 */
package com.lanrelin.mobile.application.downloader;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Browses the mobile site inside the app; a tapped link to a video file is downloaded instead of
 * opened.
 */
public class FragmentBrowser extends SectionFragment {
    private static final String HOME_URL = "https://m.facebook.com/";

    /**
     * A new WebView is made in each onCreateView. It is null until the first view exists, which is
     * why backward checks it.
     */
    private WebView webView;

    public static FragmentBrowser newInstance(int sectionNumber) {
        return withSection(new FragmentBrowser(), sectionNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String name = uri.getLastPathSegment();
                if (name != null && name.endsWith(".mp4")) {
                    MainActivity.activity.addDownload(uri);
                    // Returning true keeps the WebView from navigating to the file.
                    return true;
                }
                // Any other link opens in this WebView.
                return false;
            }
        });
        webView.loadUrl(HOME_URL);
        return webView;
    }

    /** Goes back in the browser's history; false when there is none. */
    public boolean backward() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
