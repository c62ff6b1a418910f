/*
 * Supplies the "uplift" chapter. parse takes the object under the "uplift" key and wraps it in an
 * UpliftReading. fillView stores that reading in the field that getReading returns, then rebuilds
 * the root view in a fixed order: body text, rating widget, social panel and promo views. The
 * chapter name, chapter value and deep-link name all resolve to the same constant.
 */
package com.ixvelix.horo.reading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelix.horo.R;
import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.core.PromoViews;
import com.ixvelix.horo.utils.Size;
import com.ixvelix.horo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpliftChapter extends Chapter{

	public static final String CHAPTER_NAME = "uplift";
	private UpliftReading reading;
	
	@Override
	public ChapterType getType() {
		return ChapterType.CT_UPLIFT;
	}

	@Override
	public String getChapterName(Context context) {
		return CHAPTER_NAME;
	}

	@Override
	public int getChapterImageResourceId(Context context) {
		return 0;
	}

	@Override
	public String getChapterTitle(Context context) {
		return context.getString(R.string.app_name);
	}
 
	@Override
	public Reading parse(Context context, JSONObject json) throws JSONException {
		// getJSONObject throws JSONException if the key is absent or not an object, and that goes
		// to the caller. Fields inside the reading are parsed leniently by its constructor
		// instead.
		JSONObject root = json.getJSONObject(CHAPTER_NAME);
		return new UpliftReading(root);
	}

	@Override
	public Reading getReading(Context context) {
		return reading;
	}

	@Override
	public void fillView(final MainActivity activity, LinearLayout rootView, Reading reading) {
		// Storing the cast reading here is what getReading later returns, so getReading yields
		// null until fillView has run.
		this.reading = (UpliftReading) reading;

		// Clearing first makes repeated calls replace the content rather than append to it. A null
		// reading leaves the root empty.
		rootView.removeAllViews();
		if (this.reading != null) {
			TextView body_text = new TextView(activity);		
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The 40-unit bottom margin, converted through Size.toDp, separates the body text from
			// the rating widget that follows.
			lp.setMargins(0, 0, 0, Size.toDp(activity, 40));
			body_text.setLayoutParams(lp);
					
			body_text.setText(this.reading.getText());
			body_text.setTextColor(Utils.getColor(activity, R.color.appReadingColor));
			body_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			body_text.setTypeface(Typeface.createFromAsset(activity.getAssets(),"Roboto-Light.ttf"));
			
			rootView.addView(body_text);
			
			// The Rating object is not kept. It gets rootView, so any views it adds land after the
			// body text and before the social panel.
			new Rating(activity, rootView, this.reading);
			rootView.addView(getSocialPanel(activity, this.reading.getUrl(), this.reading));
			
			new PromoViews(activity, rootView);
			
		}
	}

	@Override
	public String fetchChapterNameFromDeepLink(Activity activity) {
		return CHAPTER_NAME;
	}

	@Override
	public String getChapter(Context context) {
		return CHAPTER_NAME;
	}
}
