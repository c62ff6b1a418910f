/*
 * Builds the "daily_history" chapter. parse takes the object under that key from a response and
 * wraps it in a HistoryReading. fillView clears the given root layout and stacks a centred title,
 * the reading's text, a star rating row, a social panel and promo views. fillView stores the
 * activity, root and reading in fields, and getReading returns that stored reading, so it stays
 * null until fillView has run. Chapter name, chapter key and deep-link lookup all return the same
 * constant, and the title is the app name.
 */
package com.ixvelix.horo.reading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class HistoryChapter extends Chapter {

    private View layout_rate;


    @Override
    public Chapter.ChapterType getType() {
        return Chapter.ChapterType.CT_HISTORY;
    }

    private MainActivity activity;
    private LinearLayout rootView;
    private HistoryReading reading;


    /**
     * An instance constant that is both the chapter's name and the JSON key parse reads.
     */
    public final String CHAPTER_NAME = "daily_history";

    public String getChapterName(Context context) {
        return CHAPTER_NAME;
    }

    @Override
    public int getChapterImageResourceId(Context context) {
        return 0;
    }

    @Override
    public Reading getReading(Context context) {
        return reading;
    }


    public String getChapter(Context context) {
        return CHAPTER_NAME;
    }


    @Override
    public String getChapterTitle(Context context) {
        return context.getString(R.string.app_name);
    }


    public final Lo Lo = new Lo(this);
    private RecyclerView recycle_view_promo;

    @Override
    public void fillView(final MainActivity activity, LinearLayout rootView, final Reading reading) {
        this.activity = activity;
        this.rootView = rootView;
        // The cast throws ClassCastException for any other Reading subtype; a null reading passes
        // and leaves the root empty.
        this.reading = (HistoryReading) reading;
        // The root is cleared before the null check, so a null reading shows nothing rather than
        // the previous chapter's views.
        rootView.removeAllViews();


        if (this.reading != null) {

            // The same params object goes to both the title and the outer RelativeLayout, so the
            // 10dp top margin set below applies to both of them.
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


            TextView v = new TextView(activity);
            v.setText(this.reading.getTitle());
            v.setTextColor(Utils.getColor(activity, R.color.TitleColor));
            v.setGravity(Gravity.CENTER_HORIZONTAL);

            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            v.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Cinzel-Regular.ttf"));

            lparams.setMargins(0, Size.toDp(activity, 10), 0, 0);
            rootView.addView(v, lparams);


            // A full-width wrapper that holds the item view built by makeItemView.
            final RelativeLayout rl = new RelativeLayout(activity); // Outer div
            RelativeLayout.LayoutParams relLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rl.setLayoutParams(relLayoutParam);
            rl.addView(makeItemView(activity, this.reading));
            rootView.addView(rl, lparams);


            // Rating adds its row to rootView from its constructor, so the object need not be
            // kept. The order of these calls sets the order on screen: rating below the item, then
            // the social panel.
            new Rating(activity, rootView, this.reading);
            rootView.addView(getSocialPanel(activity, this.reading.getUrl(), this.reading));

            new PromoViews(activity, rootView);


        }
    }


    /**
     * Builds a vertical container with a single TextView of the reading's text: accent colour,
     * 18sp, with 5dp above and below.
     */
    private LinearLayout makeItemView(Activity activity, final HistoryReading item) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        TextView v = new TextView(activity);

        lparams.setMargins(0, Size.toDp(activity, 5), 0, Size.toDp(activity, 5));

        v.setTextColor(Utils.getColor(activity, R.color.appAccentColor));
        v.setText(item.getText());
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        v.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Roboto-Light.ttf"));


        layout.addView(v, lparams);
        return layout;
    }


//========================================================================================================
/// PARSE
//========================================================================================================

    public Reading parse(Context context, JSONObject response_json) throws JSONException {

        // A missing or non-object key is caught here, so reading_json stays null and the
        // HistoryReading is built with default fields. parse therefore does not throw for this key
        // despite its throws clause.
        JSONObject reading_json = null;
        try {
            reading_json = response_json.getJSONObject(CHAPTER_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new HistoryReading(reading_json);
    }

    public String fetchChapterNameFromDeepLink(Activity a) {
        return CHAPTER_NAME;
    }

}
