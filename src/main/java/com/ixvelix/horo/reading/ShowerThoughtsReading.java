/*
 * Holds one shower-thought entry parsed from JSON. The constructor copies the id, text and link
 * urls, and the getters serve ShowerThoughtsChapter, Rating and the social panel. The rate average
 * starts at 0 and changes only through setRateAvg.
 */
package com.ixvelix.horo.reading;

import com.ixvelix.horo.utils.Lo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowerThoughtsReading extends Reading implements Serializable {

    public final Lo Lo = new Lo(this);


    private String facebook_reading_url;
    private String twitter_reading_url;
    private String facebook_canvas_url;
    private String deep_link_url;
    private int id;
    private int rate_avg;
    private String title;
    private String text;
    private String url;

    public void setRateAvg(int rate_avg) {
        this.rate_avg = rate_avg;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public int getRateAvg() {
        return rate_avg;
    }

    public int getId() {
        return id;
    }

    public String getFacebookReadingUrl() {
        return facebook_reading_url;
    }

    public String getTwitter_reading_url() {
        return twitter_reading_url;
    }

    public String getFacebookCanvasUrl() {
        return facebook_canvas_url;
    }

    public String getDeepLinkUrl() {
        return deep_link_url;
    }

    public ShowerThoughtsReading(JSONObject json) {
        // json must not be null: the first getInt would throw NullPointerException, which the
        // catch below does not handle.
        Lo.g("# Reading: " + json);
        // No title key is read for this type; title is set before parsing so getTitle never
        // returns null.
        title = "";
        // Keys are read in order; the first missing or mistyped key leaves that field and every
        // later one at its default.
        try {
            id = json.getInt("id");
            facebook_reading_url = json.getString("facebook_reading_url");
            twitter_reading_url = json.getString("twitter_reading_url");
            text = json.getString("text");
            url = json.getString("url");
            facebook_canvas_url = json.getString("facebook_canvas_url");
            deep_link_url = json.getString("deep_link_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
