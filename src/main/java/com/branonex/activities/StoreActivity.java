/*
 * Shows one business's logo, name and special offer, and opens its website or a map location on
 * tap. start() puts the business in a static field, not in Intent extras, and onCreate reads it
 * from there. Any field that is null leaves the matching view as the layout defines it.
 */
package com.branonex.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.branonex.R;
import com.branonex.httpConnect.Cons;
import com.branonex.models.BusinessData;

import java.util.Locale;

public class StoreActivity extends AppCompatActivity {

	private ImageView businessImage;
	private TextView businessName;
	private RelativeLayout webSiteLayout;
	private RelativeLayout directionLayout;
	private TextView specialOfferValue;
	/**
	 * Static, so it holds the most recently started business and is shared by every instance of
	 * this screen.
	 */
	private static BusinessData businessData;

	public static void start(Activity activity, BusinessData businessData) {
		Intent intent = new Intent(activity, StoreActivity.class);
		activity.startActivity(intent);
		// Assigned after startActivity returns, but the new activity's onCreate runs later on the
		// main thread, so it reads this value.
		StoreActivity.businessData = businessData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(R.string.store);
		}
		businessImage = (ImageView) findViewById(R.id.business_image);
		businessName = (TextView) findViewById(R.id.business_name);
		webSiteLayout = (RelativeLayout) findViewById(R.id.web_site_layout);
		directionLayout = (RelativeLayout) findViewById(R.id.direction_layout);
		specialOfferValue = (TextView) findViewById(R.id.special_offer_value);

		if (businessData != null) {

			if (businessData.getLogo() != null) {
				// The stored logo value is a path appended to the image base URL.
				Picasso.with(this)
						.load(Cons.BASE_IMAGE_URL + businessData.getLogo())
						.into(businessImage);
			}

			if (businessData.getCompany_name() != null) {
				businessName.setText(businessData.getCompany_name());
			}

			if (businessData.getSpecial_offer() != null) {
				specialOfferValue.setText(businessData.getSpecial_offer());
			}

			webSiteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// With no activity to open the link, the exception is ignored and the tap does
					// nothing.
					if (businessData.getWebsite() != null) {
						try {
							Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri
									.parse(businessData.getWebsite()));
							startActivity(websiteIntent);
						} catch (ActivityNotFoundException e) {

						}
					}
				}
			});

			// The click listener is attached only when both coordinates are non-null; otherwise
			// tapping the row does nothing.
			if (businessData.getLat() != null && businessData.getLng() != null) {
				directionLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Coordinates stored as the literal text "null" are skipped as well.
						if (!businessData.getLat().equalsIgnoreCase("null") &&
								!businessData.getLng().equalsIgnoreCase("null")) {
							// Locale.ENGLISH keeps a dot as the decimal separator; lat "12.5" and
							// lng "77.25" give "geo:12.500000,77.250000".
							String uri = String.format(Locale.ENGLISH, "geo:%f,%f",
									Float.parseFloat(businessData.getLat()),
									(Float.parseFloat(businessData.getLng())));
							Intent directionsIntent = new Intent(Intent.ACTION_VIEW, Uri
									.parse(uri));
							try {
								startActivity(directionsIntent);
							} catch (ActivityNotFoundException e) {

							}
						}
					}
				});
			}
		}
	}
}
