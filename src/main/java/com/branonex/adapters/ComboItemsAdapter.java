/*
 * Lists the options of one combo group and lets the user tick them with radio buttons, keeping the
 * running total in ComboDetailActivity.comboData in step. value picks this group within
 * comboData's items. Each tap writes the adapter's list back into that group and calls
 * comboListener.setAmount so the screen can show the new total. Ticking adds the option's price
 * and unticking subtracts it. Once count reaches the group's selection limit, the next tick first
 * unticks the option ticked most recently. count, previousViewHolder and previousPosition live on
 * the adapter, so they cover only taps made through this instance.
 */
package com.branonex.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.branonex.R;
import com.branonex.activities.ComboDetailActivity;
import com.branonex.httpConnect.Cons;
import com.branonex.model.ComboItems;
import com.branonex.model.ComboItemsResponse;
import com.branonex.utils.ComboListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ComboItemsAdapter extends RecyclerView.Adapter<ComboItemsAdapter.MyViewHolder> {
    Context context = null;
    List<ComboItems> comboItemList = new ArrayList<>();
    ComboListener comboListener;
    /**
     * This is the index of this adapter's group in ComboDetailActivity.comboData.getItems(). It is
     * used to read the group's selection limit and to store the list back after each tap.
     */
    int value=0;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView name, price;
        ImageView imageView;
        public MyViewHolder(View view) {
            super(view);
            radioButton=view.findViewById(R.id.radio);
            name = view.findViewById(R.id.name);
            imageView = view.findViewById(R.id.image);
            price = view.findViewById(R.id.price);
        }
    }
    public ComboItemsAdapter(Context context, int value, List<ComboItems> comboItemList, ComboListener comboListener) {
        this.context = context;
        this.comboItemList = comboItemList;
        this.comboListener = comboListener;
        this.value=value;
    }
    /**
     * previousViewHolder and previousPosition record the option ticked last. count is the number
     * of options ticked through taps: it starts at 0 and changes only in the click handler.
     */
    MyViewHolder previousViewHolder = null;
    int count=0;
    int previousPosition=0;
    @NonNull
    @Override
    public ComboItemsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.combo_items, parent, false);
        return new ComboItemsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ComboItemsAdapter.MyViewHolder holder, int position) {
        final ComboItems comboItem = comboItemList.get(position);
        ComboDetailActivity.comboData.getItems().indexOf(comboItemList);
        if(comboItem.getName()!=null) {
            holder.name.setText(comboItem.getName());
        } if(comboItem.getImage()!=null&&!comboItem.getImage().equalsIgnoreCase("")){
            Picasso.with(context).load(Cons.COMBO_IMAGE+comboItem.getImage()).into(holder.imageView);
        }
        // A null, "0" or "0.0" price gives an empty label. An empty price leaves whatever text the
        // view already had. Any other value gets a "$ " prefix, so "2.5" shows "$ 2.5".
        if(comboItem.getPrice()!=null){
            if(comboItem.getPrice().equalsIgnoreCase("")){
            }else{
                if(comboItem.getPrice().equalsIgnoreCase("0")){
                    holder.price.setText("");
                }else if(comboItem.getPrice().equalsIgnoreCase("0.0")){
                    holder.price.setText("");
                }else if(comboItem.getPrice().equalsIgnoreCase("")&&comboItem.getPrice().equalsIgnoreCase("0")){
                    holder.price.setText("");
                }else{
                    holder.price.setText("$ "+comboItem.getPrice());
                }

            }

        }else{
            holder.price.setText("");
        }
        // The tick comes from the item's own checked flag, so it survives recycling. A RadioButton
        // can only tick itself on tap, so unticking depends on the rebind through
        // notifyDataSetChanged that follows each click.
        holder.radioButton.setChecked(comboItem.isChecked());
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping an already ticked option unticks it. Its price comes off the total and
                // count drops. For example, a total of "12.50" and a price of "2.25" give 10.25,
                // which is stored as "10.25".
                if(comboItem.isChecked()){

                    if (comboItem.getPrice() != null) {
                        if (comboItem.getPrice().equalsIgnoreCase("")) {
                        } else {
                            comboItem.setRadioSelectedItem(0);
                            // Double.parseDouble throws NumberFormatException on a non-numeric
                            // price or total, and nothing in this handler catches it.
                            ComboDetailActivity.comboData.setTotal_price((Double.parseDouble(ComboDetailActivity.comboData.getTotal_price()) - Double.parseDouble(comboItem.getPrice())) + "");
                        }
                    }
                    count--;
                    ComboDetailActivity.comboData.getItems().get(value).setItems_list(comboItemList);

                    // Rewritten to two decimals with a decimal point in any locale, e.g.
                    // 10.250000001 becomes "10.25".
                    ComboDetailActivity.comboData.setTotal_price(String.format(Locale.US, "%.2f",Double.parseDouble(ComboDetailActivity.comboData.getTotal_price()))+"");
                    comboListener.setAmount();
                    comboItem.setChecked(false);
                }else{
                    // When the selection limit is reached, the previously chosen item is unselected
                    if(ComboDetailActivity.comboData.getItems().get(value).getSelection()!=null&&!ComboDetailActivity.comboData.getItems().get(value).getSelection().equalsIgnoreCase("")) {
                        // Integer.parseInt throws on a non-numeric selection. With selection "2"
                        // and two options ticked, a third tap unticks the last ticked option,
                        // taking its price off the total, before ticking the new one.
                        if (count == Integer.parseInt(ComboDetailActivity.comboData.getItems().get(value).getSelection())) {
                            if (previousViewHolder != null) {
                                Log.w("Mira", "previous position====" + previousPosition + "/====selection====" + ComboDetailActivity.comboData.getItems().get(value).getSelection());
                                Log.w("Mira", "Count value====" + count + "////selection===" + ComboDetailActivity.comboData.getItems().get(value).getSelection());
                                previousViewHolder.radioButton.setChecked(false);
                                comboItemList.get(previousPosition).setRadioSelectedItem(0);
                                comboItemList.get(previousPosition).setChecked(false);
                                // A null or empty price was never added, so nothing is taken off.
                                if (comboItemList.get(previousPosition).getPrice() != null && !comboItemList.get(previousPosition).getPrice().equalsIgnoreCase("")) {
                                    ComboDetailActivity.comboData.setTotal_price((Double.parseDouble(ComboDetailActivity.comboData.getTotal_price()) - Double.parseDouble(comboItemList.get(previousPosition).getPrice())) + "");
                                }
                                notifyDataSetChanged();
                                ComboDetailActivity.comboData.getItems().get(value).getItems_list().get(previousPosition).setRadioSelectedItem(0);
                                count--;
                            }
                        }
                    }
                    Log.w("Mira","Total Price=3=="+comboItem.isChecked());
                    if (comboItem.getPrice() != null) {
                        if (comboItem.getPrice().equalsIgnoreCase("")) {
                        } else {
                            // The value set here is overwritten by position + 1 a few lines down,
                            // so every ticked option ends with position + 1, while 0 marks an
                            // unticked one.
                            comboItem.setRadioSelectedItem(position);
                            // For example, a total of "10.25" plus a price of "3" gives 13.25, and
                            // the next line stores it as "13.25".
                            ComboDetailActivity.comboData.setTotal_price((Double.parseDouble(ComboDetailActivity.comboData.getTotal_price()) + Double.parseDouble(comboItem.getPrice())) + "");
                            ComboDetailActivity.comboData.setTotal_price(String.format(Locale.US, "%.2f",Double.parseDouble(ComboDetailActivity.comboData.getTotal_price()))+"");
                        }
                    }
                    comboItem.setRadioSelectedItem(position+1);
                    ComboDetailActivity.comboData.getItems().get(value).setItems_list(comboItemList);
                    comboListener.setAmount();
                    comboItem.setChecked(true);
                    // These are remembered so that a later tick over the limit unticks this
                    // option.
                    previousViewHolder = holder;
                    previousPosition=position;
                    count++;
                }
                Log.w("Mira","data=="+ComboDetailActivity.comboData.getTotal_price()+"   item price==="+comboItem.getPrice()+"   item radio ==="+comboItem.getRadioSelectedItem());
                // Rebinding every row redraws each radio from its item's checked flag, including
                // the option this tap just changed.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return comboItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
