// Stand-in for the Google Analytics Tracker (not served by any registry): each hit it is sent is
// logged under the tag "Tracker" instead of being uploaded.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> logged = new TreeMap<>(hit);
        if (screenName != null) logged.put("screen", screenName);
        Log.i("Tracker", trackingId + " " + logged);
    }
}
