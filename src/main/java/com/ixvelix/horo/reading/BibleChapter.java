/*
 * Chapter for the bible build. Every name lookup returns the fixed key "bible", and parse pulls
 * that object out of the API response into a BibleReading. fillView rebuilds the given container
 * from a reading and keeps the activity, container and reading in public fields. It stacks, in
 * order, a title, the text block, a Rating, the social panel from Chapter and promo views. With a
 * null reading the container is only cleared.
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

public class BibleChapter extends Chapter {

    /**
     * Serves as the chapter name, so the inherited reading endpoint ends in "/bible", and also as
     * the response field that parse reads.
     */
    public static final String CHAPTER_NAME = "bible";
    public MainActivity activity;
    public LinearLayout rootView;
    public BibleReading reading;
    public RecyclerView recycle_view_promo;
    public View layout_rate;
    public final Lo Lo = new Lo(this);

    @Override
    public ChapterType getType() {
        return ChapterType.CT_BIBLE;
    }

    @Override
    public String getChapterName(Context context) {
        return CHAPTER_NAME;
    }

    @Override
    public String getChapter(Context context) {
        return CHAPTER_NAME;
    }

    /**
     * Ignores the deep link and always returns the fixed key.
     */
    public String fetchChapterNameFromDeepLink(Activity activity) {
        return CHAPTER_NAME;
    }

    @Override
    public String getChapterTitle(Context context) {
        return context.getString(R.string.app_name);
    }

    @Override
    public int getChapterImageResourceId(Context context) {
        // 0 is never a valid Android resource id.
        return 0;
    }

    @Override
    public Reading getReading(Context context) {
        return reading;
    }

    @Override
    public void fillView(MainActivity activity, LinearLayout rootView, Reading reading) {
        this.activity = activity;
        this.rootView = rootView;
        // Precondition: reading must be a BibleReading or null, because a reading of another
        // subclass throws ClassCastException on this cast.
        this.reading = (BibleReading) reading;

        // Clearing first lets fillView run again with a new reading without stacking a second copy
        // of the views.
        rootView.removeAllViews();

        if (reading != null) {
            // This one params object is shared by the title and the item wrapper, so both get the
            // top margin set below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            TextView tv_title = new TextView(activity);
            tv_title.setText(this.reading.getTitle());

            tv_title.setTextColor(Utils.getColor(activity, R.color.TitleColor));
            tv_title.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_title.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Cinzel-Regular.ttf"));

            params.setMargins(0, Size.toDp(activity, 10), 0, 0);

            rootView.addView(tv_title, params);

            RelativeLayout layout_item = new RelativeLayout(activity);
            layout_item.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // makeItemView builds the body text, which goes into a full-width RelativeLayout
            // wrapper that is added with the shared params.
            LinearLayout ll_item = makeItemView(activity, this.reading);
            layout_item.addView(ll_item);

            rootView.addView(layout_item, params);

            // init ratings
            new Rating(activity, rootView, reading);

            // init social panel
            rootView.addView(getSocialPanel(activity, this.reading.getUrl(), reading));

            // PromoViews gets the root last, after the title, body, rating and social panel are in
            // place.
            new PromoViews(activity, rootView);
        }
    }

    /**
     * Builds a vertical full-width layout holding one TextView: the reading's text at 20sp in the
     * accent colour, Roboto-Light font, with top and bottom margins of Size.toDp(activity, 5).
     */
    private LinearLayout makeItemView(Activity activity, BibleReading reading) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView tv_description = new TextView(activity);
        params.setMargins(0, Size.toDp(activity, 5), 0, Size.toDp(activity, 5));
        tv_description.setTextColor(Utils.getColor(activity, R.color.appAccentColor));
        tv_description.setText(reading.getText());
        tv_description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv_description.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Roboto-Light.ttf"));

        layout.addView(tv_description, params);
        return layout;
    }

    @Override
    public Reading parse(Context context, JSONObject response) throws JSONException {
        // getJSONObject throws JSONException when the response has no "bible" object, so the
        // caller gets the exception rather than a null reading.
        JSONObject chapter = response.getJSONObject(CHAPTER_NAME);
        return new BibleReading(chapter);
    }
}
