/*
 * Builds the "shower_thoughts" chapter. parse reads the object under "thought", not under
 * CHAPTER_NAME, into a ShowerThoughtsReading. fillView clears the root layout and adds the
 * thought's text at 19sp, a rating row, a social panel and promo views. Name, chapter key and
 * deep-link lookup return the same constant; the title is the app name, and image id 0 is
 * returned. getReading returns the reading last passed to fillView.
 */
package com.ixvelix.horo.reading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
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

public class ShowerThoughtsChapter extends Chapter {

    @Override
    public ChapterType getType() {
        return ChapterType.CT_SHOWER_THOUGHTS;
    }

    /**
     * Static, unlike the name constants of the other chapters, so it can be read without an
     * instance.
     */
    public static final String CHAPTER_NAME = "shower_thoughts";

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
    public Reading getReading(Context context) {
        return reading;
    }

    public String getChapter(Context context) {
        return CHAPTER_NAME;
    }

    private ShowerThoughtsReading reading;

    @Override
    public void fillView(final MainActivity activity, final LinearLayout rootView, final Reading reading) {
        // The cast throws for any other Reading subtype; a null reading leaves the root empty
        // after the clear below.
        this.reading = (ShowerThoughtsReading) reading;

        rootView.removeAllViews();

        if (this.reading != null) {

            TextView v = new TextView(activity);
            RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlparams.setMargins(0, 0, 0, Size.toDp(activity, 40));
            v.setLayoutParams(rlparams);
            v.setText(this.reading.getText());
            v.setTextColor(Utils.getColor(activity, R.color.appReadingColor));
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            v.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Roboto-Light.ttf"));
            rootView.addView(v);

            // Rating attaches its row to rootView itself, so it appears between the text and the
            // social panel.
            new Rating(activity, rootView, this.reading);
            rootView.addView(getSocialPanel(activity, this.reading.getUrl(), this.reading));


            new PromoViews(activity, rootView);

        }
    }

//========================================================================================================
/// PARSE
//========================================================================================================

    public Reading parse(Context context, JSONObject response_json) throws JSONException {
        // The response key is "thought"; if it is missing, a JSONException propagates out of
        // parse.
        JSONObject reading_json = response_json.getJSONObject("thought");

        return new ShowerThoughtsReading(reading_json);
    }

    public String fetchChapterNameFromDeepLink(Activity a) {
        return CHAPTER_NAME;
    }

}
