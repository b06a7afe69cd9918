/*
 * Lists the combos stored for one combo category in a vertical RecyclerView through ComboAdapter.
 * The category comes from the "category_data" argument, and SessionManager.getCombos looks up its
 * combos by category id. The list is built once per onCreateView, and txtEmpty is shown whenever
 * the list ends up empty. That happens when the category or its id is missing or nothing is stored
 * for it.
 */
package com.branonex.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branonex.R;
import com.branonex.adapters.ComboAdapter;
import com.branonex.helper.SessionManager;
import com.branonex.model.Combo;
import com.branonex.model.ComboCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * A combo category's page: its stored combos (SessionManager.getCombos) listed with ComboAdapter.
 * Arguments: "type" ("combo") and "category_data" (the ComboCategory).
 */
public class ComboFragment extends Fragment {
    private static final String TAG = ComboFragment.class.getSimpleName();

    RecyclerView recyclerView;
    TextView txtEmpty;
    ComboCategory category;
    List<Combo> comboList = new ArrayList<>();

    public ComboFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_combo, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.combo_recycler_view);
        txtEmpty = (TextView) rootView.findViewById(R.id.txtComboEmpty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Bundle args = getArguments();
        if (args != null) {
            category = (ComboCategory) args.getSerializable("category_data");
        }
        // Reset on every view creation so a rebuilt view starts from an empty list before the
        // lookup.
        comboList = new ArrayList<>();
        // Without a category id there is nothing to look up, and the page stays empty.
        if (category != null && category.getCategory_id() != null) {
            comboList = new SessionManager(getActivity()).getCombos(category.getCategory_id());
            // A null answer is replaced by an empty list so that size() and isEmpty() below cannot
            // throw.
            if (comboList == null) {
                comboList = new ArrayList<>();
            }
        }
        Log.d(TAG, "combos shown===" + comboList.size());
        recyclerView.setAdapter(new ComboAdapter(getActivity(), comboList));
        // Visible exactly when the list is empty. For example, a category with zero stored combos
        // shows only the empty message.
        txtEmpty.setVisibility(comboList.isEmpty() ? View.VISIBLE : View.GONE);
        return rootView;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
