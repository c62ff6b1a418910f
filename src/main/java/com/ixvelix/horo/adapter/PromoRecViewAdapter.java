/*
 * Lists cross-promotion items in a RecyclerView using the row_drawer layout. Each bound row shows
 * the item's name, an optional teaser, and an icon loaded through Picasso with a badge value. The
 * bound item is stored on its ViewHolder, and a tap reads it from there to log the click, record
 * the visit and launch the promoted app through CrossPromo.
 */
package com.ixvelix.horo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvelix.crosspromosdk.CrossPromo;
import com.ixvelix.crosspromosdk.CrossPromoItem;
import com.ixvelix.horo.R;
import com.ixvelix.horo.custom_views.ShapeImageView;
import com.ixvelix.horo.utils.Lo;
import com.ixvelix.horo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PromoRecViewAdapter extends RecyclerView.Adapter<PromoRecViewAdapter.ViewHolder> {

    private Context context;
    private List<CrossPromoItem> mData;
    public final Lo Lo = new Lo(this);

    public PromoRecViewAdapter(final List<CrossPromoItem> data, Context context) {
        mData = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_drawer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final CrossPromoItem item = mData.get(position);

        // A null teaser hides the teaser view and centres the title vertically. A present teaser
        // pins the title to the top so both fit.
        String t =item.getTeaser();
        holder.title.setText(item.getName());
        holder.data = item;

        if(t!=null){
            holder.teaser.setText(t);
            holder.teaser.setVisibility(View.VISIBLE);
            holder.title.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        }
        else{
            // Reset explicitly because recycled holders may still carry an earlier row's teaser
            // and visibility.
            holder.teaser.setText("");
            holder.teaser.setVisibility(View.GONE);
            holder.title.setGravity(Gravity.CENTER_VERTICAL);
        }

        // Picasso loads asynchronously and into the same view, so a reused holder's icon is
        // replaced when the new image arrives.
        Picasso.with(context)
                .load(item.getIconUri())
                .into(holder.icon);
        holder.icon.setValue(item.getBadgeValue());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads holder.data, not the captured item, so it follows whatever
                // item the holder was last bound to. A holder that has never been bound has null
                // data and does nothing.
                if(holder.data!=null){
                    Lo.g("####onClick("+holder.data.getPackage()+")");

                    Utils.setTracker("Cross_Promo",holder.data.getName()+"_click","");

                    CrossPromo.trackVisit(context,holder.data.getPackage());
                    CrossPromo.launchTargetApp(context, holder.data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return mData!=null?mData.size():0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public ShapeImageView icon;
        public TextView title;
        public TextView teaser;
        public CrossPromoItem data;

        public final Lo Lo = new Lo(this);

        public ViewHolder(final View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            teaser = (TextView) itemView.findViewById(R.id.teaser);
            icon = (ShapeImageView) itemView.findViewById(R.id.icon);
            // Stays null until onBindViewHolder assigns an item.
            data = null;
        }
    }
}
