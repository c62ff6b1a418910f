/*
 * Serializable holder for one bible reading built from a JSON object, exposing its title, text,
 * share URLs and a settable average rating.
 */
package com.ixvelix.horo.reading;

import com.ixvelix.horo.utils.Lo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BibleReading extends Reading implements Serializable{
	private int id;
	private int rate_avg;
	private String title;
	private String text;
	private String url;
	private String twitter_reading_url;
	private String facebook_reading_url;
	private String facebook_canvas_url;
	private String deep_link_url;
	public final Lo Lo = new Lo(this);
	
	/**
	 * Fields are read in order. If a key is missing or of the wrong type, the stack trace is
	 * printed, and that field and every later one stay null or 0.
	 */
	public BibleReading(JSONObject json) {
		Lo.g("# Reading: " + json);
		try {
			this.id = json.getInt("id");
			this.facebook_reading_url = json.getString("facebook_reading_url");
			this.twitter_reading_url = json.getString("twitter_reading_url");
			this.title = json.getString("title");
			this.text = json.getString("text");
			this.url = json.getString("url");
			this.facebook_canvas_url = json.getString("facebook_canvas_url");
			this.deep_link_url = json.getString("deep_link_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setRateAvg(int rate) {
		// rate_avg is never read from the JSON, so it stays 0 until setRateAvg is called.
		rate_avg = rate;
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

	@Override
	public String getFacebookCanvasUrl() {
		return facebook_canvas_url;
	}

	@Override public String getDeepLinkUrl() {
		return deep_link_url;
	}
}
