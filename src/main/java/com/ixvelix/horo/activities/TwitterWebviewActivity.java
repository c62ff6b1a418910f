/*
 * Opens a URL passed in the "URL" extra inside a WebView and watches its navigation for the OAuth
 * callback address. When a request matches, the oauth_verifier query parameter is put on the
 * launching intent and returned as RESULT_OK, and the activity closes. Two WebViewClient variants
 * exist because the request-based shouldOverrideUrlLoading exists only from Lollipop; the older
 * string overload is used below that.
 */
package com.ixvelix.horo.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvelix.horo.R;
import com.ixvelix.horo.utils.Lo;

public class TwitterWebviewActivity extends Activity {

    public final Lo Lo = new Lo(this);

    /**
     * The launching intent is kept so the client callbacks can reuse it as the result intent.
     */
    private Intent mIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_webview);
        mIntent = getIntent();
        // The "URL" extra is expected; getExtras() on an intent without extras would give null
        // here.
        String url = (String) mIntent.getExtras().get("URL");
        WebView wv = (WebView) findViewById(R.id.webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWebViewClient(wv);
        } else {
            setDeprecatedWebViewClient(wv);
        }
        wv.loadUrl(url);
    }

    @SuppressWarnings("deprecation")
    private void setDeprecatedWebViewClient(WebView wv) {
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The match is a substring test, so the marker may sit anywhere in the URL.
                // Returning true stops the WebView from loading the callback page.
                if (url.contains("oauth-callback.example")) {
                    Uri uri = Uri.parse(url);
                    String oauthVerifier = uri.getQueryParameter("oauth_verifier");
                    // pass the verifier back to the calling activity
                    mIntent.putExtra("oauth_verifier", oauthVerifier);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    return true;
                }
                // Any other URL is loaded normally inside this WebView.
                return false;
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setWebViewClient(WebView wv) {
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {

                Uri uri = request.getUrl();
                // Same rule as the older client, but the URL arrives as a Uri inside the request.
                if (uri.toString().contains("oauth-callback.example")) {
                    String oauthVerifier = uri.getQueryParameter("oauth_verifier");
                    // pass the verifier back to the calling activity
                    mIntent.putExtra("oauth_verifier", oauthVerifier);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    return true;
                }
                return false;
            }
        });
    }
}
