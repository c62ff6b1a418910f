/*
 * Drives the share buttons of the reading pages under Robolectric against the in-process
 * StubServer. It covers the Facebook share sheet, the Twitter web sign-in that stores tokens and
 * then posts directly, the composer intent when the Twitter app is installed, and the progress
 * closing when the share image fails. Before each test the shared server is fetched and
 * FileProvider's root cache is emptied, so content URIs use this test's files dir.
 */
package com.ixvelix.horo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.activities.TwitterWebviewActivity;
import com.ixvelix.horo.utils.ShPreferences;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StubServer;

/** Sharing the reading on Facebook and on Twitter. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * There is one server per JVM, so tweets keeps statuses from earlier tests and counts start
     * from its size on entry; after StubServer.stop, the next start makes a fresh one.
     */
    private StubServer server;

    @Before
    public void server() throws Exception {
        server = StubServer.start();
        // FileProvider keeps its roots for the process, while each test gets its own files dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void facebookButtonSharesTheCanvasUrl() throws Exception {
        MainActivity main = AppStart.fromSplash();
        View page = AppStart.readings(main).findViewWithTag(1);

        page.findViewById(R.id.fb_share_dialog_button).performClick();
        // The share dialog used here wraps its ACTION_SEND intent in a chooser, so the text sits
        // in EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppStart.serverReading("today").get("facebook_canvas_url").getAsString(), send.getStringExtra(Intent.EXTRA_TEXT));
        // Both hits are already there, because that dialog calls onSuccess right after starting
        // the chooser.
        assertTrue(AppStart.hits().contains("action=Today_FB_Click"));
        assertTrue(AppStart.hits().contains("action=Today_FB_Sent"));
    }

    /**
     * Taps Tweet and waits until the share image is saved and handed on. The progress shows while
     * the image loads; an image Picasso already holds comes at once.
     */
    private static Intent tweet(MainActivity main, View page, boolean imageLoads) {
        page.findViewById(R.id.tw_share_button).performClick();
        // Commits the progress fragment the click added; while that commit is pending, the lookup
        // below returns null even when the image loads.
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals(imageLoads, main.getSupportFragmentManager().findFragmentByTag("ObsuredWindProgressDialog") != null);
        AppStart.until("the share image", () -> main.getSupportFragmentManager().findFragmentByTag("ObsuredWindProgressDialog") == null);
        assertTrue(new File(main.getFilesDir(), "twitter_image.png").length() > 0);
        // This is null when no activity started, as when stored tokens post the tweet directly.
        return shadowOf(main).getNextStartedActivity();
    }

    private void awaitTweets(int count) {
        // Needs both the server count and a toast; for example, with before = 3 the first post
        // waits for 4 tweets.
        AppStart.until(count + " tweets", () -> server.tweets.size() >= count && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your tweet has been sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twitterWebLoginStoresTheTokensAndPostsThenStoredTokensPostDirectly() throws Exception {
        MainActivity main = AppStart.fromSplash();
        View page = AppStart.readings(main).findViewWithTag(1);
        // The sign-in URL carries this request token, and the server's authenticate step only
        // redirects for a token it issued.
        AppStart.until("the request token", () -> main.mRequestToken != null);
        int before = server.tweets.size();

        Intent login = tweet(main, page, true);
        // With no stored tokens, the first Tweet opens the web sign-in activity.
        assertEquals(TwitterWebviewActivity.class.getName(), login.getComponent().getClassName());
        String url = login.getStringExtra("URL");
        TwitterWebviewActivity web = Robolectric.buildActivity(TwitterWebviewActivity.class, login).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // what the WebView meets: the sign-in page redirects to the callback with the verifier
        HttpURLConnection signIn = (HttpURLConnection) new URL(url).openConnection();
        // The shadow WebView only records the URL, so the page is fetched here with redirects off
        // in order to read Location.
        signIn.setInstanceFollowRedirects(false);
        assertEquals(302, signIn.getResponseCode());
        // Location is the callback with oauth_token and oauth_verifier; true means the client
        // handled it, after which the activity must be finishing with RESULT_OK.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request(signIn.getHeaderField("Location"))));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

        // Delivers the web activity's result for the login intent, which leads to the access token
        // and the post awaited below.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        awaitTweets(before + 1);
        StubServer.Tweet posted = server.tweets.get(before);
        // The status is the app name, two spaces and today's reading URL.
        assertEquals(main.getString(R.string.app_name) + "  " + AppStart.serverReading("today").get("url").getAsString(), posted.text);
        assertTrue(posted.media.length > 0);
        assertEquals(posted.accessToken, ShPreferences.getString(ShPreferences.TWIT_TOKEN));
        assertTrue(AppStart.hits().contains("action=Today_Twitter_Sent"));

        // Without the reset, the first tweet's toast would satisfy the next wait at once.
        ShadowToast.reset();
        // The image is now cached and the tokens are stored, so no progress shows and no activity
        // starts.
        assertNull(tweet(main, page, false));
        awaitTweets(before + 2);
        assertEquals(posted.accessToken, server.tweets.get(before + 1).accessToken);
    }

    @Test
    public void withTheTwitterAppTheComposerGetsTextAndImage() throws Exception {
        PackageInfo twitterApp = new PackageInfo();
        twitterApp.packageName = "com.twitter.android";
        MainActivity main = AppStart.fromSplash();
        shadowOf(main.getPackageManager()).installPackage(twitterApp);
        View page = AppStart.readings(main).findViewWithTag(2);
        // Selects tomorrow's tab, so the share text and the hit belong to Tomorrow.
        main.onPageSelected(2);

        Intent compose = tweet(main, page, true);
        assertEquals(Intent.ACTION_SEND, compose.getAction());
        assertEquals("com.twitter.android", compose.getPackage());
        assertEquals(main.getString(R.string.app_name) + "  " + AppStart.serverReading("tomorrow").get("deep_link_url").getAsString(),
                compose.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content://com.ixvelix.bible.MainActivity/files/twitter_image.png",
                String.valueOf(compose.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertTrue(AppStart.hits().contains("action=Tomorrow_Twitter_Sent"));
    }

    @Test
    public void aShareImageThatFailsToLoadClosesTheProgress() {
        MainActivity main = AppStart.fromSplash();
        View button = AppStart.readings(main).findViewWithTag(0).findViewById(R.id.tw_share_button);
        // The button is found before the server stops, since the reading pages need the server;
        // stopping it makes the share image load fail.
        StubServer.stop();

        button.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ObsuredWindProgressDialog") != null);
        AppStart.until("the progress to close", () -> main.getSupportFragmentManager().findFragmentByTag("ObsuredWindProgressDialog") == null);
        assertTrue(button.isEnabled());
    }

    /**
     * A main-frame redirect with no gesture, which is how the 302 from the sign-in page reaches
     * shouldOverrideUrlLoading.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return true;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
