/*
 * Home screen. It fills the activity with a WebView that loads R.string.home_url with JavaScript
 * and DOM storage on, and exposes a WebInterface to the page's scripts. Both are kept in static
 * fields, replaced each time the activity is created, so other classes can reach the current page.
 */
package ink.ei.assistant.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ink.ei.assistant.R;
import ink.ei.assistant.helper.WebInterface;

/**
 * 首页：展示网页首页，网页通过 webInterface 调用 App
 */
public class MainPageActivity extends BaseActivity {
    @SuppressLint("StaticFieldLeak")
    public static WebView webView;
    public static WebInterface webInterface;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webInterface = new WebInterface(this);
        webView.addJavascriptInterface(webInterface, WebInterface.NAME);
        setContentView(webView);
        webView.loadUrl(getString(R.string.home_url));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first, and closes the activity only at its start.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
