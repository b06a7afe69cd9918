/*
 * Binds combo offers to card rows showing name, image, price, an out-of-stock overlay and optional
 * gluten-free and vegan checkboxes. Each checkbox is shown only when the combo's matching flag
 * reads YES, ignoring case. Its listener copies the tick into the holder's gluten_check or
 * vegan_check and relabels the box YES or NO. The add button passes the combo and both flags to
 * ActivityCombo.start when status is "1", and shows an out-of-stock toast otherwise.
 */
package com.branonex.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.branonex.R;
import com.branonex.activities.ActivityCombo;
import com.branonex.httpConnect.Cons;
import com.branonex.model.Combo;

import java.util.ArrayList;
import java.util.List;

public class ComboAdapter extends RecyclerView.Adapter<ComboAdapter.MyViewHolder> {
    /**
     * Used for Picasso image loads, for starting ActivityCombo and for the out-of-stock toast.
     */
    Context context = null;
    List<Combo> comboList = new ArrayList<>();
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, year, price, expiryDate, add;
        public ImageView person_photo;
        public CheckBox glutenCheckbox, veganCheckbox;
        /**
         * viewBackground is made visible over the row whenever the combo's status is anything but
         * "1".
         */
        public RelativeLayout viewBackground, viewForeground;
        /**
         * These flags belong to the row. Its add button passes on the row's own toggles.
         */
        boolean gluten_check;
        boolean vegan_check;
        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.person_name);
            price = (TextView) view.findViewById(R.id.price);
            expiryDate = (TextView) view.findViewById(R.id.person_age);
            person_photo = (ImageView) view.findViewById(R.id.person_photo);
            viewBackground = view.findViewById(R.id.view_background);
            viewForeground = view.findViewById(R.id.view_foreground);
            add = (TextView) view.findViewById(R.id.add);
            glutenCheckbox = (CheckBox) view.findViewById(R.id.glutenCheckbox);
            veganCheckbox = (CheckBox) view.findViewById(R.id.veganCheckbox);
        }
    }

    public ComboAdapter(Context context, List<Combo> comboList) {
        this.context = context;
        this.comboList = comboList;

    }

    @NonNull
    @Override
    public ComboAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_item_list, parent, false);
        return new ComboAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ComboAdapter.MyViewHolder holder, int position) {
        final Combo combo = comboList.get(position);
        // A recycled row starts with both checkboxes unticked and hidden. Unticking runs the
        // row's old listener, which clears the row's flag.
        holder.glutenCheckbox.setChecked(false);
        holder.veganCheckbox.setChecked(false);
        holder.glutenCheckbox.setVisibility(View.GONE);
        holder.veganCheckbox.setVisibility(View.GONE);
        // A null gluten or vegan value throws inside this try and is only logged, so binding still
        // goes on to the add button, title, image and price. For example, a valid gluten flag with
        // a null vegan flag leaves the gluten box set up and the vegan box hidden, as reset above.
        try {
            // The label always starts at NO when bound.
            if (combo.getGluton_free().equalsIgnoreCase("YES")) {
                holder.glutenCheckbox.setVisibility(View.VISIBLE);
                holder.glutenCheckbox.setText("Gluten Free : NO");
                holder.glutenCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        holder.gluten_check = isChecked;
                        if (isChecked) {
                            holder.glutenCheckbox.setText("Gluten Free : YES");
                        } else {
                            holder.glutenCheckbox.setText("Gluten Free : NO");
                        }

                    }
                });
            }
            if (combo.getVegan().equalsIgnoreCase("YES")) {
                holder.veganCheckbox.setVisibility(View.VISIBLE);
                holder.veganCheckbox.setText("Vegan Only : NO");
                holder.veganCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        holder.vegan_check = isChecked;
                        if (isChecked) {
                            holder.veganCheckbox.setText("Vegan Only : YES");
                        } else {
                            holder.veganCheckbox.setText("Vegan Only : NO");
                        }

                    }
                });
            }
            // The single & evaluates both getters even when the first test fails. When both flags
            // are YES, this block sets the same visibility, labels and listeners again, and the
            // listeners installed here are the ones left on the boxes.
            if (combo.getGluton_free().equalsIgnoreCase("YES") & combo.getVegan().equalsIgnoreCase("YES")) {
                holder.veganCheckbox.setVisibility(View.VISIBLE);
                holder.glutenCheckbox.setVisibility(View.VISIBLE);
                holder.veganCheckbox.setText("Vegan Only : NO");
                holder.glutenCheckbox.setText("Gluten Free : NO");
                holder.veganCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        holder.vegan_check = isChecked;
                        if (isChecked) {
                            holder.veganCheckbox.setText("Vegan Only : YES");
                        } else {
                            holder.veganCheckbox.setText("Vegan Only : NO");
                        }

                    }
                });
                holder.glutenCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        holder.gluten_check = isChecked;
                        if (isChecked) {
                            holder.glutenCheckbox.setText("Gluten Free : YES");
                        } else {
                            holder.glutenCheckbox.setText("Gluten Free : NO");
                        }

                    }
                });
            }
        } catch (Exception e) {
            Log.e("a", "onBindViewHolder: " + e.getLocalizedMessage());
        }
        // The flags are read when the button is clicked, so they reflect the ticks at that moment.
        // A box that stayed hidden keeps its flag false, because the bind unticked it and it
        // cannot be ticked while hidden.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (combo.getStatus().equalsIgnoreCase("1")) {
                    ActivityCombo.start(context, combo, holder.gluten_check, holder.vegan_check);
                } else {
                    Toast.makeText(context, "This item is out of stock", Toast.LENGTH_SHORT).show();
                }

            }
        });
        holder.title.setText(combo.getName());
        // A path containing "upload/images" is loaded relative to Cons.BASE_URL. Any other value
        // is treated as a file name under Cons.COMBO_IMAGE. Either way the loading drawable shows
        // until the image arrives.
        if (combo.getImage().contains("upload/images")) {
            Picasso.with(context)
                    .load(Cons.BASE_URL + combo.getImage())
                    .placeholder(R.drawable.ic_loading)
                    .into(holder.person_photo);
        } else {
            Picasso.with(context)
                    .load(Cons.COMBO_IMAGE + combo.getImage())
                    .placeholder(R.drawable.ic_loading)
                    .into(holder.person_photo);
        }

        // This uses the same "1" test as the add button. Any other status, including "0", shows
        // the overlay, and tapping add then gives the toast.
        if (combo.getStatus().equalsIgnoreCase("1")) {
            holder.viewBackground.setVisibility(View.GONE);
        } else {
            holder.viewBackground.setVisibility(View.VISIBLE);
        }

        // Only the exact string "0" shows no price. "0.0" would still show as "$ 0.0".
        if (!combo.getPrice().equalsIgnoreCase("0")) {
            holder.price.setText("$ " + combo.getPrice());
        } else {
            holder.price.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return comboList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
