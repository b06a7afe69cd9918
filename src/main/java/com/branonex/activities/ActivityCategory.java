/*
 * Shows the name of each category stored in the session as a plain text list, or an empty-state
 * message when there are none. The names are read once in onCreate, so categories saved later
 * appear only when the screen is opened again.
 */
package com.branonex.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.branonex.R;
import com.branonex.helper.SessionManager;
import com.branonex.models.CategoryData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the names of the stored menu categories.
 */
public class ActivityCategory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_categories);
        }
        ListView listView = (ListView) findViewById(R.id.list_view);
        TextView txtEmpty = (TextView) findViewById(R.id.txt_empty);
        txtEmpty.setText(R.string.empty_categories);

        List<String> names = new ArrayList<>();
        try {
            // A NullPointerException anywhere in this loop ends it and keeps the names added so
            // far, because the catch covers the whole loop.
            for (CategoryData categoryData : new SessionManager(this).getCategory()) {
                names.add(categoryData.getCategory_name());
            }
        } catch (NullPointerException e) {
            // getCategory fails when no categories were ever saved; the list stays empty.
            Log.w("Category", "No stored categories");
        }
        // simple_list_item_1 renders each name as a single text row.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        // The empty message shows both when nothing was stored and when the stored list has no
        // entries.
        txtEmpty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The toolbar up arrow only closes this screen and returns to whichever screen opened it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
