/*
 * Backs a ViewPager with one ReadingFragment per Tab, each fed from the top-level JSON object key
 * named after that tab. When a page is created, its section is parsed into a Reading and
 * registered with ChapterProvider under the page position. Titles are localized once setContext
 * has supplied a context.
 */
package com.ixvelix.horo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvelix.horo.ClonesApplication;
import com.ixvelix.horo.core.Tab;
import com.ixvelix.horo.fragments.ReadingFragment;
import com.ixvelix.horo.reading.ChapterProvider;
import com.ixvelix.horo.reading.Reading;
import com.ixvelix.horo.utils.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//adapter to swipe screens
public class PagerAdapter extends FragmentPagerAdapter {

    private Context context;

    private ArrayList<Reading> items = new ArrayList<>();

    /**
     * Cached at construction and indexed by position in getItem, while getCount asks Tab afresh;
     * both assume the same tab order.
     */
    private final Tab[] tabs;

    private JSONObject json;

    public PagerAdapter(FragmentManager fm, JSONObject json) {
        super(fm);
        this.json = json;
        tabs = Tab.getTabs();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Before setContext is called, the raw tab name is shown instead of the localized title.
        return (context != null) ?
                Tab.getTabByPosition(position).getTitle(context) :
                Tab.getTabByPosition(position).getStringName();
    }


    @Override
    public int getCount() {
        return Tab.getTabs().length;
    }

    @Override
    public Fragment getItem(int position) {
        Log.v("getItem "+position);
        try {
            // If the tab's key is missing or not an object, JSONException is caught and null is
            // returned.
            Reading reading = ChapterProvider.getItemInstance().parse(ClonesApplication.context, json.getJSONObject(tabs[position].getStringName()));
            ChapterProvider.addReading(position, reading);
            return ReadingFragment.newInstance(reading,position);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so new JSON
        // reaches fragments that already exist.
        return POSITION_NONE;
    }

}
