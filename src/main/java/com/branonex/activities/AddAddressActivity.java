package com.branonex.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;
import com.branonex.R;
import com.branonex.helper.SessionManager;

/**
 * Takes the delivery address (address, house, landmark, pincode) and stores it with
 * SessionManager.setDeliverAddress; the checkout screen re-reads it when it resumes.
 */
public class AddAddressActivity extends AppCompatActivity {

    private static final String EXTRA_EDIT = "edit";
    private static final String EXTRA_LAT = "lat";
    private static final String EXTRA_LNG = "lng";

    EditText edtAddress, edtHouse, edtLandmark, edtPincode;
    Button btnSave;
    SessionManager sessionManager;

    /**
     * latLng may be null; lat and lng are then stored as "0". A context that is not an Activity
     * gets FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, boolean isEdit, LatLng latLng) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        intent.putExtra(EXTRA_EDIT, isEdit);
        if (latLng != null) {
            intent.putExtra(EXTRA_LAT, String.valueOf(latLng.latitude));
            intent.putExtra(EXTRA_LNG, String.valueOf(latLng.longitude));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_add_address);
        }
        edtAddress = (EditText) findViewById(R.id.address);
        edtHouse = (EditText) findViewById(R.id.house);
        edtLandmark = (EditText) findViewById(R.id.landmark);
        edtPincode = (EditText) findViewById(R.id.pincode);
        btnSave = (Button) findViewById(R.id.btnSave);
        sessionManager = new SessionManager(this);

        if (getIntent().getBooleanExtra(EXTRA_EDIT, false)) {
            setIfPresent(edtAddress, sessionManager.getKeyAddress());
            setIfPresent(edtHouse, sessionManager.getKeyHouse());
            setIfPresent(edtLandmark, sessionManager.getKeyLandmark());
            setIfPresent(edtPincode, sessionManager.getKeyPincode());
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
    }

    private void setIfPresent(EditText editText, String value) {
        if (value != null) {
            editText.setText(value);
        }
    }

    /**
     * Empty optional fields are stored as null so the checkout screen leaves them out of the
     * address line. Without a picked position lat and lng are "0", which checkout can parse.
     * "1" marks the address as full, so house, landmark and pincode are shown.
     */
    private void saveAddress() {
        String address = edtAddress.getText().toString().trim();
        if (address.isEmpty()) {
            Toast.makeText(this, R.string.address_required, Toast.LENGTH_SHORT).show();
            return;
        }
        String lat = getIntent().getStringExtra(EXTRA_LAT);
        String lng = getIntent().getStringExtra(EXTRA_LNG);
        sessionManager.setDeliverAddress(address,
                emptyToNull(edtHouse.getText().toString().trim()),
                emptyToNull(edtLandmark.getText().toString().trim()),
                emptyToNull(edtPincode.getText().toString().trim()),
                lat != null ? lat : "0",
                lng != null ? lng : "0",
                "1");
        finish();
    }

    private String emptyToNull(String value) {
        return value.isEmpty() ? null : value;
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
