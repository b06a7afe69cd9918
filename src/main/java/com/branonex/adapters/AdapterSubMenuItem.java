/*
 * Shows sub-menu choices as checkboxes with optional prices and lets at most one be checked at a
 * time. Checking a box clears every item's flag, resets the static ActivityMenuDetail.total_price
 * to "0", then sets it to the checked item's price with two decimals. After each change it shares
 * the list with ActivityMenuDetail and calls ComboListener.setAmount, so the host recalculates.
 * The previousViewHolder field tracks the box that was last checked so it can be unchecked.
 */
package com.branonex.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.branonex.R;
import com.branonex.activities.ActivityMenuDetail;
import com.branonex.models.SubMenuItem;
import com.branonex.utils.ComboListener;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterSubMenuItem extends RecyclerView.Adapter<AdapterSubMenuItem.ViewHolder> {

    private ArrayList<SubMenuItem> subMenuItemList;
    ComboListener comboListener;

    private Context context;

    public AdapterSubMenuItem(Context context, ArrayList<SubMenuItem> subMenuItemList, ComboListener comboListener) {
        this.context = context;
        this.subMenuItemList = subMenuItemList;
        this.comboListener = comboListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_menu_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The holder that shows the checked item. It is unchecked when another box is checked.
     */
    ViewHolder previousViewHolder = null;

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SubMenuItem subMenuItem = subMenuItemList.get(position);

        holder.checkBox.setText(subMenuItem.getName());
        // A null, "" or "0" price shows nothing, "0.0" shows a single space, and any other value
        // shows "$ " before it: "2.5" gives "$ 2.5".
        if (subMenuItem.getPrice() != null) {
            if (subMenuItem.getPrice().equalsIgnoreCase("")) {
                holder.price.setText("");

            } else if (subMenuItem.getPrice().equalsIgnoreCase("0")) {
                holder.price.setText("");
            } else if (subMenuItem.getPrice().equalsIgnoreCase("0.0")) {
                holder.price.setText(" ");
            } else {
                holder.price.setText("$ " + subMenuItem.getPrice());
            }
        } else {
            holder.price.setText("");

        }

        // A recycled holder shows this item's own flag. The old listener is dropped first, so
        // rebinding changes no flag or total.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(subMenuItem.isChecked());
        if (subMenuItem.isChecked()) {
            // A rebound checked item becomes the box to uncheck when another one is checked.
            previousViewHolder = holder;
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Clearing every flag first keeps at most one item flagged.
                for (int i = 0; i < subMenuItemList.size(); i++) {
                    Log.e("a", "onCheckedChanged: " + String.valueOf(subMenuItemList.get(i)));
                    subMenuItemList.get(i).setChecked(false);

                }
                ActivityMenuDetail.total_price = "0";
                if (previousViewHolder != null) {
                    // The previous box still has its listener, so unchecking it runs this method
                    // again with isChecked false. That nested call sets the total to "0.00" and
                    // calls setAmount before this call continues.
                    previousViewHolder.checkBox.setChecked(false);
                }

                if (isChecked) {
                    previousViewHolder = holder;
                    // The total is 0 plus this price, rounded to two places with a decimal point in
                    // any locale. For example, "3.5" becomes "3.50". A null or empty price counts
                    // as 0.
                    ActivityMenuDetail.total_price = "" + (Double.parseDouble(ActivityMenuDetail.total_price) + (TextUtils.isEmpty(subMenuItem.getPrice()) ? 0 : Double.parseDouble(subMenuItem.getPrice())));
                    ActivityMenuDetail.total_price = String.format(Locale.US, "%.2f", Double.parseDouble(ActivityMenuDetail.total_price));
                    subMenuItem.setChecked(true);
                } else {
                    // An unchecked box leaves the total at "0.00", because every path through this
                    // method reset it to "0" above.
                    ActivityMenuDetail.total_price = String.format(Locale.US, "%.2f", Double.parseDouble(ActivityMenuDetail.total_price));
                    subMenuItem.setChecked(false);
                }
                // The activity gets this same list object, with its new flags.
                ActivityMenuDetail.subMenuItemArrayList = subMenuItemList;
                // Called last, after the flags and the total are final.
                comboListener.setAmount();
            }
        });
    }

    @Override
    public int getItemCount() {
        return subMenuItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, price;
        AppCompatCheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            price = (TextView) itemView.findViewById(R.id.price);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox);

        }
    }
}
