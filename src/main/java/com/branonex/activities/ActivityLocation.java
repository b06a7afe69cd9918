/*
 * Shows the address of each restaurant location held by DataManager, and starts a sync when none
 * is stored. onCreate registers a local receiver for the "MyData" action before the first
 * showLocations call. If that call finds no addresses, onCreate starts FoodKiwiService, and each
 * later "MyData" broadcast runs showLocations again against the stored data. The receiver stays
 * registered until onDestroy, so it refreshes the list for as long as the screen exists.
 */
package com.branonex.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branonex.R;
import com.branonex.datamanger.DataManager;
import com.branonex.models.LocationData;
import com.branonex.services.FoodKiwiService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the addresses of the stored restaurant locations. With none stored it starts the sync and
 * shows the list once the sync's "MyData" broadcast arrives.
 */
public class ActivityLocation extends AppCompatActivity {

    ListView listView;
    TextView txtEmpty;

    /**
     * Ignores the intent's contents and rereads the stored locations, so the list changes only if
     * the data was stored before the broadcast arrived.
     */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLocations();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_locations);
        }
        listView = (ListView) findViewById(R.id.list_view);
        txtEmpty = (TextView) findViewById(R.id.txt_empty);
        txtEmpty.setText(R.string.empty_locations);

        // Registered before the empty check, so a broadcast sent soon after the service starts is
        // not missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, new IntentFilter("MyData"));
        if (!showLocations()) {
            startService(new Intent(this, FoodKiwiService.class));
        }
    }

    /**
     * Returns false when no location is stored.
     */
    private boolean showLocations() {
        // A null result from getAll is treated like an empty list.
        List<LocationData> locationDataList = new DataManager(this).getLocationDataManager().getAll();
        List<String> addresses = new ArrayList<>();
        if (locationDataList != null) {
            for (LocationData locationData : locationDataList) {
                addresses.add(locationData.getAddress());
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, addresses));
        txtEmpty.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
        // Only onCreate uses this result, to decide whether to start the sync. The receiver
        // ignores it, so an empty result after a sync does not start another sync.
        return !addresses.isEmpty();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it LocalBroadcastManager would keep a
        // reference to the destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        super.onDestroy();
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
