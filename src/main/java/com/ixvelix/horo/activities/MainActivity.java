/*
 * Drives the main screen. onCreate sets up the chapter, the pager, the reminder and the promo
 * listener, then asks ReadingEndpoint for the readings and starts the Twitter token request in the
 * background. onData builds the pages from the answer and only then requests the promo list, whose
 * items reach the pages through observers. The request token fetched at start is later traded,
 * together with the login's verifier, for the access token.
 */
package com.ixvelix.horo.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvelix.crosspromosdk.CrossPromo;
import com.ixvelix.crosspromosdk.CrossPromoItem;
import com.ixvelix.crosspromosdk.IOnCrossPromoStateChangeListener;
import com.ixvelix.horo.R;
import com.ixvelix.horo.adapter.PagerAdapter;
import com.ixvelix.horo.api.IDataSource;
import com.ixvelix.horo.api.ReadingEndpoint;
import com.ixvelix.horo.core.Tab;
import com.ixvelix.horo.fragments.ReadingFragment;
import com.ixvelix.horo.fragments.dialog.SetSignDialog;
import com.ixvelix.horo.notification.DailyNotification;
import com.ixvelix.horo.reading.Chapter;
import com.ixvelix.horo.reading.ChapterProvider;
import com.ixvelix.horo.utils.Constants;
import com.ixvelix.horo.utils.Lo;
import com.ixvelix.horo.utils.Observers;
import com.ixvelix.horo.utils.ShPreferences;
import com.ixvelix.horo.utils.UpdateTwitterStatus;
import com.ixvelix.horo.utils.Utils;
import com.ixvelix.horo.utils.Version;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The daily readings: the chapter's title, and the Yesterday/Today/Tomorrow pages loaded by
 * ReadingEndpoint, each with its promo list. It also keeps the Twitter login going for the share
 * buttons and schedules the daily reminder.
 */
public class MainActivity extends AppActivity implements IDataSource, ViewPager.OnPageChangeListener {

    /**
     * Request code that onActivityResult matches to pick out the Twitter login's result.
     */
    public static final int REQUEST_TWITTER_LOGIN = 999;
    /**
     * Indexed by page position in onPageSelected: page 0 tracks the yesterday action, 1 today and
     * 2 tomorrow.
     */
    private static final String[] SCREEN_ACTIONS = {Constants.TRACKER_ACTION_SCREEN_YESTERDAY,
            Constants.TRACKER_ACTION_SCREEN_TODAY, Constants.TRACKER_ACTION_SCREEN_TOMORROW};

    /**
     * Receives each promo list from the listener set in onCreate and passes it on to everything
     * attached.
     */
    public final Observers observers = new Observers();
    /**
     * Written on a background thread by requestTwitterToken and read by AccessTokenTask, so it is
     * volatile to make that write visible. It is assigned only when the request succeeds.
     */
    public volatile RequestToken mRequestToken;
    public final Lo Lo = new Lo(this);

