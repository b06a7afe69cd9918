/*
 * Supplies the pages and tab titles for a view pager. Page 0 is a home page, then comes one page
 * per combo category read from SessionManager, then one page per category passed to the
 * constructor. getItem and getPageTitle map a position to a list index in the same way, offsetting
 * normal categories by the number of combo pages plus one. getItem saves the category list to the
 * session each time it runs and uses sessionManager, which only the three-argument constructor
 * creates.
 */
package com.branonex.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.branonex.fragments.ComboFragment;
import com.branonex.fragments.FragmentCardMenu;
import com.branonex.fragments.SongFragment;
import com.branonex.helper.SessionManager;
import com.branonex.model.ComboCategory;
import com.branonex.models.CategoryData;

import java.util.ArrayList;
import java.util.List;

public class CustomFragmentPageAdapter extends FragmentStatePagerAdapter {
    private static final int FRAGMENT_COUNT = 7;
    int index;
    int id;
    private String tabtitle = "Home";
    List<ComboCategory> cat = new ArrayList<>();
    public Activity context;
    Context contexts;
    private static final String TAG = CustomFragmentPageAdapter.class.getSimpleName();
    ArrayList<CategoryData> categoryDataList = new ArrayList<>();
    NavigationView navigationView;
    static FragmentManager fragment;
    ViewPager viewPager;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private SessionManager sessionManager;
    public CustomFragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public CustomFragmentPageAdapter(FragmentManager fm, ArrayList<CategoryData> categoryDataList, Activity context) {
        super(fm);
        this.categoryDataList = categoryDataList;
        this.context = context;
        sessionManager = new SessionManager(this.context);
        // cat is read from the session only here, once per adapter.
        this.cat = sessionManager.getComboCategories();
    }


    /**
     * Return the Fragment associated with a specified position.
     * Position 0 is home, then the combo categories, then the normal categories.
     */
    @Override
    public Fragment getItem(int position) {
        // This runs on every page creation and stores the current category list.
        sessionManager.saveCategory(categoryDataList);
        // c equals getCount. b turns a position past the combo pages into a categoryDataList
        // index: with 2 combo and 3 normal categories, c = 6 and b = 3, so position 4 maps to
        // categoryDataList.get(1).
        int c = categoryDataList.size() + cat.size() + 1;
        int b= cat.size()+1;
                if(position==0){
                Fragment fragment = new SongFragment();
                Bundle bundle = new Bundle();
                // With no categories, the home page gets an empty bundle. Otherwise it gets the
                // first normal category, which also has its own page at cat.size() + 1.
                if(categoryDataList.size()>0) {
                    bundle.putSerializable("category_data", categoryDataList.get(0));
                    bundle.putString("category_id", "" + categoryDataList.get(0).getCategory_id());
                    bundle.putString("category_name", categoryDataList.get(0).getCategory_name());
                }
                fragment.setArguments(bundle);
                /* Under Home Tab*/
                return fragment;
            }else {
                    if(cat.size()>0){
                        /*Combo category*/
                        if (position>0 && position <=cat.size()) {
                            for(index=1;index<cat.size()+1;index++) {
                                if (index == position) {
                                    Fragment fragment = new ComboFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "combo");
                                    if (cat.size() > 0) {
                                        bundle.putSerializable("category_data", cat.get(index - 1));
                                    }
                                    fragment.setArguments(bundle);
                                    return fragment;
                                }
                            }
                        }
                        else if(position>cat.size()) {
                            for(int index=cat.size()+1;index<c+1;index++) {
                                if (index == position){
                                    Fragment fragment = new FragmentCardMenu();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("category_data", categoryDataList.get(index - b));
                                    bundle.putString("category_id", "" + categoryDataList.get(index - b).getCategory_id());
                                    bundle.putString("category_name", categoryDataList.get(index - b).getCategory_name());
                                    bundle.putString("category_image", categoryDataList.get(index - b).getCategory_image());
                                    fragment.setArguments(bundle);
                                    return fragment;
                                }
                            }
                        }
                    }else{
                        // With no combo categories, position p maps to categoryDataList.get(p -
                        // 1).
                        if (position>0) {
                            for(index=1;index<categoryDataList.size()+1;index++){
                                if (index == position){
                                    Fragment fragment = new FragmentCardMenu();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("category_data", categoryDataList.get(index - 1));
                                    bundle.putString("category_id", "" + categoryDataList.get(index - 1).getCategory_id());
                                    bundle.putString("category_name", categoryDataList.get(index - 1).getCategory_name());
                                    bundle.putString("category_image", categoryDataList.get(index - 1).getCategory_image());
                                    fragment.setArguments(bundle);
                                    return fragment;
                                }
                            }
                        }
                    }
                }
        Log.e("a", "getItem: "+position);
        return null;
    }

    @Override
    public int getCount() {
        // There is one home page, one page per combo category and one per normal category; for
        // example, 1 + 2 + 3 = 6.
        return (categoryDataList.size() + cat.size() + 1);
    }

    /**
     * Return the Page title associated with a specified Tab position.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        Log.d(TAG, "getCount: postion===" + position);
        int c = categoryDataList.size() + cat.size() + 1;
        int b = cat.size()+1;
        // Titles follow the same position mapping as getItem, and page 0 is always "HOME".
        if (position == 0) {
            return "HOME";
        } else {
            if(cat.size()>0){
                Log.d(TAG, "getCount: inside cat case");
                if (position>0 && position <=cat.size()) {
                    Log.d(TAG, "getCount: setting combo catergory at position=" + position);
                    for(int index=1;index<=cat.size()+1;index++) {
                        if (index == position) {
                            return cat.get(index-1).getCategory_name();
                        }
                    }
                }
                else if(position>cat.size()) {
                    Log.d(TAG, "getCount: setting normal catergory at position=" + position);
                    for(int index=cat.size()+1;index<=c+1;index++) {
                        if (index == position){
                            return categoryDataList.get(index - b).getCategory_name();
                        }
                    }
                }
            }else{
                if (position>0) {
                    for(int index=1;index<=categoryDataList.size()+1;index++){
                        if (index == position){
                            return categoryDataList.get(index-1).getCategory_name();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page when the adapter is notified,
        // so pages pick up changed category lists even where their own arguments did not change.
        return POSITION_NONE;
    }
}
