/*
 * Confirms the order or booking and offers a way back to the home screen. The home button starts
 * MainActivity with CLEAR_TOP and then finishes this screen, while the toolbar up arrow only
 * finishes it.
 */
package com.branonex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.branonex.R;

/**
 * Tells the user that the order or booking was received, with a button back to the home screen.
 */
public class ActivityConfirmMessage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_confirm);
        }
        Button btnHome = (Button) findViewById(R.id.btnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityConfirmMessage.this, MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it
                // are cleared instead of a second home screen being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Also closes this screen when no MainActivity was in the task and CLEAR_TOP had
                // nothing to clear.
                finish();
            }
        });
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
