/*
 * Holds one history entry read from JSON. The constructor copies the id, title, text and share and
 * link urls into fields, and the getters expose them to the chapter, Rating and the social panel.
 * The rate average is not read from JSON: it starts at 0 and changes only through setRateAvg.
 */
package com.ixvelix.horo.reading;

import com.ixvelix.horo.utils.Lo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryReading extends Reading implements Serializable {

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

    public HistoryReading(JSONObject json) {
        // The log runs before the null check, so a null input is logged too.
        Lo.g("# Reading: " + json);
        // A null json leaves every field at its default: id 0 and all strings null.
        if (json == null) {
            return;
        }
        // Keys are read in order, and the first missing or mistyped key stops the rest. For
        // example, with "title" absent, the id and both share urls are set, but title, text, url,
        // canvas and deep link stay null.
        try {
            id = json.getInt("id");
            facebook_reading_url = json.getString("facebook_reading_url");
            twitter_reading_url = json.getString("twitter_reading_url");
            title = json.getString("title");
            text = json.getString("text");
            url = json.getString("url");
            facebook_canvas_url = json.getString("facebook_canvas_url");
            deep_link_url = json.getString("deep_link_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
