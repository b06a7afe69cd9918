package com.branonex.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.branonex.R;
import com.branonex.adapters.CustomFragmentPageAdapter;
import com.branonex.helper.SessionManager;
import com.branonex.models.CategoryData;
import com.branonex.models.DataResponse;
import com.branonex.services.ApiClient;
import com.branonex.services.ApiInterface;
import com.branonex.services.FoodKiwiService;
import com.branonex.utilities.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home container: tabs over the ViewPager view_pager, paged by CustomFragmentPageAdapter (home,
 * combo categories, menu categories). The stored categories are shown first, then refreshed from
 * the backend; the pages are rebuilt only when the categories or the stored combos changed.
 */
public class LibraryFragment extends Fragment {
    private static final String TAG = LibraryFragment.class.getSimpleName();

    TabLayout tabLayout;
    ViewPager viewPager;
    SessionManager sessionManager;
    ArrayList<CategoryData> categoryDataList = new ArrayList<>();
    /**
     * JSON of the categories and combo categories the current adapter was built from.
     */
    private String shownData = null;

    /**
     * The sync service sends "MyData" after storing combo categories; their tabs are added then.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "Message Received... MyData");
            showCategories(categoryDataList);
        }
    };

    public LibraryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_library, container, false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabLayout.setupWithViewPager(viewPager);

        sessionManager = new SessionManager(getActivity());
        shownData = null;
        showCategories(getStoredCategories());
        getCategories();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("MyData"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
    }

    /**
     * SessionManager.getCategory needs a stored list; with none yet, the list is empty.
     */
    private ArrayList<CategoryData> getStoredCategories() {
        try {
            return sessionManager.getCategory();
        } catch (Exception e) {
            Log.d(TAG, "no stored categories");
            return new ArrayList<>();
        }
    }

    /**
     * Sets a new page adapter when the categories or the stored combo categories differ from what
     * the pager shows; the current page is kept when it still exists.
     */
    private void showCategories(ArrayList<CategoryData> categories) {
        if (viewPager == null || getActivity() == null) {
            return;
        }
        categoryDataList = categories;
        Gson gson = new Gson();
        String data = gson.toJson(categories) + gson.toJson(sessionManager.getComboCategories());
        if (data.equals(shownData)) {
            return;
        }
        shownData = data;
        int current = viewPager.getCurrentItem();
        CustomFragmentPageAdapter adapter = new CustomFragmentPageAdapter(getChildFragmentManager(), categories, getActivity());
        viewPager.setAdapter(adapter);
        // Every category page is kept alive, so each one hears "MyData" and loads its menu, and the
        // right drawer's shortcuts are wired as soon as the pages exist.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        if (current < adapter.getCount()) {
            viewPager.setCurrentItem(current);
        }
        // New pages missed a "MyData" the sync sent before they existed; they hear it again once
        // the pager has laid them out, and this fragment's own receiver then finds nothing changed.
        if (FoodKiwiService.synced) {
            final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(getContext());
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    broadcasts.sendBroadcast(new Intent("MyData"));
                }
            });
        }
    }

    /**
     * Loads the menu categories; a good answer is stored and shown, anything else keeps the pages.
     */
    private void getCategories() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<DataResponse<CategoryData>> call = apiService.getCategories(Utils.ACCESS_KEY);
        call.enqueue(new Callback<DataResponse<CategoryData>>() {
            @Override
            public void onResponse(Call<DataResponse<CategoryData>> call, Response<DataResponse<CategoryData>> response) {
                if (!isAdded() || getView() == null) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null
                        && "1".equalsIgnoreCase(response.body().getStatus())) {
                    ArrayList<CategoryData> categories = new ArrayList<>(response.body().getData());
                    Log.w(TAG, "categories received===" + categories.size());
                    sessionManager.saveCategory(categories);
                    showCategories(categories);
                } else {
                    Log.w(TAG, "categories response===error=" + response.message());
                }
            }

            @Override
            public void onFailure(Call<DataResponse<CategoryData>> call, Throwable t) {
                Log.w(TAG, "categories response===fail=" + t.getMessage());
            }
        });
    }

    @Override
    public void onDestroyView() {
        viewPager = null;
        super.onDestroyView();
    }
}
