/*
 * Shows a five-star rating row for a reading and keeps the user's vote. The constructor inflates
 * the row into the parent, wires each star to onClick and, if a vote for this reading id is
 * stored, redraws the stars for it. A tap turns the star's tag into a number; handleRate redraws
 * the stars and stores the vote both locally and as the reading's rate average. sendRate then
 * posts the id and vote through the app's Volley queue. Local votes live in ShPreferences under
 * "user_rating" as a JSON array of {id, val} objects, read by getUserRating and rewritten by
 * saveUserRating.
 */
package com.ixvelix.horo.reading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvelix.horo.ClonesApplication;
import com.ixvelix.horo.R;
import com.ixvelix.horo.api.ApiRequests;
import com.ixvelix.horo.utils.Lo;
import com.ixvelix.horo.utils.ShPreferences;
import com.ixvelix.horo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class Rating implements View.OnClickListener {

    public final Lo Lo = new Lo(this);
    private Context ctx;
    private ViewGroup parent;
    private Reading reading;
    private View layout_rate;

    public Rating(Context ctx, ViewGroup parent, Reading reading) {
        this.ctx = ctx;
        this.parent = parent;
        this.reading = reading;
        addRateView();
    }

    private void addRateView() {
        LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, the view gets default layout params from parent.addView. The
        // MarginLayoutParams cast below relies on those params, so addView must come first.
        layout_rate = vi.inflate(R.layout.layout_rate, null);
        parent.addView(layout_rate);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout_rate.getLayoutParams();
        // The top margin is 3% of display height, for example 0.03 × 1920 = 57.6, truncated to
        // 57px.
        params.topMargin = (int) (0.03 * Utils.getDisplayH());
        layout_rate.setLayoutParams(params);

        layout_rate.findViewById(R.id.star_1).setOnClickListener(this);
        layout_rate.findViewById(R.id.star_2).setOnClickListener(this);
        layout_rate.findViewById(R.id.star_3).setOnClickListener(this);
        layout_rate.findViewById(R.id.star_4).setOnClickListener(this);
        layout_rate.findViewById(R.id.star_5).setOnClickListener(this);
        // A stored vote is replayed through handleRate, which redraws the stars, re-saves the vote
        // and sets the reading's average, but does not send it again. A stored 0 equals the
        // starting average, so nothing happens.
        Integer rating = getUserRating(reading.getId());
        if (rating != null)
            handleRate(rating);
    }


    @Override
    public void onClick(View v) {
        Lo.g("# onClick: ");
        // Each star's tag must parse as its integer star number; a non-numeric tag throws here.
        Integer rate = handleRate(Integer.parseInt(v.getTag().toString()));

        // Null means the tap matched the current rating (other than 1), so nothing is sent.
        if (rate != null) {
            sendRate(rate);
        }

    }

    // Tapping the single active star again clears the rating
    private Integer handleRate(int rate) {
        Lo.g("# handleRate:B " + rate + " / " + reading.getRateAvg());
        // Worked cases: with average 3, tapping 3 returns null and changes nothing; tapping 5
        // makes stars 1–5 active and saves 5. With average 1, tapping 1 resets star_1, sets rate
        // to 0 and stops the loop; stars 2–5 are already inactive, and 0 is saved and sent.
        if (rate == 1 || rate != reading.getRateAvg()) {
            int i;
            for (i = 1; i < 6; i++) {
                // Stars are found by the generated name "star_" + i, so the layout must define ids
                // star_1 to star_5.
                ImageView star =
                        (ImageView) layout_rate.findViewById(ctx.getResources().getIdentifier(
                                "star_" + i, "id", ctx.getPackageName()));

                if (rate == 1 && 1 == reading.getRateAvg()) {
                    star.setImageResource(R.drawable.img_rate_star);
                    rate = 0;
                    break;
                }
                // Stars 1 through rate are active; for example, rate 3 lights stars 1 to 3 and
                // clears 4 and 5.
                if (i < rate + 1) {
                    star.setImageResource(R.drawable.img_rate_star_active);
                } else {
                    star.setImageResource(R.drawable.img_rate_star);
                }

            }
            saveUserRating(reading.getId(), rate);
            reading.setRateAvg(rate);
            return rate;
        } else {
            return null;
        }
    }


    /**
     * Posts the reading id and the vote to the endpoint of the chapter
     * ChapterProvider.getItemInstance() returns, plus "/vote". For the horoscope chapter that is
     * the configured URL plus "/horoscope/vote".
     */
    private void sendRate(final int rate) {
        Lo.g("sendRate " + rate);
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(reading.getId()));
        params.put("vote", String.valueOf(rate));

        ApiRequests<JsonObject> re = new ApiRequests<>(
                Request.Method.POST,
                params,
                ChapterProvider.getItemInstance().getReadingAPIEndpoint(ctx) + "/vote",
                new Response.Listener<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject response) {
                        Lo.g("onResponse " + response);

                        // Only a "success" status shows a dev toast; other responses and errors
                        // only log, and the local vote is kept either way.
                        if (response.has("status")) {
                            String status = response.get("status").getAsString();
                            if (status.equals("success")) {
                                Utils.showDevToast(response.toString());
                            }
                        }


                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Lo.ge("onErrorResponse ");
                    }
                }
                , JsonObject.class
        );

        ClonesApplication.requestQueue.add(re);
    }

    /**
     * The lock is on this Rating instance only, so separate Rating objects writing "user_rating"
     * do not share it.
     */
    public synchronized void saveUserRating(int id, int rate) {
        Lo.g("# saveUserRating: " + id + " / " + rate);
        JsonArray jsonArray = new JsonArray();
        // When nothing is stored yet, a null result is replaced by a new empty array.
        JsonArray json_array = new Gson().fromJson(ShPreferences.getString("user_rating"), JsonArray.class);
        Lo.g("# USER_RATING1 " + ShPreferences.getString("user_rating"));
        if (json_array == null) {
            json_array = new JsonArray();
        }
        boolean add = true;
        // Every entry is copied into jsonArray, and each entry matching the id gets its val
        // overwritten, so duplicate ids are all updated.
        for (int i = 0; i < json_array.size(); i++) {
            JsonObject ob = json_array.get(i).getAsJsonObject();
            Lo.g("# json_array:ob.get(\"id\").getAsInt() " + ob.get("id").getAsInt());
            if (ob.get("id").getAsInt() == id) {
                ob.addProperty("val", rate);
                add = false;
            }
            jsonArray.add(ob);
        }

        // A new id is appended to the parsed array, which then replaces the copy. For example,
        // stored [{id:4,val:2}] saved with id 7 and vote 5 becomes [{id:4,val:2},{id:7,val:5}].
        if (add) {
            JsonObject obi = new JsonObject();
            obi.addProperty("id", id);
            obi.addProperty("val", rate);
            json_array.add(obi);
            jsonArray = json_array;
        }

        ShPreferences.setString("user_rating", new Gson().toJson(jsonArray));

        Lo.g("# USER_RATING2 " + ShPreferences.getString("user_rating"));

    }

    /**
     * The first entry matching the id wins; null is returned when nothing is stored or the id is
     * absent.
     */
    public Integer getUserRating(int id) {
        Lo.g("# getUserRating: " + id);

        JsonArray json_array = new Gson().fromJson(ShPreferences.getString("user_rating"), JsonArray.class);

        if (json_array == null) {
            return null;
        }

        for (int i = 0; i < json_array.size(); i++) {
            JsonObject ob = json_array.get(i).getAsJsonObject();
            Lo.g("# json_array:ob.get(\"id\").getAsInt() " + ob.get("id").getAsInt());
            if (ob.get("id").getAsInt() == id) {
                return ob.get("val").getAsInt();
            }
        }

        return null;
    }
}
