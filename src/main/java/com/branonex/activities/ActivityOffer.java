/*
 * Loads the backend's offer list once in onCreate and shows it with AdapterOffer, with a spinner
 * during the request and an empty message otherwise. getScreenTitle is the one hook for
 * subclasses, so another screen can reuse the same list and request under its own title. Every
 * outcome hides the spinner. A non-empty body fills the list; an HTTP error, a null body or an
 * empty list shows the empty message; a network failure shows the message and also a toast.
 */
package com.branonex.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branonex.R;
import com.branonex.adapters.AdapterOffer;
import com.branonex.models.OfferResponse;
import com.branonex.services.ApiClient;
import com.branonex.services.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the backend's offers with AdapterOffer. A tap opens CouponDetailActivity and closes this
 * list (AdapterOffer does both).
 */
public class ActivityOffer extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView txtEmpty;
    ProgressBar prgLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Called during onCreate, so an override runs before the rest of the subclass's
            // onCreate and must not rely on anything set up there.
            getSupportActionBar().setTitle(getScreenTitle());
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        txtEmpty = (TextView) findViewById(R.id.txt_empty);
        prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getOffers();
    }

    /**
     * The toolbar title; CouponWallet shows the same list under its own title.
     */
    protected int getScreenTitle() {
        // Returns a resource id, which setTitle resolves to the text.
        return R.string.title_offers;
    }

    private void getOffers() {
        prgLoading.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<OfferResponse>> call = apiService.getOffers();
        call.enqueue(new Callback<List<OfferResponse>>() {
            @Override
            public void onResponse(Call<List<OfferResponse>> call, Response<List<OfferResponse>> response) {
                prgLoading.setVisibility(View.GONE);
                // An empty list is handled like a failed request: no adapter is set and the empty
                // message shows.
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    Log.w("Offers", "Offers===" + response.body().size());
                    // The activity itself is passed because AdapterOffer both opens the detail
                    // screen and finishes this list.
                    recyclerView.setAdapter(new AdapterOffer(ActivityOffer.this, response.body()));
                    txtEmpty.setVisibility(View.GONE);
                } else {
                    txtEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<OfferResponse>> call, Throwable t) {
                prgLoading.setVisibility(View.GONE);
                // The list keeps whatever adapter it had; on the first load that means none.
                txtEmpty.setVisibility(View.VISIBLE);
                Log.w("Offers", "Offers failure===" + t.getMessage());
                Toast.makeText(ActivityOffer.this, R.string.list_load_failed, Toast.LENGTH_SHORT).show();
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
}
