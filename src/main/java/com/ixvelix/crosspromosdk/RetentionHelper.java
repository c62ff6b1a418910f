/*
 * Saves a campaign string in the app's private SharedPreferences so that CrossPromo.trackRetention
 * can read it back and attach it to the retention call; trackRetention here just forwards with the
 * held context.
 */
package com.ixvelix.crosspromosdk;

import android.content.Context;
import android.content.SharedPreferences;

class RetentionHelper {
    private static final String SHARED_PREFERENCES_CAMPAIGN = "CAMPAIGN";

    private Context context;

    public RetentionHelper(Context context) {
        this.context = context;
    }

    public void setCampaign(String campaign) {
        SharedPreferences preferences = getSharedPreference(context);

        // commit writes synchronously, so a getCampaign right after sees the new value.
        preferences.edit().putString(SHARED_PREFERENCES_CAMPAIGN, campaign).commit();
    }

    public String getCampaign() {
        SharedPreferences preferences = getSharedPreference(context);

        // Null until setCampaign has run, in which case the retention call omits the campaign
        // parameter.
        return preferences.getString(SHARED_PREFERENCES_CAMPAIGN, null);
    }

    public void trackRetention() {
        CrossPromo.trackRetention(context);
    }

    private SharedPreferences getSharedPreference(Context context) {
        // The file is named after the package plus .REFERRER, for example
        // com.example.app.REFERRER.
        return context.getSharedPreferences(context.getPackageName() + ".REFERRER", Context.MODE_PRIVATE);
    }
}
