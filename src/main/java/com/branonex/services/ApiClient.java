/*
 * Builds and caches the single Retrofit instance that every API call goes through, with Gson
 * conversion and callbacks posted to the main looper. getClient is synchronized, so the sync
 * service's worker thread and the UI thread share one instance. On each call it compares the
 * current base address with the cached one.
 */
package com.branonex.services;

import android.os.Handler;
import android.os.Looper;

import com.branonex.Config;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the backend at Config.ADMIN_PANEL_URL; rebuilt when that address changes.
 */
public class ApiClient {

    private static Retrofit retrofit = null;
    private static String baseUrl = null;

    public static synchronized Retrofit getClient() {
        // Retrofit rejects a base URL that does not end in a slash. The endpoint paths are
        // relative and have no leading slash.
        String current = Config.ADMIN_PANEL_URL + "/";
        // Services created before an address change keep the old address. Fetch getClient again to
        // pick up the new one.
        if (retrofit == null || !current.equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(current)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they run on the main thread.
                    .callbackExecutor(new Executor() {
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            // Posting to the main looper means enqueue callbacks can update views
                            // directly.
                            handler.post(command);
                        }
                    })
                    .build();
            baseUrl = current;
        }
        return retrofit;
    }
}
