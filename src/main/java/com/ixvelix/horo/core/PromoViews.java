/*
 * Builds the promotion list. It inflates a layout holding a RecyclerView and adds it to the given
 * container with an empty adapter. It also registers with the activity's observer list, so each
 * later promotion update installs an adapter over the new items. The constructor does all setup,
 * and onPromoChanged depends on setViews having assigned recycle_view_promo.
 */
package com.ixvelix.horo.core;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvelix.crosspromosdk.CrossPromoItem;
import com.ixvelix.horo.R;
import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.adapter.PromoRecViewAdapter;
import com.ixvelix.horo.interfaces.IOnPromoUpdating;
import com.ixvelix.horo.utils.Lo;

import java.util.ArrayList;

public class PromoViews implements IOnPromoUpdating {
    private Activity activity;
    private LinearLayout rootView;
    public final Lo Lo = new Lo(this);
    private RecyclerView recycle_view_promo;


    /**
     * Takes MainActivity for its observers list; the reference is kept only as Activity, because
     * the rest of the class needs only context calls.
     */
    public PromoViews(MainActivity activity, LinearLayout rootView) {
        this.activity = activity;
        this.rootView = rootView;
        activity.observers.attach(this);
        setViews();
    }


    private void setViews() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, rootView only supplies layout params for the inflated view; the
        // view is added explicitly at the end.
        View promo = inflater.inflate(R.layout.layout_promo, rootView, false);
        recycle_view_promo = (RecyclerView) promo.findViewById(R.id.recycle_view_promo);
        // The list is vertical and not reversed, so the first promotion item sits at the top.
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recycle_view_promo.setLayoutManager(layoutManager);
        // An empty adapter gives the list an adapter from the start; it shows nothing until
        // onPromoChanged supplies items.
        PromoRecViewAdapter adapter = new PromoRecViewAdapter(new ArrayList<CrossPromoItem>(), activity);
        recycle_view_promo.setAdapter(adapter);
        rootView.addView(promo);

    }

    @Override
    public void onPromoChanged(ArrayList<CrossPromoItem> promo) {
        // A null list is ignored and the previous items stay on screen. Otherwise, a new adapter
        // built on the given list replaces the current one.
        if(promo != null) {
            PromoRecViewAdapter adapter = new PromoRecViewAdapter(promo, activity);
            recycle_view_promo.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Vertical layout manager used for the promotion list; it replaces LinearLayoutManager's
     * measuring step.
     */
    public class MyLinearLayoutManager extends LinearLayoutManager {

        public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        private int[] mMeasuredDimension = new int[2];

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                              int heightSpec) {
            // Left empty on purpose; measureScrapChild is not called from here
        }

        private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                       int heightSpec, int[] measuredDimension) {

            View view = recycler.getViewForPosition(position);
            recycler.bindViewToPosition(view, position);

            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);

                view.measure(childWidthSpec, childHeightSpec);
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                recycler.recycleView(view);
            }
        }

    }
}
