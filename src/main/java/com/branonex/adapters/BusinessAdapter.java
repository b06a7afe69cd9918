/*
 * Lists businesses with a logo and a location label in business_items rows. Tapping a row opens
 * StoreActivity for that business through the stored activity. Logos load with Picasso from
 * Cons.BASE_IMAGE_URL.
 */
package com.branonex.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.branonex.R;
import com.branonex.activities.StoreActivity;
import com.branonex.httpConnect.Cons;
import com.branonex.models.BusinessData;

import java.util.ArrayList;
import java.util.List;

public class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.MyViewHolder> {

    private ProgressDialog progressDialog;
    /**
     * Replaced by the constructor's list, which is kept, not copied.
     */
    private List<BusinessData> businessList = new ArrayList<>();
    private Activity activity;

    /**
     * View Holder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView business_name;
        ImageView business_image;
        RelativeLayout mainLayout;

        public MyViewHolder(View view) {
            super(view);
            mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);

            business_image = (ImageView) view.findViewById(R.id.business_image);
            business_name = (TextView) view.findViewById(R.id.business_name);

        }

    }

    public BusinessAdapter(List<BusinessData> businessList, Activity activity) {

        this.businessList = businessList;
        this.activity = activity;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_items, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final BusinessData business = businessList.get(position);

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the bound BusinessData itself to StoreActivity.start.
                StoreActivity.start(activity, business);

            }
        });
        // The label is set only when a company name exists. It joins address, city, state and
        // country with single spaces, so any null parts show as "null".
        if (business.getCompany_name() != null) {
            holder.business_name.setText(business.getAddress() + " " + business.getCity() + " " + business.getState() + " " + business.getCountry());
        }

        // With no logo, the image view is cleared, and a load still running for it is cancelled.
        if (business.getLogo() != null) {
            Picasso.with(activity).load(Cons.BASE_IMAGE_URL + business.getLogo()).into(holder.business_image);

        } else {
            Picasso.with(activity).cancelRequest(holder.business_image);
            holder.business_image.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return businessList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default, so every row uses the same view type and layout.
        return super.getItemViewType(position);
    }


}
