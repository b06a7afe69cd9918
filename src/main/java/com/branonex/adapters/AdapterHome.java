/*
 * Builds the home screen grid, where each row shows a name and a thumbnail from an ItemHome and
 * opens another screen when tapped. RecyclerView creates rows from lsv_item_home through
 * onCreateViewHolder and fills them in onBindViewHolder. The screen a row opens depends only on
 * its position in the list, not on the item it shows. Positions 0 to 8 map to the category, cart,
 * reservation, gallery, news, location, social, information and about screens, in that order.
 */
package com.branonex.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branonex.R;
import com.branonex.activities.ActivityAbout;
import com.branonex.activities.ActivityCart;
import com.branonex.activities.ActivityCategory;
import com.branonex.activities.ActivityGallery;
import com.branonex.activities.ActivityLocation;
import com.branonex.activities.ActivityNews;
import com.branonex.activities.ActivityReservation;
import com.branonex.activities.ActivityTabInformation;
import com.branonex.activities.ActivityTabSocial;
import com.branonex.models.ItemHome;

import java.util.List;

public class AdapterHome extends RecyclerView.Adapter<AdapterHome.ViewHolder> {

    /**
     * Keeps the caller's list, not a copy, so the caller's later changes to it show after the
     * adapter is notified.
     */
    private List<ItemHome> itemHomeList;

    /**
     * Used to start every screen, so it must be able to start activities.
     */
    private Context context;
    public AdapterHome(Context context, List<ItemHome> itemHomeList) {
        this.context = context;
        this.itemHomeList = itemHomeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lsv_item_home, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The thumbnail value is passed to setImageResource, so it must be a drawable resource id.
        final ItemHome item = itemHomeList.get(position);
        holder.title.setText(item.getName());
        holder.thumbnail.setImageResource(item.getThumbnail());


        // The listener captures the position given at bind time. A row moved without being rebound
        // would still open the screen for its old position.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list order must match this chain: for example, the third item (position 2)
                // opens ActivityReservation whatever its name is. Positions above 8 do nothing
                // when tapped.
                if (position ==0){
                    Intent cat = new Intent(context, ActivityCategory.class);
                    context.startActivity(cat);
                }else if (position==1){
                    Intent cart = new Intent(context, ActivityCart.class);
                    context.startActivity(cart);
                }else if (position==2){
                    Intent res = new Intent(context, ActivityReservation.class);
                    context.startActivity(res);
                }else if (position==3){
                    Intent gallery = new Intent(context, ActivityGallery.class);
                    context.startActivity(gallery);
                }else if (position==4){
                    Intent news = new Intent(context, ActivityNews.class);
                    context.startActivity(news);
                }else if (position==5){
                    Intent location = new Intent(context, ActivityLocation.class);
                    context.startActivity(location);
                }else if (position==6){
                    Intent social = new Intent(context, ActivityTabSocial.class);
                    context.startActivity(social);
                }else if (position==7){
                    Intent information = new Intent(context, ActivityTabInformation.class);
                    context.startActivity(information);
                }else if (position==8){
                    Intent about = new Intent(context, ActivityAbout.class);
                    context.startActivity(about);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Equals the size of the list, so list entries past the ninth show but open nothing.
        return itemHomeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public LinearLayout linearLayout;

        /**
         * Looks the views up once per holder, so binding does no view searches.
         */
        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        }
    }
}
