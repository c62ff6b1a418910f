/*
 * Handles its intents one at a time on a background worker thread. It reschedules the daily
 * notification only when the "sender" extra equals "RebootReceiver", and ignores every other
 * intent.
 */
package com.ixvelix.horo.service;

import android.app.IntentService;
import android.content.Intent;

import com.ixvelix.horo.notification.DailyNotification;
import com.ixvelix.horo.utils.Log;

public class RebootService extends IntentService {
    public RebootService() {
        super("HoroscopeApplicationRebootService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String sender = intent.getExtras().getString("sender");
        if(sender != null && sender.equals("RebootReceiver")) {
            DailyNotification.schedule(getBaseContext());
            Log.v("Re-schedule Notifications");
        }
    }
}
