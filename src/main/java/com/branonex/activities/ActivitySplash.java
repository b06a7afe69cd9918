/*
 * Shows the splash layout full-screen and waits about one second on a background thread. It then
 * opens the main screen if the stored session reports a login, or the login screen otherwise, and
 * finishes itself either way so back does not return to the splash.
 */
package com.branonex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.branonex.R;
import com.branonex.helper.SessionManager;

public class ActivitySplash extends AppCompatActivity {
    private static final int SPLASH_SHOW_TIME = 5000;
    public static String image, logo, color_code, id, user_id,MY_LOGO_URL="logourlimages";

    public String Imageurl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // The routing runs in finally, so even an interrupted sleep still moves on to the next
        // screen.
        Thread background = new Thread() {
            public void run() {
                try {
                    // Thread will sleep for 1 second
                    sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // A fresh SessionManager reads the saved login state at this moment, after the
                    // wait, rather than when the activity was created.
                    if (new SessionManager(ActivitySplash.this).isLoggedIn()) {
                        // User is already logged in. Take him to main activity
                        Intent in = new Intent(ActivitySplash.this, MainActivity.class);
                        startActivity(in);
                        finish();
                    } else {
                        // User is not logged in. Take him to login activity
                        Intent in = new Intent(ActivitySplash.this, ActivityLogin.class);
                        startActivity(in);
                        finish();
                    }
                }
            }
        };

        // start thread
        background.start();
    }

}
