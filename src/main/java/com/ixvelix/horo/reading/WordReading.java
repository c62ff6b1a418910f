/*
 * Holds one daily-word reading built from a JSON object: id, title, text and several share and
 * link URLs. The rating average does not come from JSON and stays 0 until setRateAvg assigns it.
 * The class is Serializable, so its fields can travel through serialization.
 */
package com.ixvelix.horo.reading;

import com.ixvelix.horo.utils.Lo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WordReading extends Reading implements Serializable{

	/**
	 * Naming the field after its class makes Lo.g in this class call this instance rather than the
	 * type.
	 */
	public final Lo Lo = new Lo(this);	
	private int rate_avg;
	private String facebook_canvas_url;
	private String deep_link_url;
	private String twitter_reading_url;
	
	private String url;
	private int id;
	private String facebook_reading_url;
	private String title;
	private String text;

	public WordReading(JSONObject root) {
		Lo.g("# Reading: " + root);
		// Keys are read in sequence, and parsing stops at the first missing or mistyped one. Every
		// later field keeps its default. For example, a missing "title" leaves title, text, url,
		// canvas URL and deep link null. The error is only printed, so the constructor never
		// fails.
		try {
			this.id = root.getInt("id");
			this.facebook_reading_url = root.getString("facebook_reading_url");
			this.twitter_reading_url = root.getString("twitter_reading_url");
			this.title = root.getString("title");
			this.text = root.getString("text");
			this.url = root.getString("url");
			this.facebook_canvas_url = root.getString("facebook_canvas_url");	
			this.deep_link_url = root.getString("deep_link_url");	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setRateAvg(int rate_avg) {
		this.rate_avg = rate_avg;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public int getRateAvg() {
		return rate_avg;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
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

	@Override
	public String getDeepLinkUrl() {
		return deep_link_url;
	}

}
