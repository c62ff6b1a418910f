/*
 * Builds the horoscope chapter for the zodiac sign saved in LocalStorage. getChapter returns the
 * stored sign name, which is the JSON key parse reads and the input to ZodiacSign.getSignByName
 * for the title, image and alarm icon. parse wraps the reading with the sign's reading image id
 * and title. fillView clears the root layout and adds the icon, the text, a rating row, a social
 * panel and promo views. fetchChapterNameFromDeepLink reads a two-segment intent URI whose first
 * segment names a sign and stores that sign, so later getChapter and parse calls follow it.
 */
package com.ixvelix.horo.reading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelix.horo.R;
import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.core.PromoViews;
import com.ixvelix.horo.core.ZodiacSign;
import com.ixvelix.horo.storage.LocalStorage;
import com.ixvelix.horo.utils.ShPreferences;
import com.ixvelix.horo.utils.Size;
import com.ixvelix.horo.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HoroChapter extends Chapter {


    @Override
    public Chapter.ChapterType getType() {
        return Chapter.ChapterType.CT_HORO;
    }

    public final String CHAPTER_NAME = "horo";

    public String getChapterName(Context context) {
        return CHAPTER_NAME;
    }

    @Override
    public String getChapter(Context context) {
        // Every title, image and parse lookup goes through this, so all of them follow the
        // currently stored sign.
        return new LocalStorage(context).getZodiacSign();
    }

    @Override
    public Reading getReading(Context context) {
        return reading;
    }

    @Override
    public String getChapterTitle(Context context) {
        ZodiacSign zodiacSign = getSign(context);
        if (zodiacSign != null) {
            return zodiacSign.getTitle(context);
        }
        // Null when the stored name matches no ZodiacSign.
        return null;
    }

    @Override
    public int getChapterImageResourceId(Context context) {
        ZodiacSign zodiacSign = getSign(context);
        return (zodiacSign != null) ? zodiacSign.getImageReadingId() : 0;
    }

    @Override
    public String getReadingAPIEndpoint(Context context) {
        // The result is the configured API URL with "/horoscope" appended; Rating.sendRate adds
        // "/vote" to the endpoint of the chapter ChapterProvider returns.
        return context.getResources().getString(R.string.config_api_url)
                .concat("/horoscope");
    }

    @Override
    public int getLargeAlarmIconResourceId(Context context) {
        LocalStorage store = new LocalStorage(context);
        // The launcher icon is the fallback when no sign, or no known sign, has been stored.
        ZodiacSign sign = store.isZodiacSignSet() ? ZodiacSign.getSignByName(store.getZodiacSign()) : null;
        return (sign != null) ? sign.getImageColorId() : R.mipmap.ic_launcher;
    }

    private HoroReading reading;

    private ZodiacSign getSign(Context context) {
        String chapter = getChapter(context);

        return (chapter != null) ? ZodiacSign.getSignByName(chapter) : null;
    }

    @Override
    public void fillView(final MainActivity activity, final LinearLayout rootView, final Reading reading) {
        this.reading = (HoroReading) reading;
        // Unlike the other chapters here, this one also clears the activity's observers before
        // rebuilding its views.
        activity.observers.removeAllObservers();
        rootView.removeAllViews();

        if (this.reading != null) {

            ImageView iv = new ImageView(activity);
            // The icon is full width and 72dp tall with 20dp below it. CENTER draws the image
            // without scaling.
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Size.toDp(activity, 72));

            lparams.setMargins(0, 0, 0, Size.toDp(activity, 20));
            iv.setLayoutParams(lparams);
            // icoId is whatever parse stored, which is 0 when the stored sign was not recognised.
            iv.setImageResource(this.reading.getIcoId());
            iv.setScaleType(ImageView.ScaleType.CENTER);
            rootView.addView(iv);

            TextView v = new TextView(activity);
            RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 40dp bottom margin separates the text from the rating row added next.
            rlparams.setMargins(0, 0, 0, Size.toDp(activity, 40));
            v.setLayoutParams(rlparams);
            v.setText(this.reading.getText());
            v.setTextColor(Utils.getColor(activity, R.color.appReadingColor));
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            v.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Roboto-Light.ttf"));
            rootView.addView(v);


            new Rating(activity, rootView, this.reading);
            rootView.addView(getSocialPanel(activity, this.reading.getUrl(), this.reading));
            new PromoViews(activity, rootView);
        }
    }

//========================================================================================================
/// PARSE
//========================================================================================================

    public Reading parse(Context context, JSONObject response_json) throws JSONException {
        // The stored sign name is the key: if the stored name is X, the object under key X is
        // read. A missing key throws out of parse, unlike HistoryChapter.
        JSONObject reading_json = response_json.getJSONObject(getChapter(context));

        // These defaults remain when the stored name maps to no sign: icon 0 and title null.
        int ic_id = 0;
        String zodiac_sign = null;
        ZodiacSign zodiacSign = getSign(context);
        if (zodiacSign != null) {
            ic_id = zodiacSign.getImageReadingId();
            zodiac_sign = zodiacSign.getTitle(context);
        }


        return new HoroReading(ic_id, zodiac_sign, reading_json);
    }

    public String fetchChapterNameFromDeepLink(Activity a) {
        Uri uriData = a.getIntent().getData();


        if (uriData != null) {
            List<String> segments = uriData.getPathSegments();
            // Only a path of exactly two segments is accepted, and its first segment must name a
            // known sign. For a path /X/Y with X a valid sign, X is stored and returned; the
            // second segment is not read.
            if (segments.size() == 2) {
                ZodiacSign zodiacSign = ZodiacSign.getSignByName(segments.get(0));
                if (zodiacSign != null) {
                    String zodiac_sign = zodiacSign.getName();
                    // The sign is saved both in LocalStorage and in ShPreferences under
                    // "user_sign". The canonical name from getName is returned, not the raw
                    // segment.
                    new LocalStorage(a).setZodiacSign(a, zodiac_sign);
                    ShPreferences.setString("user_sign", zodiac_sign);
                    return zodiac_sign;
                }
            }

            // Any other path shape or an unknown sign returns null and changes no stored value.
            return null;
        }

        return null;
    }

}
