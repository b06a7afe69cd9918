/*
 * Fetches the past orders for this device's ANDROID_ID and shows each one in OrdersAdapter with
 * the stored currency prefix. getOrders runs once from onCreate. Only a successful response whose
 * status is "1" and whose data list is non-empty fills the list; every other outcome shows the
 * empty message. Each row's reorder button and the row itself share one listener, which hands the
 * bound Orders to ActivityReservation.start.
 */
package com.branonex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branonex.R;
import com.branonex.datamanger.DataManager;
import com.branonex.models.DataResponse;
import com.branonex.models.Orders;
import com.branonex.services.ApiClient;
import com.branonex.services.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the orders this device placed (by ANDROID_ID). Reorder, or a tap on the row, opens the
 * checkout screen filled from that order.
 */
public class ActivityOrders extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView txtEmpty;
    ProgressBar prgLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_orders);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        txtEmpty = (TextView) findViewById(R.id.txt_empty);
        prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getOrders();
    }

    /**
     * Shows the spinner before the asynchronous call; both callbacks hide it again.
     */
    private void getOrders() {
        prgLoading.setVisibility(View.VISIBLE);
        // The device's ANDROID_ID is the only key sent; no phone number or session value goes with
        // it.
        String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<DataResponse<Orders>> call = apiService.getOrders(deviceId);
        call.enqueue(new Callback<DataResponse<Orders>>() {
            @Override
            public void onResponse(Call<DataResponse<Orders>> call, Response<DataResponse<Orders>> response) {
                prgLoading.setVisibility(View.GONE);
                // The checks run in this order so that a null body or null data never reaches
                // size(). Status "1" is matched ignoring case, and a null status fails.
                if (response.isSuccessful() && response.body() != null
                        && "1".equalsIgnoreCase(response.body().getStatus())
                        && response.body().getData() != null && response.body().getData().size() > 0) {
                    // The currency is read only after a successful load and passed to the adapter
                    // as a fixed prefix; null becomes an empty string.
                    String currency = new DataManager(ActivityOrders.this).getTaxAndCurrencyDataManager().getCurrencyData().getValue();
                    recyclerView.setAdapter(new OrdersAdapter(ActivityOrders.this, response.body().getData(),
                            currency != null ? currency : ""));
                    txtEmpty.setVisibility(View.GONE);
                } else {
                    txtEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<DataResponse<Orders>> call, Throwable t) {
                prgLoading.setVisibility(View.GONE);
                // On failure both the empty message and a toast appear, while an empty result
                // shows only the message.
                txtEmpty.setVisibility(View.VISIBLE);
                Log.w("Orders", "Orders failure===" + t.getMessage());
                Toast.makeText(ActivityOrders.this, R.string.list_load_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One order_item row per order: date, type, total and the ordered items.
     */
    private static class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder> {

        /**
         * Used for getString and as the context that opens the reorder screen.
         */
        private final Activity activity;
        private final List<Orders> ordersList;
        private final String currency;

        OrdersAdapter(Activity activity, List<Orders> ordersList, String currency) {
            this.activity = activity;
            this.ordersList = ordersList;
            this.currency = currency;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Date, type and item list are shown as the server sent them, without any formatting.
            final Orders order = ordersList.get(position);
            holder.date.setText(order.getDate_time());
            holder.type.setText(order.getOrder_type());
            // A table booking has no amount.
            boolean hasTotal = order.getTotal_order_amount() != null && !order.getTotal_order_amount().isEmpty();
            holder.total.setVisibility(hasTotal ? View.VISIBLE : View.GONE);
            // Formatted through the orders_total resource with the currency as a prefix; for
            // example, "€" and "12.50" give the argument "€12.50".
            holder.total.setText(activity.getString(R.string.orders_total, currency + order.getTotal_order_amount()));
            holder.orderList.setText(order.getOrder_list());
            // One listener serves both the button and the whole row. It captures the bound order,
            // not the position, so the order passed on is the one shown.
            View.OnClickListener reorder = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityReservation.start(activity, order);
                }
            };
            holder.reorder.setOnClickListener(reorder);
            holder.itemView.setOnClickListener(reorder);
        }

        @Override
        public int getItemCount() {
            return ordersList.size();
        }

        /**
         * Looks up the row views once for each inflated order_item, so binding does no view
         * lookups.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView date, type, total, orderList;
            Button reorder;

            ViewHolder(View view) {
                super(view);
                date = (TextView) view.findViewById(R.id.txtDate);
                type = (TextView) view.findViewById(R.id.txtType);
                total = (TextView) view.findViewById(R.id.txtTotal);
                orderList = (TextView) view.findViewById(R.id.txtOrderList);
                reorder = (Button) view.findViewById(R.id.btnReorder);
            }
        }
    }
}
