/*
 * Fills the home tab with nine tiles, each a string label and an icon, and hands them to
 * AdapterHome. The grid has three columns, so the nine tiles fill exactly three rows. The list is
 * rebuilt in every onCreateView, so recreating the view never piles up duplicate tiles.
 */
package com.branonex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branonex.R;
import com.branonex.adapters.AdapterHome;
import com.branonex.models.ItemHome;

import java.util.ArrayList;
import java.util.List;

/**
 * The HOME tab: a three-column grid of the nine home tiles. The order matches AdapterHome, which
 * opens a screen by position.
 */
public class SongFragment extends Fragment {

    RecyclerView recyclerView;
    List<ItemHome> itemHomeList = new ArrayList<>();

    public SongFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_song, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.home_recycler_view);
        // With span count 3, positions 0 to 2 form the first row, 3 to 5 the second and 6 to 8 the
        // third.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        // Rebuilt here rather than appended to because onCreateView runs again whenever the view
        // is recreated.
        itemHomeList = new ArrayList<>();
        // Position 0. AdapterHome picks the screen by position, so inserting or moving a tile here
        // changes the target of every tile after it.
        itemHomeList.add(new ItemHome(getString(R.string.home_category), R.drawable.ic_home_category));
        itemHomeList.add(new ItemHome(getString(R.string.home_cart), R.drawable.ic_home_cart));
        itemHomeList.add(new ItemHome(getString(R.string.home_reservation), R.drawable.ic_home_reservation));
        itemHomeList.add(new ItemHome(getString(R.string.home_gallery), R.drawable.ic_home_gallery));
        itemHomeList.add(new ItemHome(getString(R.string.home_news), R.drawable.ic_home_news));
        itemHomeList.add(new ItemHome(getString(R.string.home_location), R.drawable.ic_home_location));
        itemHomeList.add(new ItemHome(getString(R.string.home_social), R.drawable.ic_home_social));
        itemHomeList.add(new ItemHome(getString(R.string.home_information), R.drawable.ic_home_information));
        // Position 8, the last tile, which completes the third row of the grid.
        itemHomeList.add(new ItemHome(getString(R.string.home_about), R.drawable.ic_home_about));

        // The activity is passed so the adapter has a context for its rows.
        recyclerView.setAdapter(new AdapterHome(getActivity(), itemHomeList));
        return rootView;
    }
}
