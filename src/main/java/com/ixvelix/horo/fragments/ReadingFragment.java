/*
 * Shows one reading on a pager page. The factory stores a Reading and an int tag in the arguments
 * Bundle. onViewCreated reads them back, tags the root view with that int and fills its reading
 * container through the chapter provider. updatePagerItem refreshes a page already on screen by
 * finding it with the same tag, so the tag must equal the page position. The host activity must be
 * a MainActivity, because it is cast and passed to the provider.
 */
package com.ixvelix.horo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvelix.horo.ClonesApplication;
import com.ixvelix.horo.R;
import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.reading.Chapter;
import com.ixvelix.horo.reading.ChapterProvider;
import com.ixvelix.horo.reading.Reading;
import com.ixvelix.horo.utils.Lo;

public class ReadingFragment extends Fragment {
    public static final String ARG_READING_OBJECT = "ARG_READING_OBJECT";
    public static final String ARG_TAG = "ARG_TAG";
    private RecyclerView recycle_view_promo;
    public static final Lo Lo = new Lo(ClonesApplication.context);

    /**
     * Use this rather than the empty constructor: onViewCreated reads arguments that only
     * setReading puts in place.
     */
    public static ReadingFragment newInstance(Reading reading, int tag) {
        ReadingFragment fragment = new ReadingFragment();
        fragment.setReading(reading, tag);
        return fragment;
    }

    public ReadingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle data = getArguments();
        // The Reading comes back through Bundle serialization; if it is null the container stays
        // as inflated.
        Reading reading = (Reading) data.getSerializable(ARG_READING_OBJECT);
        int tag = data.getInt(ARG_TAG);
        // The int is boxed to an Integer tag, and findViewWithTag compares with equals, so a later
        // boxed position with the same value matches it.
        view.setTag(tag);
        Lo.g("=> reading onViewCreated: " + tag + " " + (reading != null));
        if (reading != null) {
            updateFragmentContent(view, reading, (MainActivity) getActivity());
        }
    }

    public void setReading(Reading reading, int tag) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_READING_OBJECT, reading);
        args.putInt(ARG_TAG, tag);
        this.setArguments(args);
    }

    /**
     * Synchronized on the class, so fills from onViewCreated and updatePagerItem never run at the
     * same time. The view must contain a LinearLayout with id readingContainer.
     */
    public static synchronized void updateFragmentContent(View view, Reading reading, MainActivity activity) {
        Lo.g("=> reading updateFragmentContent: " + (reading != null));
        LinearLayout container = (LinearLayout) view.findViewById(R.id.readingContainer);
        Chapter provider = ChapterProvider.getItemInstance();
        provider.fillView(activity, container, reading);
    }

    public static synchronized void updatePagerItem(ViewPager pager, int position, Reading reading, MainActivity activity) {
        // Gives null when no page with that position tag is in the pager's view tree, and then
        // nothing is updated.
        View view = pager.findViewWithTag(position);
        Lo.g("=> reading updatePagerItem: " + position + " " + (reading != null) + "/ View: " + (view != null));
        if (view != null) {
            updateFragmentContent(view, reading, activity);
        }
    }
}
