/*
 * Builds a screen for the combo held in the static comboData, which must be set before the
 * activity starts; if it is null the screen closes at once. For each option group it inflates a
 * title and a nested list, and every list shares one ComboListener that redraws the total whenever
 * ComboItemsAdapter changes it. Adding to cart collects the checked option names across all groups
 * and writes one Cart line through SessionManager, merging with an existing line of the same id.
 */
package com.branonex.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.branonex.R;
import com.branonex.adapters.ComboItemsAdapter;
import com.branonex.datamanger.DataManager;
import com.branonex.helper.SessionManager;
import com.branonex.httpConnect.Cons;
import com.branonex.model.Cart;
import com.branonex.model.Combo;
import com.branonex.model.ComboItems;
import com.branonex.model.ComboItemsResponse;
import com.branonex.utils.ComboListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The combo screen: the combo in comboData with one option list per group (ComboItemsAdapter),
 * the running total and an add-to-cart button. ActivityCombo.start opens it.
 */
public class ComboDetailActivity extends AppCompatActivity {
    private static final String TAG = "ComboDetailActivity";
    /**
     * Intent extra keys read in onCreate; the two flags decide which dietary labels the cart line
     * gets.
     */
    protected static final String EXTRA_GLUTEN_CHECK = "gluten_check";
    protected static final String EXTRA_VEGAN_CHECK = "vegan_check";

    /**
     * The combo being chosen; ComboItemsAdapter reads its groups and keeps its total.
     */
    public static Combo comboData;

