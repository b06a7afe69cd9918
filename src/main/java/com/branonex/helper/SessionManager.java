/*
 * Keeps the app's session state in one private SharedPreferences file: the login flags and user
 * id, the OTP, the delivery address, and JSON snapshots of the cart, categories, taxes, combo
 * categories and payment methods. List data is serialized with Gson into a single string per key,
 * and each list operation reads the whole list, changes it in memory and writes it back. All
 * setters share one Editor created in the constructor, so values staged by one method are written
 * by the next commit or apply call. checkLogin and logoutUser use the stored login flag to decide
 * which screen to start.
 */
package com.branonex.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branonex.activities.ActivityLogin;
import com.branonex.activities.MainActivity;
import com.branonex.model.Cart;
import com.branonex.model.Combo;
import com.branonex.model.ComboCategory;
import com.branonex.models.CategoryData;
import com.branonex.models.PaymentResponse;
import com.branonex.models.TaxAndCurrencyData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SessionManager {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "AndroidHiveLogin";

    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String IS_FIRST_LOGIN = "IsFirstLoggedIn";
    private static final String IS_UPDATE_CONTACT = "IsContactUpdate";

    public static final String KEY_ID = "userId";
    /**
     * The value passed as uEmail to createLoginSession is stored under this key, and
     * getMobileNumber reads it back from the same key.
     */
    public static final String KEY_MOBILE_NUMBER = "email";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_CART = "cart";
    public static final String KEY_OTP= "otp";
    public static final String MERCHENT_KEY = "key";
    public static final String STRIPE_MERCHENT_KEY = "stripeKey";
    private  static final String PAYMENT_METHOD = "payment_method";
    //Taxes and currency fields
    public static final String KEY_TAXES = "tax_and_currency";

    //Combo categories field
    public static final String KEY_COMBOS = "combos";

    private static final String KEY_ADDRESS = "address";
    private static final String KEY_HOUSE = "house";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LNG = "lng";
    private static final String KEY_LANDMARK = "landmark";
    private static final String KEY_PINCODE = "pincode";
    private static final String IS_FULL_ADDRESS = "is_full_address";
    private static final String FULL_ADDRESS = "full_address";

    private static String TAG = SessionManager.class.getSimpleName();

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // This single editor is reused by every setter; puts stay pending until some method calls
        // commit or apply on it.
        editor = pref.edit();
    }

    public void saveCart(List<Cart> myObjects) {

        Gson gson = new Gson();
        // The whole list becomes one JSON array string, so each save replaces the previous
        // snapshot entirely.
        String json = gson.toJson(myObjects);
        editor.putString(KEY_CART, json);
        editor.apply();
        editor.commit();
    }


    public ArrayList<Cart> getCart() {
        if (pref.contains(KEY_CART)) {
            Gson gson = new Gson();
            String jsonText = pref.getString(KEY_CART, null);
            // Gson builds an array, and Arrays.asList over it is fixed-size, so it is copied into
            // an ArrayList that callers can add to and remove from.
            List<Cart> myCategories = Arrays.asList(gson.fromJson(jsonText, Cart[].class));
            ArrayList<Cart> myCategoriesList = new ArrayList<>(myCategories);
            return myCategoriesList;
        }
        // With no cart saved yet, an empty list is returned instead of null.
        return new ArrayList<Cart>();
    }


    public void saveCategory(List<CategoryData> myObjects) {

        Gson gson = new Gson();
        String json = gson.toJson(myObjects);
        editor.putString(KEY_CATEGORY, json);
        editor.apply();
        editor.commit();
    }

    public ArrayList<CategoryData> getCategory() {
        Gson gson = new Gson();
        String jsonText = pref.getString(KEY_CATEGORY, null);
        List<CategoryData> myCategories = Arrays.asList(gson.fromJson(jsonText, CategoryData[].class));
        ArrayList<CategoryData> myBannersList = new ArrayList<>(myCategories);
        return myBannersList;
    }


    /**
     * The item is appended without an id check, so adding the same product twice stores two
     * entries that removeFromCart must remove one at a time.
     */
    public void addToCart(Cart myresponse) {

        List<Cart> myProductsList = getCart();
        if (myProductsList == null) {
            myProductsList = new ArrayList<>();
        }
        Log.w("Harlow", "Profile======" + myresponse);
        myProductsList.add(myresponse);

        saveCart(myProductsList);
    }

    public void removeFromCart(Cart myresponse) {

        ArrayList<Cart> myProductsList = getCart();
        if (myProductsList != null) {
            for (int i = 0; i < myProductsList.size(); i++) {
                Log.v("Corvin", "deleted id ===" + myresponse.getId() + "\n found id===" + myProductsList.get(i).getId());
                // Only the first entry with a matching id is removed, because the loop breaks
                // right after; the list is saved back even when nothing matched.
                if (myresponse.getId().equals(myProductsList.get(i).getId())) {
                    myProductsList.remove(i);
                    Log.v("Corvin", "Deleted from session");
                    break;
                }
            }
            saveCart(myProductsList);
        }
    }


    public void updateCart(Cart myresponse) {

        ArrayList<Cart> myProductsList = getCart();
        if (myProductsList != null) {
            for (int i = 0; i < myProductsList.size(); i++) {
                // The first entry with the same id is replaced by the new object; if no entry
                // matches, the cart is saved back unchanged and the item is not added.
                if (myresponse.getId().equals(myProductsList.get(i).getId())) {
                    myProductsList.set(i, myresponse);
                    Log.v("Corvin", "updated in session");
                    break;
                }
            }
            saveCart(myProductsList);
        }
    }

    public Cart getPreviousCart(String id) {

        ArrayList<Cart> myProductsList = getCart();
        if (myProductsList != null) {
            for (int i = 0; i < myProductsList.size(); i++) {
                if (id.equals(myProductsList.get(i).getId())) {
                    return myProductsList.get(i);
                }
            }
        }

        // A missing id yields a new empty Cart rather than null, so callers must check its fields
        // to tell "not in cart" apart.
        return  new Cart();
    }

    // test if cart entry exist
    public Boolean isFavoriteExist(String id) {
        Log.e(TAG,"isFavoriteExist: "+id);

        ArrayList<Cart> myProductsList = getCart();
        if (myProductsList != null) {
            for (int i = 0; i < myProductsList.size(); i++) {
                Log.v("Corvin", "deleted id ===" + id + "\n found id===" + myProductsList.get(i).getId());
                // Despite its name, this checks whether the id is present in the cart, returning
                // true at the first match.
                if (id.equals(myProductsList.get(i).getId())) {
                    Log.v("Corvin", "Deleted from session");
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * The count comes from deserializing the full cart JSON, so it costs as much as getCart; no
     * saved cart counts as 0.
     */
    public int getCartCount() {
        if (pref.contains(KEY_CART)) {
            Gson gson = new Gson();
            String jsonText = pref.getString(KEY_CART, null);
            List<Cart> myCategories = Arrays.asList(gson.fromJson(jsonText, Cart[].class));
            ArrayList<Cart> myCategoriesList = new ArrayList<>(myCategories);
            return myCategoriesList.size();
        }
        return 0;
    }
    public void clearAllOrders() {

        // Saving the emptied list writes "[]" rather than removing the key, so getCart and
        // getCartCount then see an empty cart.
        ArrayList<Cart> orders = getCart();
        orders.clear();
        saveCart( orders);

    }

    public void saveTaxAndCurrency(List<TaxAndCurrencyData> myObjects) {

        Gson gson = new Gson();
        String json = gson.toJson(myObjects);
        editor.putString(KEY_TAXES, json);
        editor.commit();
        editor.apply();
    }




    public List<TaxAndCurrencyData> getTaxAndCurrency() {
        if (pref.contains(KEY_TAXES)) {
            Gson gson = new Gson();
            String jsonText = pref.getString(KEY_TAXES, null);
            List<TaxAndCurrencyData> myCategories = Arrays.asList(gson.fromJson(jsonText, TaxAndCurrencyData[].class));
            ArrayList<TaxAndCurrencyData> myCategoriesList = new ArrayList<>(myCategories);
            return myCategoriesList;
        }else {
            return new ArrayList<TaxAndCurrencyData>();
        }

     }


    public void saveCombos(List<ComboCategory> myObjects) {

        Gson gson = new Gson();
        String json = gson.toJson(myObjects);
        editor.putString(KEY_COMBOS, json);
        editor.commit();
        editor.apply();
    }

    public List<ComboCategory> getComboCategories() {
        // Without a saved entry this returns an empty list, which makes getCombos fall through to
        // its own empty result.
        if (pref.contains(KEY_COMBOS)) {
            Gson gson = new Gson();
            String jsonText = pref.getString(KEY_COMBOS, null);
            List<ComboCategory> myCategories = Arrays.asList(gson.fromJson(jsonText, ComboCategory[].class));
            ArrayList<ComboCategory> myCategoriesList = new ArrayList<>(myCategories);
            return myCategoriesList;
        }else {
            return new ArrayList<ComboCategory>();
        }

    }

    // Get  combos for the category id
    public List<Combo> getCombos(String categoryId) {
        for (ComboCategory comboCategory: getComboCategories()) {
            // Category ids are compared ignoring case, and the combos of the first matching
            // category are returned; with no match the result is an empty list.
            if(comboCategory.getCategory_id().equalsIgnoreCase(categoryId)){
                return  comboCategory.getCombos();
            }
        }
        return new ArrayList<Combo>();
    }

    /**
     * Create login session
     */
    public void createLoginSession(boolean isFirstTimeLogin, boolean isupdateContact,
                                   String uEmail, String uId) {

        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        // The first-login and contact-update flags are stored alongside IS_LOGIN, which checkLogin
        // and isLoggedIn later read.
        editor.putBoolean(IS_FIRST_LOGIN, isFirstTimeLogin);
        editor.putBoolean(IS_UPDATE_CONTACT, isupdateContact);

        // Storing email and id in pref
        editor.putString(KEY_MOBILE_NUMBER, uEmail);
        editor.putString(KEY_ID, uId);

        // commit changes
        editor.commit();
    }

    public  void saveOtp (String opt){
        // save in pref
        editor.putString(KEY_OTP,opt);
        // apply writes asynchronously, unlike the commit used by createLoginSession, so a read
        // straight after still sees the new OTP from memory.
        editor.apply();
    }

    public String getOtp(){
        return pref.getString(KEY_OTP,null);
    }

    public void updatePaymentMethods(List<PaymentResponse> list){


            Gson gson = new Gson();
            String json = gson.toJson(list);
            editor.putString(PAYMENT_METHOD, json);
            editor.commit();


    }

    public List<PaymentResponse>getPaymentMethods(){


            Gson gson = new Gson();
            Type type = new TypeToken<List<PaymentResponse>>() {}.getType();
            // The TypeToken keeps the generic element type, so Gson produces PaymentResponse
            // objects instead of generic maps.
            List<PaymentResponse> paymentMethods = gson.fromJson(pref.getString(PAYMENT_METHOD, ""), type);

            return paymentMethods;


    }

    /**
     * Get stored user data
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // Keys that were never saved come back as null values, and the map still holds all four
        // entries.
        user.put(KEY_MOBILE_NUMBER, pref.getString(KEY_MOBILE_NUMBER, null));
        user.put(KEY_ID, pref.getString(KEY_ID, null));
        user.put(MERCHENT_KEY, pref.getString(MERCHENT_KEY, null));
        user.put(STRIPE_MERCHENT_KEY, pref.getString(STRIPE_MERCHENT_KEY, null));


        // return user
        return user;
    }

    public String getUserId() {
        HashMap<String, String> user = new HashMap<String, String>();
        user = getUserDetails();
        // getUserDetails always puts four entries, so this branch is always taken and the result
        // is the stored id or null when none was saved.
        if (user.size() > 0)
            return user.get(KEY_ID);
        else
            return null;
    }

    public String getMobileNumber() {
        HashMap<String, String> user = new HashMap<String, String>();
        user = getUserDetails();
        if (user.size() > 0)
            return user.get(KEY_MOBILE_NUMBER);
        else
            return null;
    }

    public void setIsFirstTimeLogin(boolean isFirstLogin) {
        editor.putBoolean(IS_FIRST_LOGIN, isFirstLogin);
        editor.commit();
    }


    /**
     * Defaults to true, so a fresh install or a cleared session counts as a first login.
     */
    public boolean getIsFirstLogin() {
        return pref.getBoolean(IS_FIRST_LOGIN, true);
    }

    public String getKey() {
        HashMap<String, String> user = new HashMap<String, String>();
        user = getUserDetails();
        if (user.size() > 0)
            return user.get(MERCHENT_KEY);
        else
            return null;
    }

    /**
     * Get Delivery Address details
     */
    public HashMap<String, String> getDeliveryAddress() {
        HashMap<String, String> address = new HashMap<String, String>();
        address.put(KEY_ADDRESS, pref.getString(KEY_ADDRESS, null));
        address.put(KEY_HOUSE, pref.getString(KEY_HOUSE, null));
        address.put(KEY_LANDMARK, pref.getString(KEY_LANDMARK, null));
        address.put(KEY_PINCODE, pref.getString(KEY_PINCODE, null));
        address.put(KEY_LAT, pref.getString(KEY_LAT, null));
        address.put(KEY_LNG, pref.getString(KEY_LNG, null));
        address.put(IS_FULL_ADDRESS, pref.getString(IS_FULL_ADDRESS, null));
        address.put(FULL_ADDRESS, pref.getString(FULL_ADDRESS, null));


        // return address
        return address;
    }

    /**
     * Save Address in sharedpreference
     */
    public void setDeliverAddress(String address, String house, String landmark, String pincode,
                                  String lat, String lng, String isFullAddress) {

        // Storing address in pref
        editor.putString(KEY_ADDRESS, address);
        editor.putString(KEY_HOUSE, house);
        editor.putString(KEY_LANDMARK, landmark);
        editor.putString(KEY_PINCODE, pincode);
        editor.putString(KEY_LAT, lat);
        editor.putString(KEY_LNG, lng);
        editor.putString(IS_FULL_ADDRESS, isFullAddress);
        // The full address joins the parts that are set, as checkout shows them.
        StringBuilder fullAddress = new StringBuilder();
        // Null parts are skipped and the rest are joined with ", "; for example address "12 Main
        // St", house null, landmark "Park", pincode "560001" gives "12 Main St, Park, 560001".
        // Latitude and longitude are not included.
        for (String part : new String[]{address, house, landmark, pincode}) {
            if (part != null) {
                fullAddress.append(fullAddress.length() > 0 ? ", " : "").append(part);
            }
        }
        // With all four parts null the stored full address is the empty string rather than null.
        editor.putString(FULL_ADDRESS, fullAddress.toString());

        // commit changes
        editor.commit();
    }

    /**
     * Get Address from sharedPreference
     */
    public String getKeyAddress() {
        HashMap<String, String> address = new HashMap<String, String>();
        address = getDeliveryAddress();
        if (address.size() > 0)
            return address.get(KEY_ADDRESS);
        else
            return null;
    }

    /**
     *  Get full address flag from SharedPreference
     */
    public String getIsFullAddress() {
        HashMap<String, String> address = new HashMap<String, String>();
        address = getDeliveryAddress();
        if (address.size() > 0)
            return address.get(IS_FULL_ADDRESS);
        else
            return null;
    }
    public String getFullAddress() {
        HashMap<String, String> address = new HashMap<String, String>();
        address = getDeliveryAddress();
        // getDeliveryAddress always fills eight entries, so like the other address getters this
        // returns the stored value or null.
        if (address.size() > 0)
            return address.get(FULL_ADDRESS);
        else
            return null;
    }

    /**
     *  Get house number from sharedPref
     */
    public String getKeyHouse() {
        HashMap<String, String> address = new HashMap<String, String>();
        address = getDeliveryAddress();
        if (address.size() > 0)
            return address.get(KEY_HOUSE);
        else
            return null;
    }
    /**
     *  Get latitute from sharedPref
     */
    public String getKeyLat() {
        HashMap<String, String> address = new HashMap<String, String>();
        address = getDeliveryAddress();
        if (address.size() > 0)
            return address.get(KEY_LAT);
        else
            return null;
    }

    /**
     *  Get longitude from sharedPref
     */
    public String getKeyLng() {
        HashMap<String, String> address = new HashMap<String, String>();
        address = getDeliveryAddress();
        if (address.size() > 0)
            return address.get(KEY_LNG);
        else
            return null;
    }
    public String getKeyLandmark() {
        HashMap<String, String> address = new HashMap<String, String>();
        address = getDeliveryAddress();
        if (address.size() > 0)
            return address.get(KEY_LANDMARK);
        else
            return null;
    }
    public String getKeyPincode() {
        HashMap<String, String> address = new HashMap<String, String>();
        address = getDeliveryAddress();
        if (address.size() > 0)
            return address.get(KEY_PINCODE);
        else
            return null;
    }


    public String getStripeKey() {
        HashMap<String, String> user = new HashMap<String, String>();
        user = getUserDetails();
        if (user.size() > 0)
            return user.get(STRIPE_MERCHENT_KEY);
        else
            return null;
    }

    /**
     * Opens the main screen if the user is logged in, otherwise the login screen
     */
    public void checkLogin() {
        // Check login status
        Intent i;
        // The logged-in path adds FLAG_ACTIVITY_NEW_TASK and CLEAR_TOP, while the login path adds
        // no flags, so _context must be an Activity when the user is logged out.
        if (this.isLoggedIn()) {
            i = new Intent(_context, MainActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        } else {
            i = new Intent(_context, ActivityLogin.class);
        }

        _context.startActivity(i);

    }

    /**
     * Check whether the user is logged in
     */
    public boolean isLoggedIn() {
        // Defaults to false, so only a prior createLoginSession call makes this true.
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear removes every key in this preferences file, including the cart, delivery address,
        // OTP and cached lists. The finish call below casts _context to Activity, so this method
        // needs an Activity context.
        editor.commit();

        // After logout redirect user to Loing Activity
        Intent i = new Intent(_context, ActivityLogin.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        _context.startActivity(i);
        ((Activity) _context).finish();
    }

}
