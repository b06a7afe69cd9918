package com.branonex.datamanger;

import android.content.Context;

import com.branonex.helper.SessionManager;
import com.branonex.models.TaxAndCurrencyData;

import java.util.List;

/**
 * Reads the tax and currency rows that SessionManager keeps (index 0 tax, 1 currency, 2 fee).
 */
public class TaxAndCurrencyDataManager {

    private final SessionManager sessionManager;

    public TaxAndCurrencyDataManager(Context context) {
        sessionManager = new SessionManager(context);
    }

    /**
     * The currency row, or an empty row (value null) while nothing is stored; never null.
     */
    public TaxAndCurrencyData getCurrencyData() {
        List<TaxAndCurrencyData> rows = sessionManager.getTaxAndCurrency();
        if (rows.size() > 1 && rows.get(1) != null) {
            return rows.get(1);
        }
        return new TaxAndCurrencyData();
    }
}
