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

/**
 * Options for one group of the combo in ComboDetailActivity.comboData. Ticking an option adds its
 * price to the shared total and unticking subtracts it. The group's selection number caps how many
 * options are ticked.
 */
public class ComboItemsAdapter extends RecyclerView.Adapter<ComboItemsAdapter.MyViewHolder> {
    Context context = null;
    List<ComboItems> moviesList = new ArrayList<>();
    ComboListener comboListener;
    /**
     * Index of this group within comboData.getItems(). Every update below writes to that entry.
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
    public ComboItemsAdapter(Context context, int value, List<ComboItems> moviesList, ComboListener comboListener) {
        this.context = context;
        this.moviesList = moviesList;
        this.comboListener = comboListener;
        this.value=value;
    }
    MyViewHolder previousViewHolder = null;
    /**
     * Counts options ticked through this adapter. previousViewHolder and previousPosition point at
     * the most recently ticked option, which is the one dropped when the cap is reached.
     */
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
        final ComboItems movie = moviesList.get(position);
        ComboDetailActivity.comboData.getItems().indexOf(moviesList);
        if(movie.getName()!=null) {
            holder.name.setText(movie.getName());
        } if(movie.getImage()!=null&&!movie.getImage().equalsIgnoreCase("")){
            Picasso.with(context).load(Cons.COMBO_IMAGE+movie.getImage()).into(holder.imageView);
        }
        // A null, "0" or "0.0" price shows blank. An empty string leaves the text as it was. Any
        // other value gets a "$ " prefix.
        if(movie.getPrice()!=null){
            if(movie.getPrice().equalsIgnoreCase("")){
            }else{
                if(movie.getPrice().equalsIgnoreCase("0")){
                    holder.price.setText("");
                }else if(movie.getPrice().equalsIgnoreCase("0.0")){
                    holder.price.setText("");
                }else if(movie.getPrice().equalsIgnoreCase("")&&movie.getPrice().equalsIgnoreCase("0")){
                    holder.price.setText("");
                }else{
                    holder.price.setText("$ "+movie.getPrice());
                }

            }

        }else{
            holder.price.setText("");
        }
        // The checked state comes from the model, so rebinding a recycled row restores it.
        holder.radioButton.setChecked(movie.isChecked());
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(movie.isChecked()){

                    if (movie.getPrice() != null) {
                        if (movie.getPrice().equalsIgnoreCase("")) {
                        } else {
                            movie.setRadioSelectedItem(0);
                            // The total is kept as a String. It is parsed, the price is
                            // subtracted, and the result is stored back. For example, "12.50"
                            // minus "2.25" gives "10.25".
                            ComboDetailActivity.comboData.setTotal_price((Double.parseDouble(ComboDetailActivity.comboData.getTotal_price()) - Double.parseDouble(movie.getPrice())) + "");
                        }
                    }
                    count--;
                    ComboDetailActivity.comboData.getItems().get(value).setItems_list(moviesList);

                    // Rewritten to two decimals with a decimal point in any locale, e.g.
                    // 10.250000001 becomes "10.25".
                    ComboDetailActivity.comboData.setTotal_price(String.format(Locale.US, "%.2f",Double.parseDouble(ComboDetailActivity.comboData.getTotal_price()))+"");
                    comboListener.setAmount();
                    movie.setChecked(false);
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
                                moviesList.get(previousPosition).setRadioSelectedItem(0);
                                moviesList.get(previousPosition).setChecked(false);
                                // A null or empty price was never added, so nothing is taken off.
                                if (moviesList.get(previousPosition).getPrice() != null && !moviesList.get(previousPosition).getPrice().equalsIgnoreCase("")) {
                                    ComboDetailActivity.comboData.setTotal_price((Double.parseDouble(ComboDetailActivity.comboData.getTotal_price()) - Double.parseDouble(moviesList.get(previousPosition).getPrice())) + "");
                                }
                                notifyDataSetChanged();
                                ComboDetailActivity.comboData.getItems().get(value).getItems_list().get(previousPosition).setRadioSelectedItem(0);
                                count--;
                            }
                        }
                    }
                    Log.w("Mira","Total Price=3=="+movie.isChecked());
                    if (movie.getPrice() != null) {
                        if (movie.getPrice().equalsIgnoreCase("")) {
                        } else {
                            movie.setRadioSelectedItem(position);
                            // Example: "10.00" plus "2.5" gives "12.5", and the next line makes it
                            // "12.50".
                            ComboDetailActivity.comboData.setTotal_price((Double.parseDouble(ComboDetailActivity.comboData.getTotal_price()) + Double.parseDouble(movie.getPrice())) + "");
                            ComboDetailActivity.comboData.setTotal_price(String.format(Locale.US, "%.2f",Double.parseDouble(ComboDetailActivity.comboData.getTotal_price()))+"");
                        }
                    }
                    // Stored one-based, so position 2 becomes 3. Zero marks an option as not
                    // selected.
                    movie.setRadioSelectedItem(position+1);
                    ComboDetailActivity.comboData.getItems().get(value).setItems_list(moviesList);
                    comboListener.setAmount();
                    movie.setChecked(true);
                    previousViewHolder = holder;
                    previousPosition=position;
                    count++;
                }
                Log.w("Mira","data=="+ComboDetailActivity.comboData.getTotal_price()+"   movie price==="+movie.getPrice()+"   moview radio ==="+movie.getRadioSelectedItem());
                // Rebinds every row from the model's checked flags.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
