/*
 * Shows the cart that SessionManager keeps and lets the user remove lines or go on to checkout.
 * onCreate binds the views, creates the SessionManager and reads the currency prefix once.
 * onResume then calls loadCart, which rereads the cart, rebuilds the adapter, sums the line totals
 * and toggles the empty message. The row adapter calls back into removeLine, which removes the
 * line through SessionManager and runs loadCart again, so the screen is always rebuilt from the
 * session and never edited in place. Cart amounts are strings and go through parseAmount and
 * formatAmount for both the rows and the total.
 */
package com.branonex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branonex.R;
import com.branonex.datamanger.DataManager;
import com.branonex.helper.SessionManager;
import com.branonex.model.Cart;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The cart: one row per stored cart line (name, quantity, line total, remove), the cart total and
 * a checkout button that opens ActivityReservation. ActivityCart is the same screen.
 */
public class ActivityCartNew extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView txtEmpty;
    TextView txtTotal;
    Button btnCheckout;
    SessionManager sessionManager;
    /**
     * Prefix put before every amount on this screen; it stays empty when the stored currency value
     * is null.
     */
    String currency = "";
    List<Cart> cartList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.cart_title);
        }

        recyclerView = (RecyclerView) findViewById(R.id.cart_recycler_view);
        txtEmpty = (TextView) findViewById(R.id.txtCartEmpty);
        txtTotal = (TextView) findViewById(R.id.txtCartTotal);
        btnCheckout = (Button) findViewById(R.id.btnCheckout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        sessionManager = new SessionManager(ActivityCartNew.this);
        // The currency is read only here in onCreate, so a currency change made while this screen
        // exists shows only after the screen is recreated.
        String value = new DataManager(ActivityCartNew.this).getTaxAndCurrencyDataManager().getCurrencyData().getValue();
        currency = value != null ? value : "";

        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the session's current cart rather than cartList, so checkout opens only
                // when at least one line is stored at the moment of the click.
                if (sessionManager.getCart().isEmpty()) {
                    Toast.makeText(ActivityCartNew.this, getString(R.string.cart_screen_empty), Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(ActivityCartNew.this, ActivityReservation.class));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens (checkout, detail) may have changed the cart meanwhile.
        loadCart();
    }

    /**
     * Rebuilds the rows, total and empty state from the session. It runs from onResume and after
     * each removal, and sets a fresh adapter each time instead of notifying the old one.
     */
    void loadCart() {
        cartList = sessionManager.getCart();
        recyclerView.setAdapter(new CartLineAdapter(cartList, currency, this));

        // Null or unparseable line totals count as 0. For example, lines "4.50", "abc" and "3" sum
        // to 7.5, which is shown as the currency followed by "7.50".
        double total = 0;
        for (Cart cart : cartList) {
            total += parseAmount(cart.getTotal_price());
        }
        txtTotal.setText(getString(R.string.cart_total, currency + formatAmount(total)));

        if (cartList.isEmpty()) {
            txtEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            txtEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the line through SessionManager, then reloads so the rows, total and empty state
     * match what is stored.
     */
    void removeLine(Cart cart) {
        sessionManager.removeFromCart(cart);
        loadCart();
    }

    /**
     * Lenient parse for the string amounts on Cart: null or non-numeric text gives 0 instead of
     * throwing.
     */
    static double parseAmount(String amount) {
        if (amount == null) {
            return 0;
        }
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Always two decimals, and Locale.ENGLISH keeps the separator a dot: 7.5 becomes "7.50" even
     * on a device whose locale uses a comma.
     */
    static String formatAmount(double amount) {
        return String.format(Locale.ENGLISH, "%.2f", amount);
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
     * One row per cart line; Remove drops the line from the session and reloads the screen.
     */
    private static class CartLineAdapter extends RecyclerView.Adapter<CartLineAdapter.ViewHolder> {
        private final List<Cart> cartList;
        private final String currency;
        private final ActivityCartNew activity;

        CartLineAdapter(List<Cart> cartList, String currency, ActivityCartNew activity) {
            this.cartList = cartList;
            this.currency = currency;
            this.activity = activity;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cart_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Cart cart = cartList.get(position);
            holder.name.setText(cart.getMenu_name());
            // A null quantity is shown as "0".
            holder.quantity.setText(activity.getString(R.string.cart_quantity, cart.getQuantity() != null ? cart.getQuantity() : "0"));
            holder.total.setText(currency + formatAmount(parseAmount(cart.getTotal_price())));
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the Cart bound to this row, not its position, so the
                    // line removed is the one the user saw.
                    activity.removeLine(cart);
                }
            });
        }

        @Override
        public int getItemCount() {
            return cartList.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView name, quantity, total;
            Button remove;

            ViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.cart_item_name);
                quantity = (TextView) view.findViewById(R.id.cart_item_quantity);
                total = (TextView) view.findViewById(R.id.cart_item_total);
                remove = (Button) view.findViewById(R.id.cart_item_remove);
            }
        }
    }
}