    private Chapter chapter;
    private ViewPager pager;
    /**
     * The last readings answer. It is null until onData runs, and setPagesContent checks for that.
     */
    private JSONObject readings;
    private Twitter twitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        chapter = ChapterProvider.getItemInstance();
        // Runs before showChapterTitle, so the title shown is that of the chapter the launching
        // intent names.
        chapter.fetchChapterNameFromDeepLink(this);
        pager = (ViewPager) findViewById(R.id.pager);
        // Every page stays alive, so each one is there when the promo list arrives.
        pager.setOffscreenPageLimit(Tab.getCount() - 1);
        showChapterTitle();
        // Only the horoscope build lets a tap on the title or its image open the sign picker.
        if (Version.isHoroscopes()) {
            View.OnClickListener openSetSign = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetSignDialog.newInstance().show(getSupportFragmentManager(), "SetSignDialog");
                }
            };
            findViewById(R.id.chapter_title).setOnClickListener(openSetSign);
            findViewById(R.id.chapter_image).setOnClickListener(openSetSign);
        }

        DailyNotification.initialize(this);
        DailyNotification.resetAchievements();

        // The SDK is configured with this chapter's package before the listener is set or any data
        // is requested.
        CrossPromo.initialize(CrossPromo.Environment.PRODUCTION, chapter.getCrossPromoPackage(this), false);
        CrossPromo.setOnCrossPromoStateChangeListener(new IOnCrossPromoStateChangeListener() {
            @Override
            public void onChange(ArrayList<CrossPromoItem> items, int masterBadge) {
                // Only the items are forwarded; the badge sum is not used here.
                observers.notifyAllObservers(items);
            }
        });

        // The answer comes back through onData or onFail, because this activity is passed as the
        // data source listener.
        new ReadingEndpoint(this).setDataSourceListener(this).get();
        requestTwitterToken();
    }

    private void showChapterTitle() {
        ((TextView) findViewById(R.id.chapter_title)).setText(chapter.getChapterTitle(this));
        ImageView image = (ImageView) findViewById(R.id.chapter_image);
        int imageId = chapter.getChapterImageResourceId(this);
        // A resource id of 0 means the chapter has no image. The view is then set to GONE, so it
        // takes no space.
        if (imageId != 0) {
            image.setImageResource(imageId);
        }
        image.setVisibility(imageId != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onData(JSONObject json) {
        readings = json;
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), json);
        adapter.setContext(this);
        pager.setAdapter(adapter);
        // Opens on the tab the launching link names, looked up by name to get its page index.
        pager.setCurrentItem(Tab.getTabByName(chapter.fetchTabNameFromDeepLink(this)).getIndex());
        // The listener is added after setCurrentItem, so the opening page never reaches it. The
        // direct call that follows records and tracks that page.
        pager.addOnPageChangeListener(this);
        onPageSelected(pager.getCurrentItem());
        // The promo list is requested only now, after the pages exist, so its answer has pages to
        // reach.
        CrossPromo.requestData(this);
    }

    @Override
    public void onFail() {
        // Only the message is shown. The pager keeps no adapter, which is how callers can tell
        // that loading failed.
        findViewById(R.id.message).setVisibility(View.VISIBLE);
    }

    /**
     * Refills the shown pages and the title for the chapter's current state (a new sign in the
     * horoscope build).
     */
    public void setPagesContent() {
        showChapterTitle();
        // Before the first answer, only the title can be refreshed.
        if (readings == null) {
            return;
        }
        for (Tab tab : Tab.getTabs()) {
            // A tab whose key is missing or not an object is logged and skipped, and the other
            // tabs still update.
            try {
                ReadingFragment.updatePagerItem(pager, tab.getIndex(),
                        chapter.parse(this, readings.getJSONObject(tab.getStringName())), this);
            } catch (JSONException e) {
                Lo.ge("setPagesContent: " + e);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The shown position goes into ChapterProvider's static field before the view is tracked.
        ChapterProvider.position_active_tab = position;
        Utils.setTracker(Constants.TRACKER_CAT_SCREEN_VIEW, SCREEN_ACTIONS[position], "");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void requestTwitterToken() {
        // The token request is network work, so it runs on AsyncTask's background executor. The
        // Twitter instance is kept for AccessTokenTask to reuse.
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(getString(R.string.twitter_api_key));
        builder.setOAuthConsumerSecret(getString(R.string.twitter_api_sec));
        twitter = new TwitterFactory(builder.build()).getInstance();
        final String callbackUrl = getString(R.string.twitter_callback_url);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mRequestToken = twitter.getOAuthRequestToken(callbackUrl);
                } catch (TwitterException e) {
                    Lo.ge("request token: " + e);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login that returned data goes on. Its oauth_verifier extra is then
        // exchanged off the main thread.
        if (requestCode == REQUEST_TWITTER_LOGIN && resultCode == RESULT_OK && data != null) {
            new AccessTokenTask().execute(data.getStringExtra("oauth_verifier"));
        }
    }

    /**
     * Trades the login's verifier for the access token, stores it and posts the status.
     */
    private class AccessTokenTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... verifier) {
            try {
                // Uses the request token from requestTwitterToken and the single verifier passed
                // in by onActivityResult.
                AccessToken accessToken = twitter.getOAuthAccessToken(mRequestToken, verifier[0]);
                // Both the token and its secret are saved before success is reported.
                ShPreferences.setString(ShPreferences.TWIT_TOKEN, accessToken.getToken());
                ShPreferences.setString(ShPreferences.TWIT_TOKEN_SECRET, accessToken.getTokenSecret());
                return true;
            } catch (TwitterException e) {
                Lo.ge("access token: " + e);
                // Any Twitter failure is logged and reported as false, so no status update is
                // started.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean stored) {
            // onPostExecute runs on the main thread. The status post starts only after the token
            // was stored.
            if (stored) {
                new UpdateTwitterStatus().execute();
            }
        }
    }
}
