/*
 * Lists offers in cart_list_item rows, showing name, currency-prefixed price, expiry date,
 * discount and image. Tapping a row opens CouponDetailActivity for that offer and finishes the
 * host activity. removeItem and restoreItem change the shared offer list by index and tell
 * RecyclerView, so it animates the change instead of redrawing all rows.
 */
package com.branonex.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.branonex.R;
import com.branonex.activities.CouponDetailActivity;
import com.branonex.datamanger.DataManager;
import com.branonex.datamanger.TaxAndCurrencyDataManager;
import com.branonex.httpConnect.Cons;
import com.branonex.models.OfferResponse;

import java.util.List;

public class AdapterOffer extends RecyclerView.Adapter<AdapterOffer.MyViewHolder> {

    private List<OfferResponse> offerList;
    private Context context;
    TaxAndCurrencyDataManager taxAndCurrencyDataManager;

    public AdapterOffer(Context context, List<OfferResponse> offerList) {
        this.context = context;
        this.offerList = offerList;
        // The currency is read from this manager on every bind, so a change to the stored currency
        // shows on the next bind.
        taxAndCurrencyDataManager = new DataManager(context).getTaxAndCurrencyDataManager();
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final OfferResponse offer = offerList.get(position);

        // Only IndexOutOfBoundsException is caught here. Other exceptions from binding still
        // propagate.
        try {
            holder.title.setText(offer.getOffer_name());
            // The currency and the price are joined with no space, as in the menu list.
            holder.price.setText(taxAndCurrencyDataManager.getCurrencyData().getValue() + offer.getActual_price());
            holder.expiryDate.setText("Valid Till Date: " + offer.getExpiry_date());
            // The percentage is followed directly by "OFF": "20" gives "20OFF".
            holder.offerNumber.setText(offer.getPercentage() + "OFF");
            holder.viewBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an Activity, because it is cast to one to finish the
                    // screen after the detail screen is started.
                    CouponDetailActivity.start(context, offer);
                    ((Activity) context).finish();
                }
            });
            // Image URL is Cons.BASE_IMAGE_URL followed directly by the offer's image path.
            Picasso.with(context).load(Cons.BASE_IMAGE_URL + offer.getMenu_image()).into(holder.person_photo);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return offerList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, price, offerNumber, expiryDate;
        public ImageView person_photo;
        public RelativeLayout viewBackground, viewForeground;


        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.person_name);
            price = (TextView) view.findViewById(R.id.price);
            offerNumber = (TextView) view.findViewById(R.id.offer_number);
            expiryDate = (TextView) view.findViewById(R.id.person_age);
            person_photo = (ImageView) view.findViewById(R.id.person_photo);
            viewBackground = view.findViewById(R.id.view_background);
            viewForeground = view.findViewById(R.id.view_foreground);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The position must be a valid index. The list is shared with the caller, so the caller's list
     * loses the item too.
     */
    public void removeItem(int position) {
        offerList.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
    }

    /**
     * Inserting a removed item at the index it had restores the order from before removeItem.
     */
    public void restoreItem(OfferResponse item, int position) {
        offerList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }
}
