/*
 * Posts a tweet in the background with twitter4j and reports the result on the UI thread.
 * doInBackground builds one status update from app resources, the tokens saved in ShPreferences,
 * the URL of the reading at ChapterProvider.position_active_tab and a saved image file. It returns
 * the posted text, or null on failure. onPostExecute treats a non-null result as success, records
 * a Twitter Sent analytics event for tabs 0 to 2, and shows a toast in either case.
 */
package com.ixvelix.horo.utils;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixvelix.horo.ClonesApplication;
import com.ixvelix.horo.R;
import com.ixvelix.horo.reading.ChapterProvider;

import java.io.File;
import java.io.FileInputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * UpdateTwitterStatus: update of twitter status
 */
public class UpdateTwitterStatus extends AsyncTask<String, String, String> {

    public final Lo Lo = new Lo(this);

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(String... message) {
        try {
            // Twitter integration api key and sec
            ConfigurationBuilder builder = new ConfigurationBuilder();
            // The consumer key and secret come from string resources and the user's token pair
            // from ShPreferences; the authorized call needs both pairs.
            builder.setOAuthConsumerKey(ClonesApplication.context.getString(R.string.twitter_api_key));
            builder.setOAuthConsumerSecret(ClonesApplication.context.getString(R.string.twitter_api_sec));
            // Access Token
            String access_token = ShPreferences.getString(ShPreferences.TWIT_TOKEN);
            // Access Token Secret
            String access_token_secret = ShPreferences.getString(ShPreferences.TWIT_TOKEN_SECRET);
            AccessToken accessToken = new AccessToken(access_token, access_token_secret);
            // twitter4j instance
            Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

            // Update status
            StatusUpdate statusUpdate = new StatusUpdate(ClonesApplication.context.getString(R.string.app_name)+"  "+Uri.parse(ChapterProvider.getReading(ChapterProvider.position_active_tab).getUrl()));
            // The share image is the one Chapter.loadPic saved in the app's files. Without it,
            // opening it throws and nothing is posted.
            File f = new File(ClonesApplication.context.getFilesDir(), "twitter_image.png");
            FileInputStream fis = new FileInputStream(f);
            twitter4j.Status response;
            // The stream is closed in finally, so it is released whether updateStatus succeeds or
            // throws.
            try {
                statusUpdate.setMedia("twitter_image.png", fis);
                response = twitter.updateStatus(statusUpdate);
            } finally {
                fis.close();
            }
            Lo.g("Status: " + response.getText());
            return response.getText();

        } catch (Exception e) {
            e.printStackTrace();
            Lo.ge("=> Exception: " + e);
            // Any exception in the steps above ends up here, and the null return is what
            // onPostExecute reads as not sent.
            return null;
        }
    }

    /**
     * This runs on the UI thread, which is why the toasts can be shown here.
     */
    protected void onPostExecute(String sResponse) {
        Lo.g("onPostExecute: " + sResponse);
        if (sResponse != null) {

            // The tab index selects yesterday, today or tomorrow. Any other index sends no event
            // but still shows the success toast.
            if(ChapterProvider.position_active_tab == 0) {
                Utils.setTracker (Constants.TRACKER_CAT_SHARE, Constants.TRACKER_ACTION_SHARED_TW_YESTERDAY, "");
            }
            else if(ChapterProvider.position_active_tab == 1) {
                Utils.setTracker (Constants.TRACKER_CAT_SHARE, Constants.TRACKER_ACTION_SHARED_TW_TODAY, "");
            }
            else if(ChapterProvider.position_active_tab == 2) {
                Utils.setTracker(Constants.TRACKER_CAT_SHARE, Constants.TRACKER_ACTION_SHARED_TW_TOMORROW, "");
            }
            Toast.makeText(ClonesApplication.context, "Your tweet has been sent", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ClonesApplication.context, "Your tweet has not  been sent", Toast.LENGTH_SHORT).show();
        }
    }
}
