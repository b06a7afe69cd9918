/*
 * Loads the business list once, when the screen is created, and shows it in a vertical list, or an
 * empty-state text when nothing usable comes back. onCreate binds the views and sets the layout
 * manager before getBusinesses runs, because the Retrofit callbacks write to recyclerView,
 * txtEmpty and prgLoading. The request is asynchronous: the spinner is shown before the call is
 * queued and hidden in both callbacks, so it does not stay up after either an answer or a failure.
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
import com.branonex.adapters.BusinessAdapter;
import com.branonex.models.BusinessData;
import com.branonex.models.DataResponse;
import com.branonex.services.ApiClient;
import com.branonex.services.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the backend's businesses with BusinessAdapter; a tap opens StoreActivity.
 */
public class BusinessActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView txtEmpty;
    ProgressBar prgLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_businesses);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        txtEmpty = (TextView) findViewById(R.id.txt_empty);
        prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
        // The layout manager has to be set before onResponse attaches an adapter, or the
        // RecyclerView has nothing to lay its rows out with.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getBusinesses();
    }

    private void getBusinesses() {
        prgLoading.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<DataResponse<BusinessData>> call = apiService.getBusinesses();
        call.enqueue(new Callback<DataResponse<BusinessData>>() {
            @Override
            public void onResponse(Call<DataResponse<BusinessData>> call, Response<DataResponse<BusinessData>> response) {
                prgLoading.setVisibility(View.GONE);
                // A list is shown only when all four checks pass: HTTP success, a body, status "1"
                // (compared case-insensitively) and a non-empty data list. A status of "0" or an
                // empty list both end in the empty-state text, with no toast.
                if (response.isSuccessful() && response.body() != null
                        && "1".equalsIgnoreCase(response.body().getStatus())
                        && response.body().getData() != null && response.body().getData().size() > 0) {
                    // A new adapter is built for each answer and gets this activity as its
                    // context.
                    recyclerView.setAdapter(new BusinessAdapter(response.body().getData(), BusinessActivity.this));
                    txtEmpty.setVisibility(View.GONE);
                } else {
                    txtEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<DataResponse<BusinessData>> call, Throwable t) {
                // Network and conversion failures land here. The empty text is shown and the user
                // gets a generic toast, while the error message itself goes only to the log.
                prgLoading.setVisibility(View.GONE);
                txtEmpty.setVisibility(View.VISIBLE);
                Log.w("Business", "Businesses failure===" + t.getMessage());
                Toast.makeText(BusinessActivity.this, R.string.list_load_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
