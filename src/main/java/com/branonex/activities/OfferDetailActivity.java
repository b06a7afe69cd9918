/*
 * Shows the offer detail screen by inflating activity_offer_detail in onCreate, with no state or
 * other behaviour.
 */
package com.branonex.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.branonex.R;

public class OfferDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_detail);
    }
}
