package com.branonex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branonex.R;

/**
 * The coupon wallet lists the offers like ActivityOffer. Its dialog asks a user with no stored
 * number to log in.
 */
public class CouponWallet extends ActivityOffer {

    @Override
    protected int getScreenTitle() {
        return R.string.title_coupon_wallet;
    }

    /**
     * Asks to log in. Login now opens ActivityLogin and finishes the caller; Skip only closes the
     * dialog. A null activity shows nothing.
     */
    public static void showCustomDialog1(final Activity activity) {
        if (activity == null) return;

        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.custom_dialog1);
        dialog.setTitle(R.string.app_name);
        final TextView not_now = (TextView) dialog.findViewById(R.id.not_now);
        final TextView continue1 = (TextView) dialog.findViewById(R.id.continue1);
        final TextView text_msg = (TextView) dialog.findViewById(R.id.text_msg);
        continue1.setText(activity.getResources().getString(R.string.login_now));
        not_now.setText(activity.getResources().getString(R.string.skip));
        text_msg.setText(activity.getResources().getString(R.string.wallet_login_msg));

        continue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, ActivityLogin.class));
                activity.finish();
                dialog.dismiss();
            }
        });

        not_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
