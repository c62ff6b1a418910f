/*
 * Supplies the "daily_word" chapter, although parse reads its data from the "word" key of the
 * response. fillView remembers the activity, root and reading in fields, clears the root, then
 * adds views in order: a centred title, the word text built by makeItemView inside a container,
 * the rating widget, the social panel and the promo views. getReading returns whichever reading
 * fillView last received, and null before the first call.
 */
package com.ixvelix.horo.reading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelix.horo.R;
import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.core.PromoViews;
import com.ixvelix.horo.utils.Lo;
import com.ixvelix.horo.utils.Size;
import com.ixvelix.horo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class WordChapter extends Chapter{

	public static final String CHAPTER_NAME = "daily_word";
	public final Lo Lo = new Lo(this);
	private RecyclerView recycle_view_promo;
	private View layout_rate;	
	private WordReading reading;
	private MainActivity activity;
	private LinearLayout rootView;

	@Override
	public ChapterType getType() {
		return ChapterType.CT_WORD;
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
		// The key here is "word", not CHAPTER_NAME. A missing key throws JSONException to the
		// caller before any WordReading is built.
		JSONObject root = json.getJSONObject("word");
		return new WordReading(root);
	}

	@Override
	public Reading getReading(Context context) {
		return reading;
	}

	@Override
	public void fillView(MainActivity activity, LinearLayout rootView, Reading reading) {
		this.activity = activity;
		this.rootView = rootView;
		// A reading of any other Reading subtype makes this cast throw ClassCastException.
		this.reading = (WordReading) reading;

		// Clearing before the null check means a null reading leaves the page blank instead of
		// showing old content.
		rootView.removeAllViews();
			
		if (this.reading != null) {
			// This single params object is shared by the title and the item container. The 10-unit
			// top margin set below therefore applies to both of them.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		

			//title
			TextView textView = new TextView(activity);
			textView.setText(this.reading.getTitle());			
			textView.setTextColor(Utils.getColor(activity, R.color.TitleColor));
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			textView.setTypeface(Typeface.createFromAsset(activity.getAssets(),"Cinzel-Regular.ttf"));

			lp.setMargins(0, Size.toDp(activity, 10), 0, 0);

			rootView.addView(textView, lp);
					
			//main item
			RelativeLayout itemLayout = new RelativeLayout(activity);
			// addView with explicit params replaces these, so once the container is added to
			// rootView it uses the shared LinearLayout params.
			itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			
			View view  = makeItemView(activity, this.reading);
			itemLayout.addView(view);

			rootView.addView(itemLayout, lp);
			
			// Rating takes rootView. Anything it adds goes after the word block, and the social
			// panel and promo views come after it.
			new Rating(activity, rootView, this.reading);
			
			rootView.addView(getSocialPanel(activity, this.reading.getUrl(), this.reading));
			
			new PromoViews(activity, rootView);
			
		}
	}

	/**
	 * Builds a full-width vertical LinearLayout containing only the reading's text: accent colour,
	 * 18sp, light typeface, 5 units of margin above and below. Matching the parent's width lets
	 * long text wrap instead of widening the layout.
	 */
	private LinearLayout makeItemView(Activity activity, WordReading reading) {
		LinearLayout universalLayout = new LinearLayout(activity);
		universalLayout.setOrientation(LinearLayout.VERTICAL);
		universalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		TextView text = new TextView(activity);
		// The margins are set before addView, because the params are applied when the view is
		// added.
		lp.setMargins(0, Size.toDp(activity, 5), 0, Size.toDp(activity, 5));
		text.setTextColor(Utils.getColor(activity, R.color.appAccentColor));
		text.setText(reading.getText());
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		text.setTypeface(Typeface.createFromAsset(activity.getAssets(),"Roboto-Light.ttf"));
		
					
		universalLayout.addView(text, lp);

		return universalLayout;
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
