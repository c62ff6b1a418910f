/*
 * Holds one horoscope reading. The constructor takes the icon resource id and the title from the
 * caller rather than from the JSON, then copies the id, text and link urls from json. The getters
 * feed HoroChapter.fillView, Rating and the social panel. The rate average starts at 0 and changes
 * only through setRateAvg.
 */
package com.ixvelix.horo.reading;

import com.ixvelix.horo.utils.Lo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HoroReading extends Reading implements Serializable {

    public final Lo Lo = new Lo(this);


    private String facebook_reading_url;
    private String twitter_reading_url;
    private String facebook_canvas_url;
    private String deep_link_url;
    private int id;
    private int rate_avg;
    private int icoId;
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

    public int getIcoId() {
        return icoId;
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

    public HoroReading(int icoId, String title, JSONObject json) {
        // json must not be null: with no null check, the first getInt throws NullPointerException,
        // which the JSONException catch does not handle.
        Lo.g("# Reading: " + json);

        // Icon and title are set before parsing, so they survive a JSON failure.
        this.icoId = icoId;
        this.title = title;

        // The first missing or mistyped key skips every later field, which then keeps its default.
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
