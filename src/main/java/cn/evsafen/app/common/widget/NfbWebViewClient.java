package cn.evsafen.app.common.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the pages a link opens inside the web view.
 */
public class NfbWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
