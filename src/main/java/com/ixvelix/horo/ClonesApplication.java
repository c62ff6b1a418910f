/*
 * Sets up app-wide state once per process. onCreate fills the static context and Volley queue and
 * registers the reminder's channel. The Analytics tracker is built lazily, on its first use.
 */
package com.ixvelix.horo;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the context, the Volley queue and the analytics tracker that the static
 * helpers use, and creates the "primary" notification channel of the daily reminder.
 */
public class ClonesApplication extends Application {

    public static Context context;
    public static RequestQueue requestQueue;

    private static ClonesApplication instance;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance, context and requestQueue stay null until this runs, so static helpers can use
        // them only after the application has been created.
        instance = this;
        context = getApplicationContext();
        requestQueue = Volley.newRequestQueue(this);

        // Notification channels exist only from API 26. On older devices no channel is created.
        // The id "primary" is the one the daily reminder's notification is posted to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("primary",
                    getString(R.string.daily_alarm_title), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public static ClonesApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized, so two threads asking at once still share the single tracker built on the
     * first call.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return tracker;
    }

    public void trackView(String screenName) {
        Tracker t = getTracker();
        // The screen name stays on the shared tracker, so later hits sent through it also carry
        // this name.
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
