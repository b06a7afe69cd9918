package com.branonex.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.branonex.model.Combo;

/**
 * The combo screen under the name ComboAdapter opens; the screen itself is ComboDetailActivity.
 */
public class ActivityCombo extends ComboDetailActivity {

    /**
     * Works on a copy of the combo, so ticked options do not leak into the stored combo list.
     * The total starts at the combo price.
     */
    public static void start(Context context, Combo combo, boolean glutenCheck, boolean veganCheck) {
        Gson gson = new Gson();
        comboData = gson.fromJson(gson.toJson(combo), Combo.class);
        comboData.setTotal_price(comboData.getPrice());

        Intent intent = new Intent(context, ActivityCombo.class);
        intent.putExtra(EXTRA_GLUTEN_CHECK, glutenCheck);
        intent.putExtra(EXTRA_VEGAN_CHECK, veganCheck);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
