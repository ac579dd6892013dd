/*
 * Extends WebView so that every constructor turns on JavaScript and installs a default
 * WebChromeClient together with an NfbWebViewClient; load simply passes its url to loadUrl.
 */
package cn.evsafen.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class NfbWebView extends WebView {

    public NfbWebView(Context context) {
        super(context);
        initDefaultSetting();
    }

    public NfbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultSetting();
    }

    public NfbWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultSetting();
    }

    public NfbWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDefaultSetting();
    }

    /**
     * Runs from each constructor, so views inflated from layouts and views created in code get the
     * same setup. A client set later by a caller replaces the one set here.
     */
    private void initDefaultSetting() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new NfbWebViewClient());
    }

    public void load(String url) {
        this.loadUrl(url);
    }

}
