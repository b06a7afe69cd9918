/*
 * Runs the four sync steps strictly in sequence on one new thread for each start request. Each
 * step catches its own exceptions, so a failure only logs a warning. Tax and currency come through
 * a plain HttpURLConnection and are parsed with org.json, while the other three steps use
 * Retrofit's blocking execute through ApiClient. Results go to SessionManager for tax rows and
 * combos, and to DataManager for locations and loyalty. The completion step is posted to the main
 * looper, so setting synced, broadcasting and stopping happen on the main thread after all four
 * steps return.
 */
package com.branonex.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branonex.Config;
import com.branonex.datamanger.DataManager;
import com.branonex.helper.SessionManager;
import com.branonex.httpConnect.HttpGetRequestService;
import com.branonex.model.ComboCategory;
import com.branonex.models.DataResponse;
import com.branonex.models.GetLoyaltyResponse;
import com.branonex.models.LocationData;
import com.branonex.models.TaxAndCurrencyData;
import com.branonex.utilities.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Syncs the local store once per start, on a background thread: tax and currency, locations,
 * loyalty programs and combo categories. A step that fails keeps the stored data and the next
 * step still runs. Afterwards it sends the local broadcast "MyData" on the main thread and stops.
 */
public class FoodKiwiService extends Service {

    private static final String TAG = FoodKiwiService.class.getSimpleName();
    /**
     * True once a sync of this process has sent "MyData"; pages built after it are told again.
     */
    public static boolean synced = false;

    /**
     * Each start spawns its own thread, so two quick starts run two syncs side by side.
     * stopSelf(startId) stops the service only if no later start has arrived since, which leaves
     * the newer sync running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // No step reads what an earlier step stored. The order only decides which data
                // lands first.
                syncTaxAndCurrency();
                syncLocations();
                syncLoyalty();
                syncCombos();
                // A Handler on the main looper moves the final work off the worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set before the broadcast, so a receiver, or a page created
                        // right after it, already sees true.
                        synced = true;
                        LocalBroadcastManager.getInstance(FoodKiwiService.this).sendBroadcast(new Intent("MyData"));
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        // If the process dies mid-sync, the system does not restart the service. The next explicit
        // start runs a fresh sync.
        return START_NOT_STICKY;
    }

    private void syncTaxAndCurrency() {
        HttpURLConnection connection = null;
        try {
            // This endpoint is called without Retrofit. Reading Config.ADMIN_PANEL_URL at call
            // time keeps it on the same address that ApiClient uses.
            URL url = new URL(Config.ADMIN_PANEL_URL + "/api/get-tax-and-currency.php?accesskey=" + Utils.ACCESS_KEY);
            connection = (HttpURLConnection) url.openConnection();
            // Connect and read timeouts of fifteen seconds each keep a stalled server from holding
            // the thread indefinitely. A timeout throws and lands in the catch.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Expects {"data":[{"tax_n_currency":{"Name":..,"Value":..}},..]}. A missing key
            // throws JSONException, and nothing is saved.
            JSONArray array = new JSONObject(HttpGetRequestService.readBody(connection)).getJSONArray("data");
            List<TaxAndCurrencyData> rows = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i).getJSONObject("tax_n_currency");
                TaxAndCurrencyData data = new TaxAndCurrencyData();
                // optString tolerates a missing Name, but getString on the next line throws when
                // Value is missing, which drops the whole batch.
                data.setName(row.optString("Name"));
                data.setValue(row.getString("Value"));
                rows.add(data);
            }
            // An empty array keeps the previously stored rows instead of replacing them with
            // nothing. Row order is kept, because readers pick tax, currency and fee by index.
            if (rows.size() > 0) {
                new SessionManager(this).saveTaxAndCurrency(rows);
            }
            Log.w(TAG, "Tax and currency rows stored: " + rows.size());
        } catch (Exception e) {
            Log.w(TAG, "Tax and currency sync failed: " + e);
        } finally {
            // Disconnects on success and on failure alike, because the finally block runs even
            // after an exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void syncLocations() {
        try {
            // execute blocks, which is acceptable only on this worker thread. On the main thread
            // Android throws NetworkOnMainThreadException.
            Response<DataResponse<LocationData>> response = apiService().getLocations().execute();
            // Saves only on a 2xx answer with a non-null body and list. Unlike the tax step, an
            // empty list still reaches saveAll.
            if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                new DataManager(this).getLocationDataManager().saveAll(response.body().getData());
                Log.w(TAG, "Locations stored: " + response.body().getData().size());
            }
        } catch (Exception e) {
            Log.w(TAG, "Location sync failed: " + e);
        }
    }

    private void syncLoyalty() {
        try {
            Response<GetLoyaltyResponse> response = apiService().getLoyalty().execute();
            // Loyalty rows arrive under result, so this checks getResult rather than getData.
            if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                new DataManager(this).getLoyaltyDataManager().saveAll(response.body().getResult());
                Log.w(TAG, "Loyalty programs stored: " + response.body().getResult().size());
            }
        } catch (Exception e) {
            Log.w(TAG, "Loyalty sync failed: " + e);
        }
    }

    private void syncCombos() {
        try {
            Response<DataResponse<ComboCategory>> response = apiService().getCombos().execute();
            if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                // Combo categories go to SessionManager, not to DataManager.
                new SessionManager(this).saveCombos(response.body().getData());
                Log.w(TAG, "Combo categories stored: " + response.body().getData().size());
            }
        } catch (Exception e) {
            Log.w(TAG, "Combo sync failed: " + e);
        }
    }

    /**
     * Creates a new service proxy on each call, so every step uses the client for the current base
     * address.
     */
    private ApiInterface apiService() {
        return ApiClient.getClient().create(ApiInterface.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. The service is only ever started.
        return null;
    }
}