    boolean glutenCheck;
    boolean veganCheck;
    /**
     * Prefix shown before the combo total; it stays empty when no currency value is stored.
     */
    String currency = "";
    TextView txtTotal;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // comboData is a static field, so it starts out null again after the process is recreated;
        // closing here keeps every later use of it non-null.
        if (comboData == null) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(comboData.getName());
        }

        glutenCheck = getIntent().getBooleanExtra(EXTRA_GLUTEN_CHECK, false);
        veganCheck = getIntent().getBooleanExtra(EXTRA_VEGAN_CHECK, false);
        sessionManager = new SessionManager(ComboDetailActivity.this);
        // Only the currency value is null-checked; the object returned by getCurrencyData is used
        // directly.
        String value = new DataManager(ComboDetailActivity.this).getTaxAndCurrencyDataManager().getCurrencyData().getValue();
        currency = value != null ? value : "";

        ImageView image = (ImageView) findViewById(R.id.combo_image);
        txtTotal = (TextView) findViewById(R.id.txtComboTotal);
        LinearLayout groups = (LinearLayout) findViewById(R.id.combo_groups);
        Button addToCart = (Button) findViewById(R.id.btnComboAddToCart);

        String imagePath = comboData.getImage();
        if (imagePath != null && !imagePath.equalsIgnoreCase("")) {
            // Same rule as ComboAdapter: paths under upload/images hang off BASE_URL.
            String url = imagePath.contains("upload/images") ? Cons.BASE_URL + imagePath : Cons.COMBO_IMAGE + imagePath;
            Picasso.with(this).load(url).placeholder(R.drawable.ic_loading).into(image);
        }

        // One listener serves all groups; it computes nothing itself and only re-reads the total
        // that the adapters keep on comboData.
        ComboListener comboListener = new ComboListener() {
            @Override
            public void setAmount() {
                showTotal();
            }
        };

        List<ComboItemsResponse> items = comboData.getItems();
        if (items != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < items.size(); i++) {
                ComboItemsResponse group = items.get(i);
                // A missing option list is replaced with an empty one so the adapter gets a list
                // to show; the group still gets its title.
                if (group.getItems_list() == null) {
                    group.setItems_list(new ArrayList<ComboItems>());
                }
                View groupView = inflater.inflate(R.layout.combo_group, groups, false);
                TextView title = (TextView) groupView.findViewById(R.id.combo_group_title);
                RecyclerView list = (RecyclerView) groupView.findViewById(R.id.combo_group_list);
                String groupTitle = group.getTitle() != null ? group.getTitle() : "";
                // Example: title "Drinks" with selection "2" shows "Drinks" followed by the
                // combo_choose_up_to text filled with "2"; a null or empty selection leaves the
                // bare title.
                if (group.getSelection() != null && !group.getSelection().equalsIgnoreCase("")) {
                    groupTitle = groupTitle + " " + getString(R.string.combo_choose_up_to, group.getSelection());
                }
                title.setText(groupTitle);
                list.setLayoutManager(new LinearLayoutManager(this));
                // Nested scrolling is off so each inner list moves with the page instead of
                // scrolling on its own.
                list.setNestedScrollingEnabled(false);
                list.setAdapter(new ComboItemsAdapter(this, i, group.getItems_list(), comboListener));
                groups.addView(groupView);
            }
        }
        // The listener is only called from the adapters, so the first total is drawn here.
        showTotal();

        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComboToCart();
            }
        });
    }

    /**
     * Shows comboData's total, which ComboItemsAdapter keeps as options are ticked and unticked.
     */
    void showTotal() {
        txtTotal.setText(getString(R.string.combo_total, currency + comboData.getTotal_price()));
    }

    /**
     * Adds one line for the combo with the ticked options; the same combo with the same options
     * again raises that line's quantity.
     */
    void addComboToCart() {
        // Names are collected group by group in display order; unchecked options and options
        // without a name are left out.
        List<String> chosen = new ArrayList<>();
        if (comboData.getItems() != null) {
            for (ComboItemsResponse group : comboData.getItems()) {
                if (group.getItems_list() == null) {
                    continue;
                }
                for (ComboItems option : group.getItems_list()) {
                    if (option.isChecked() && option.getName() != null) {
                        chosen.add(option.getName());
                    }
                }
            }
        }
        String options = TextUtils.join(", ", chosen);
        String total = comboData.getTotal_price();

        Cart cart = new Cart();
        // The cart id is the combo id followed by the joined option names, so the same combo with
        // different options makes separate lines. Example: id "7" with Coke and Fries gives
        // "7Coke, Fries"; with nothing ticked it is just "7".
        cart.setId(comboData.getId() + options);
        cart.setItem_id(comboData.getId());
        // Example: combo "Meal" with Coke and Fries ticked is named "Meal (Coke, Fries)"; with
        // nothing ticked it is just "Meal".
        cart.setMenu_name(chosen.isEmpty() ? comboData.getName() : comboData.getName() + " (" + options + ")");
        cart.setQuantity("1");
        cart.setType("combo");
        cart.setImage(comboData.getImage());
        // Price and total start out equal because a new line has quantity 1.
        cart.setPrice(total);
        cart.setTotal_price(total);
        if (veganCheck) {
            cart.setVegan_check(true);
            cart.setVegan("VEGAN ONLY");
        }
        if (glutenCheck) {
            cart.setGluten_check(true);
            cart.setGluten_free("GLUTEN FREE");
        }
        // With both boxes set, the line carries both labels as well as the both flag.
        if (veganCheck && glutenCheck) {
            cart.setBoth_check(true);
        }

        // For an existing line the quantity is the stored one plus 1, and the total is recomputed
        // from the stored unit price rather than the current total. Example: stored quantity 2 and
        // price 10 give quantity 3 and a total of 30 as formatted by formatAmount.
        if (sessionManager.isFavoriteExist(cart.getId())) {
            Cart previousCart = sessionManager.getPreviousCart(cart.getId());
            int quantity = (int) ActivityCartNew.parseAmount(previousCart.getQuantity()) + 1;
            cart.setQuantity(String.valueOf(quantity));
            cart.setTotal_price(ActivityCartNew.formatAmount(ActivityCartNew.parseAmount(previousCart.getPrice()) * quantity));
            sessionManager.updateCart(cart);
        } else {
            Log.d(TAG, "add combo: cart==" + cart.toString());
            sessionManager.addToCart(cart);
        }
        Toast.makeText(getApplicationContext(), "Success add product to cart", Toast.LENGTH_SHORT).show();
        // The screen closes after every add, so adding the combo again means opening it again.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
