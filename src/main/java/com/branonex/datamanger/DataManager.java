package com.branonex.datamanger;

import android.content.Context;

/**
 * Facade over the app's local store: tax and currency, menus by category, locations and loyalty
 * programs. The data is written by sync code (FoodKiwiService, FragmentCardMenu) and survives
 * restarts.
 */
public class DataManager {

    private final Context context;

    public DataManager(Context context) {
        this.context = context;
    }

    public TaxAndCurrencyDataManager getTaxAndCurrencyDataManager() {
        return new TaxAndCurrencyDataManager(context);
    }

    public MenuDataManager getMenuDataManager() {
        return new MenuDataManager(context);
    }

    public LocationDataManager getLocationDataManager() {
        return new LocationDataManager(context);
    }

    public LoyaltyDataManager getLoyaltyDataManager() {
        return new LoyaltyDataManager(context);
    }
}
