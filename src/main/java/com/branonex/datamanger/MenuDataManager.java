package com.branonex.datamanger;

import android.content.Context;
import android.content.SharedPreferences;

import com.branonex.models.CategoryData;
import com.branonex.models.MenuData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Menu items of every category, kept as one Gson list in the SharedPreferences file "menu_data".
 * Items are found by the category id stamped on them with MenuData.setCategory_id.
 */
public class MenuDataManager {

    private static final String PREF_NAME = "menu_data";
    private static final String KEY_MENUS = "menus";
    private final SharedPreferences pref;

    public MenuDataManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private ArrayList<MenuData> getAll() {
        String jsonText = pref.getString(KEY_MENUS, null);
        if (jsonText == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(jsonText, MenuData[].class)));
    }

    private void saveAll(List<MenuData> menus) {
        pref.edit().putString(KEY_MENUS, new Gson().toJson(menus)).commit();
    }

    /**
     * Replaces the stored item with the same menu id and category id, or adds it.
     */
    public void createOrUpdate(MenuData menuData) {
        ArrayList<MenuData> menus = getAll();
        for (int i = 0; i < menus.size(); i++) {
            MenuData stored = menus.get(i);
            if (stored.getMenu_id() == menuData.getMenu_id()
                    && String.valueOf(stored.getCategory_id()).equals(String.valueOf(menuData.getCategory_id()))) {
                menus.set(i, menuData);
                saveAll(menus);
                return;
            }
        }
        menus.add(menuData);
        saveAll(menus);
    }

    /**
     * The stored items of the category, in stored order, as a new mutable list.
     */
    public List<MenuData> getMenuDataByCategory(CategoryData category) {
        String categoryId = String.valueOf(category.getCategory_id());
        ArrayList<MenuData> result = new ArrayList<>();
        for (MenuData menuData : getAll()) {
            if (categoryId.equals(menuData.getCategory_id())) {
                result.add(menuData);
            }
        }
        return result;
    }

    public void deleteAllData(CategoryData category) {
        String categoryId = String.valueOf(category.getCategory_id());
        ArrayList<MenuData> menus = getAll();
        ArrayList<MenuData> kept = new ArrayList<>();
        for (MenuData menuData : menus) {
            if (!categoryId.equals(menuData.getCategory_id())) {
                kept.add(menuData);
            }
        }
        saveAll(kept);
    }
}
