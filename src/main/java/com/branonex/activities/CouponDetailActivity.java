/*
 * Fills the offer detail layout from an OfferResponse that start puts in the Intent as a
 * Serializable extra. The superclass onCreate must run first, since it sets the layout that every
 * findViewById here reads. When no offer arrives, the toolbar is still set up but the fields keep
 * their layout defaults.
 */
package com.branonex.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.branonex.R;
import com.branonex.datamanger.DataManager;
import com.branonex.httpConnect.Cons;
import com.branonex.models.OfferResponse;

/**
 * Shows one offer: name, price, discount, expiry, image and description.
 */
public class CouponDetailActivity extends OfferDetailActivity {

    /**
     * Key shared by start and onCreate; both must use it for the offer to arrive.
     */
    private static final String EXTRA_OFFER = "offer";

    /**
     * The offer travels in the Intent. A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, OfferResponse offer) {
        Intent intent = new Intent(context, CouponDetailActivity.class);
        intent.putExtra(EXTRA_OFFER, offer);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // OfferDetailActivity sets the offer detail layout; this screen fills it.
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_offer);
        }
        TextView offerName = (TextView) findViewById(R.id.offer_name);
        TextView offerPrice = (TextView) findViewById(R.id.offer_price);
        TextView offerPercentage = (TextView) findViewById(R.id.offer_percentage);
        TextView offerExpiry = (TextView) findViewById(R.id.offer_expiry);
        TextView offerDescription = (TextView) findViewById(R.id.offer_description);
        ImageView offerImage = (ImageView) findViewById(R.id.offer_image);

        OfferResponse offer = (OfferResponse) getIntent().getSerializableExtra(EXTRA_OFFER);
        // Opened without an offer, the screen stops here and leaves every field as the layout
        // defines it.
        if (offer == null) {
            return;
        }
        String currency = new DataManager(this).getTaxAndCurrencyDataManager().getCurrencyData().getValue();
        offerName.setText(offer.getOffer_name());
        // A missing currency value leaves the bare price, so a price of 120 shows as "120" with no
        // prefix.
        offerPrice.setText((currency != null ? currency : "") + offer.getActual_price());
        // Percentage and expiry are filled into format strings, so the surrounding wording comes
        // from the resources.
        offerPercentage.setText(getString(R.string.coupon_percentage, offer.getPercentage()));
        offerExpiry.setText(getString(R.string.coupon_valid_till, offer.getExpiry_date()));
        offerDescription.setText(offer.getOffer_description());
        // The image is loaded only for a non-empty path, and that path is always appended to
        // BASE_IMAGE_URL.
        if (offer.getMenu_image() != null && !offer.getMenu_image().isEmpty()) {
            Picasso.with(this).load(Cons.BASE_IMAGE_URL + offer.getMenu_image())
                    .placeholder(R.drawable.ic_loading).into(offerImage);
        }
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
