package com.branonex.datamanger;

import android.content.Context;
import android.content.SharedPreferences;

import com.branonex.models.Loyalty;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loyalty programs (api/get-loyalty.php), kept as one Gson list in the SharedPreferences file
 * "loyalty_data". FoodKiwiService replaces the list on every sync.
 */
public class LoyaltyDataManager {

    private static final String PREF_NAME = "loyalty_data";
    private static final String KEY_ALL = "all";
    private final SharedPreferences pref;

    public LoyaltyDataManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored list, empty while nothing is stored.
     */
    public List<Loyalty> getAll() {
        String jsonText = pref.getString(KEY_ALL, null);
        if (jsonText == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(jsonText, Loyalty[].class)));
    }

    public void saveAll(List<Loyalty> items) {
        pref.edit().putString(KEY_ALL, new Gson().toJson(items)).commit();
    }
}
