/*
 * MainActivity is the home screen. onCreate starts FoodKiwiService unless the launching intent
 * carries a true "login" extra, asks for fine-location permission, posts the device's Firebase
 * token to the server, opens the local database and shows LibraryFragment in the main container. A
 * left navigation drawer starts other activities, and badges on its cart and offer items are
 * filled by setNavItemCount from the database, the session cart and the offers fetched over HTTP.
 * getOffer keeps the fetched offers in jsonArray, so each onResume can redraw the offer badge
 * after the asynchronous fetch has returned. onResume also rebuilds the static database helper and
 * reloads payment methods into SQLite.
 */
package com.branonex.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.branonex.R;
import com.branonex.fragments.ComboFragment;
import com.branonex.fragments.LibraryFragment;
import com.branonex.helper.SQLiteHandler;
import com.branonex.helper.SessionManager;
import com.branonex.httpConnect.Cons;
import com.branonex.httpConnect.HttpCallBack;
import com.branonex.httpConnect.HttpConnectionPost;
import com.branonex.httpConnect.HttpGetRequestService;
import com.branonex.models.PaymentResponse;
import com.branonex.notification.NotificationHandler;
import com.branonex.services.ApiClient;
import com.branonex.services.ApiInterface;
import com.branonex.services.FoodKiwiService;
import com.branonex.utilities.DBHelper;
import com.branonex.utilities.LoadImageTask;
import com.branonex.utilities.Utils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements LoadImageTask.Listener, ComboFragment.OnFragmentInteractionListener {

    /**
     * Tag under which LibraryFragment is added to main_container_wrapper, and again when the home
     * drawer item replaces the current fragment.
     */
    private static final String COLLAPSING_TOOLBAR_FRAGMENT_TAG = "collapsing_toolbar";
    private static final String SELECTED_TAG = "selected_index";
    public static String image, id;
    @SuppressLint("StaticFieldLeak")
    static DBHelper dbhelper;
    /**
     * Gates the dialog that offers to clear an existing cart in onCreate; being static, a value
     * set anywhere stays in force for later instances of this activity.
     */
    public static boolean showDialog = true;
    Toolbar toolbar;
    ImageView arrows;
    /**
     * Starts empty, so the offer check in onResume does nothing until getOffer replaces it with
     * the parsed server response.
     */
    JSONArray jsonArray = new JSONArray();
    /**
     * Stays null until onCreateOptionsMenu finds the toolbar cart counter; onResume only writes to
     * it when it is not null.
     */
    TextView count = null;
    /**
     * Both ofr and navBadge are rebound by setNavItemCount to the action view of the last item it
     * updated, so code that needs a specific item looks it up again.
     */
    TextView ofr;
    TextView navBadge;
    TextView edtprofile;
    /**
     * Loaded from the "MyAppPreferences" file in onCreate, defaulting to 0 when no value has been
     * stored.
     */
    public int quantitySum;
    private DrawerLayout drawerLayout;
    SessionManager sessionManager;
    public SQLiteHandler sqLiteHandler;
    /**
     * Overwritten for every entry in getPaymentDetails, so after a response with two entries it
     * holds the second entry's payment_method.
     */
    private static String paymentMethod;
    private static String merchentKey;
    TextView myCart;
    ImageView imagesidemenu;
    /**
     * The base image URL with the stored side-menu image path appended; when no path is stored,
     * the empty default leaves just the base URL.
     */
    String sideimageURl;
    AVLoadingIndicatorView avi;
    /**
     * The device's ANDROID_ID, read in onCreate and sent as device_id by getDATA.
     */
    String deviceId;
    /**
     * Set in registerUser; it is null when Firebase has not yet produced a token.
     */
    String refreshedToken;
    private NavigationView navigationView;
    private NavigationView right_navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // getBooleanExtra defaults to false, so an ordinary launch without the extra starts the
        // service.
        if (!getIntent().getBooleanExtra("login",false)) {
            Log.w("Nora", "MainActivity=====");
            startService(new Intent(MainActivity.this, FoodKiwiService.class));
        }

        // Read before registerUser because getDATA puts this value in the registration payload.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("BEACON SERVICE", "DEVICE ID===" + deviceId);
        // Created before registerUser, showAlertDialog and getPaymentOptions, all of which read
        // the session.
        sessionManager = new SessionManager(MainActivity.this);
        // Only requests the permission when it is not yet granted; onCreate continues without
        // waiting for the user's answer.
        checkLocationStatus();


        avi = (AVLoadingIndicatorView) findViewById(R.id.aviloader);

        new MyAsyncTask().execute();

        registerUser();
        firebaseAnalytics();

        // This LibraryFragment is added with the tag; a replace later in this method swaps in
        // another LibraryFragment without one.
        getSupportFragmentManager().beginTransaction().add(R.id.main_container_wrapper, new LibraryFragment(), COLLAPSING_TOOLBAR_FRAGMENT_TAG).commit();
        if (!Utils.isNetworkAvailable(MainActivity.this)) {
            Toast.makeText(MainActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        right_navigationView = (NavigationView) findViewById(R.id.right_navigation);
        arrows = (ImageView) findViewById(R.id.arrows);

        dbhelper = new DBHelper(this);

        // createDataBase has to run before openDataBase. An IOException is rethrown as an Error,
        // which nothing here catches, so the activity cannot start without its database.
        try {
            dbhelper.createDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        dbhelper.openDataBase();

        // The prompt appears only when the session cart already has items and showDialog is true.
        if (sessionManager.getCart().size() > 0 && this.showDialog) {
            showAlertDialog();
        }
        // Asynchronous; the offer badge is set when the response arrives, which may be after
        // onResume has run.
        getOffer();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Reads "img_sidemenu" from the preferences file named by ActivitySplash.MY_LOGO_URL,
        // defaulting to an empty path.
        String baseIMg = getSharedPreferences(ActivitySplash.MY_LOGO_URL, MODE_PRIVATE).getString("img_sidemenu", "");
        sideimageURl = Cons.BASE_IMAGE_URL + baseIMg;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("HOME");

        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_container_wrapper, new LibraryFragment());
        fragmentTransaction.commit();

        // Fetches payment methods through Retrofit and stores them in the session;
        // getPaymentDetails separately fills SQLite on every resume.
        getPaymentOptions();

        // myCart is the cart item's action view, which initializeCountDrawer styles only on
        // Lollipop and later because that method requires API 21.
        MenuItem menuItemCount = navigationView.getMenu().findItem(R.id.drawer_cart);
        myCart = (TextView) MenuItemCompat.getActionView(menuItemCount);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initializeCountDrawer();

        }
        // Exactly one of the login and logout items stays visible, chosen by whether the session
        // reports a logged-in user.
        SessionManager manager = new SessionManager(MainActivity.this);
        if (manager.isLoggedIn()) {
            navigationView.getMenu().findItem(R.id.logout).setVisible(true);
            navigationView.getMenu().findItem(R.id.login).setVisible(false);
        } else {
            navigationView.getMenu().findItem(R.id.login).setVisible(true);
            navigationView.getMenu().findItem(R.id.logout).setVisible(false);
        }
        SharedPreferences productcounts = getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE);
        quantitySum = productcounts.getInt("quantitySum", 0);
        // Sets the drawer cart badge; onResume then shows or hides it by the cart.
        setNavItemCount(R.id.drawer_cart, 3);

        View view = navigationView.getHeaderView(0);
        Log.e("MainActivity", "PREFERENCE==" + getSharedPreferences("myprefs", Context.MODE_PRIVATE).getString("username", ""));

        // The preceding setNavItemCount call left ofr on the cart item, so it is rebound to the
        // offer item and hidden until getOffer finds at least one offer.
        ofr = (TextView) navigationView.getMenu().findItem(R.id.drawer_offer).getActionView();
        ofr.setVisibility(View.GONE);

        // The arrow closes the right-hand (END) drawer, the one the toolbar's category item opens.
        arrows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(GravityCompat.END);
                Log.e("MainActivity", "onClick");
            }
        });
        // Returning true marks the tap as handled; an id not listed falls through and returns
        // false. Most items start an activity and close the left drawer.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.drawer_home:
                        // Re-selecting the already-checked home item only closes the drawer, so
                        // the fragment is not recreated.
                        if (!menuItem.isChecked()) {
                            menuItem.setChecked(true);
                            getSupportFragmentManager().beginTransaction().replace(R.id.main_container_wrapper, new LibraryFragment(), COLLAPSING_TOOLBAR_FRAGMENT_TAG).commit();
                        }
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;

                    case R.id.drawer_gallery:
                        Intent galleryIntent = new Intent(getApplicationContext(), ActivityGallery.class);
                        startActivity(galleryIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;

                    case R.id.drawer_cart:
                        Intent cartIntent = new Intent(getApplicationContext(), ActivityCartNew.class);
                        startActivity(cartIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;

                    case R.id.drawer_orders:
                        Intent ordersIntent = new Intent(getApplicationContext(), ActivityOrders.class);
                        startActivity(ordersIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;

                    case R.id.drawer_offer:
                        Intent offerIntent = new Intent(getApplicationContext(), ActivityOffer.class);
                        startActivity(offerIntent);
                        // Opening the offers screen hides the offer badge until getOffer or
                        // onResume makes it visible again.
                        ofr.setVisibility(View.GONE);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;

                    case R.id.drawer_location:
                        Intent locationIntent = new Intent(getApplicationContext(), ActivityLocation.class);
                        startActivity(locationIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;
                    case R.id.drawer_booking:
                        Intent intent = new Intent(getApplicationContext(), TableBooking.class);
                        startActivity(intent);
                        Log.e("MainActivity", "ONCLICK+======");
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;
                    case R.id.drawer_check_in:
                        Intent checkInIntent = new Intent(getApplicationContext(), CheckInActivity.class);
                        startActivity(checkInIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;
                    case R.id.drawer_today_offer:
                        Intent todayOfferIntent = new Intent(getApplicationContext(), OfferActivity.class);
                        startActivity(todayOfferIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;
                    case R.id.drawer_menu:
                        // Starts a new MainActivity without the "login" extra, so its onCreate
                        // starts the service and registers the token again.
                        Intent menuIntent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(menuIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;
                    case R.id.drawer_reservation:
                        Intent reservationIntent = new Intent(getApplicationContext(), ActivityReservation.class);
                        startActivity(reservationIntent);
                        Log.e("MainActivity", "ONCLICK+======");
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;
                    case R.id.drawer_business:
                        Intent i = new Intent(getApplicationContext(), BusinessActivity.class);
                        startActivity(i);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;
                    case R.id.drawer_info:
                        Intent infoIntent = new Intent(getApplicationContext(), ActivityTabInformation.class);
                        startActivity(infoIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;
                    case R.id.drawer_combo:
                        return true;

                    case R.id.logout:
                        // Logout is left entirely to SessionManager, and the drawer is not closed
                        // here.
                        new SessionManager(MainActivity.this).logoutUser();
                        return true;
                    case R.id.login:
                        Intent loginIntent = new Intent(MainActivity.this, ActivityLogin.class);
                        startActivity(loginIntent);
                        // finish removes this screen, so going back from the login screen does not
                        // return to it.
                        finish();
                        return true;
                    case R.id.drawer_coupon_wallet:
                        Intent couponWalletIntent = new Intent(getApplicationContext(), CouponWallet.class);
                        // The coupon screen receives the string "true", not a boolean, under the
                        // "wallet" key.
                        couponWalletIntent.putExtra("wallet","true");
                        startActivity(couponWalletIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;

                    case R.id.drawer_reward_wallet:
                        Intent rewardWalletIntent = new Intent(getApplicationContext(), RewardWalletActivity.class);
                        startActivity(rewardWalletIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        return true;
                }

                return false;
            }
        });
    }

    /**
     * Runs asynchronously through Retrofit, whose callbacks arrive on the main thread on Android.
     * Only a successful response with a non-null body is saved with updatePaymentMethods; an error
     * status, a null body or a network failure is only logged, and any stored methods are left as
     * they were.
     */
    private void getPaymentOptions() {
        ApiInterface apiService;
        apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<PaymentResponse>> call = apiService.getPaymentMethod();
        call.enqueue(new Callback<List<PaymentResponse>>() {
            @Override
            public void onResponse(Call<List<PaymentResponse>> call, Response<List<PaymentResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        sessionManager.updatePaymentMethods(response.body());

                        Log.w("Nora", "Response of PaymentList===body==success===" + response.body().toString());

                    } else {
                        Log.w("Nora", "Response of PaymentList===body==null=");
                    }
                } else {
                    Log.w("Nora", "Response of PaymentList===error=");
                }
            }

            @Override
            public void onFailure(Call<List<PaymentResponse>> call, Throwable t) {
                Log.w("Nora", "Response of PaymentList===fail=" + t.getMessage());
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }

    private void CheckGpsStatus() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (GpsStatus == true) {
        } else {
            buildAlertMessageNoGps();
        }
    }

    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends a GET to Cons.GET_PAYMENT and, when the result is not null, rebuilds the SQLite
     * payment table from the JSON array. Each entry's payment_method, key and id become one row,
     * so a response with two objects leaves two rows. A missing field or malformed JSON throws
     * JSONException, which ends the loop and keeps only the rows added before it.
     */
    private void getPaymentDetails() {
        new HttpGetRequestService("GET", new HttpCallBack() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void postExecute(String result) {
                Log.e("MainActivity", "Response ===" + result);
                if (result != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        sqLiteHandler = new SQLiteHandler(MainActivity.this);
                        // Every onResume calls this, so deleting first keeps repeated fetches from
                        // adding the same rows again.
                        sqLiteHandler.deleteAllPaymentMethods();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            merchentKey = object.getString("key");
                            paymentMethod = object.getString("payment_method");
                            Log.e("MainActivity", "PAYMENT METHOD===" + paymentMethod);
                            sqLiteHandler.addPaymentMethods(object.getString("payment_method"), object.getString("key"), object.getString("id"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void preExecute() {
            }
        }).execute(Cons.GET_PAYMENT);
    }

    /**
     * Fetches Cons.HOME_GET_OFFER and keeps the parsed array in the jsonArray field for onResume.
     * With three offers the offer badge becomes visible and shows "3"; an empty array leaves the
     * badge as it was, and a null result shows an error toast instead.
     */
    private void getOffer() {

        new HttpGetRequestService("GET", new HttpCallBack() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void postExecute(String result) {
                Log.e("MainActivity", "Response ===" + result);
                if (result != null) {

                    try {
                        jsonArray = new JSONArray(result);
                        Log.e("MainActivity", "Response ===" + jsonArray.length());

                        if (jsonArray.length() > 0) {
                            // Looked up again because ofr may still point at the cart item from an
                            // earlier setNavItemCount call.
                            ofr = (TextView) navigationView.getMenu().findItem(R.id.drawer_offer).getActionView();
                            ofr.setVisibility(View.VISIBLE);
                            setNavItemCount(R.id.drawer_offer, jsonArray.length());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Internal Server Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void preExecute() {
            }
        }).execute(Cons.HOME_GET_OFFER);
    }

    /**
     * Uses request code 1. When the permission is already granted nothing is requested.
     */
    public void checkLocationStatus() {
        //check permission
        boolean permi = checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MainActivity.this);
        if (permi == false) {
            //request permission
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, 1, MainActivity.this);
        }
    }

    //check permission here
    private boolean checkPermission(String permission, Context context) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    //request permission here
    private void requestPermission(String permission, int req, Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, req);
    }

    /**
     * initializeApp runs before FirebaseInstanceId is used. The payload from getDATA is then
     * posted to Cons.TOKEN_API, and a non-null reply is only logged. Any exception raised while
     * doing this is caught and ignored, so a failed registration never stops onCreate.
     */
    public void registerUser() {
        try {
            FirebaseApp.initializeApp(MainActivity.this);
            refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.w("Nora", "refreshedToken received==" + (refreshedToken != null));
            new HttpConnectionPost(getDATA(), new HttpCallBack() {
                @Override
                public void preExecute() {

                }

                @Override
                public void postExecute(String result) {
                    if (result != null) {
                        Log.w("Nora", "refreshedToken==" + result);
                    }

                }
            }, Cons.TOKEN_API).execute();
        } catch (Exception e) {

        }
    }


    /**
     * Builds {"id", "token_id", "device_id"} from the session user id, the Firebase token and
     * ANDROID_ID. On Android, JSONObject.put with a null value removes the key, so a null token
     * gives a payload with no token_id field.
     */
    public JSONObject getDATA() {
        JSONObject Data = new JSONObject();
        try {
            Data.put("id", sessionManager.getUserId());
            Data.put("token_id", refreshedToken);
            Data.put("device_id", deviceId);
            Log.e("Karim", "refs iD" +sessionManager.getUserId());
            Log.e("Karim", "refs DeviceID" +deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Data;
    }

    /**
     * Recreates and reopens the database on every resume so the cart badge reflects changes made
     * on other screens; the previous helper is closed first.
     */
    @Override
    protected void onResume() {
        // Steps in order: close the previous helper, create a new one, warn when offline, start
        // the payment refresh, create and open the database, then redraw the toolbar counter, the
        // cart badge and the offer badge.
        super.onResume();
        if (dbhelper != null) {
            dbhelper.close();
        }
        dbhelper = new DBHelper(MainActivity.this);

        if (!Utils.isNetworkAvailable(MainActivity.this)) {
            Toast.makeText(MainActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
        getPaymentDetails();
        try {
            dbhelper.createDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        dbhelper.openDataBase();
        // The toolbar counter shows the number of entries in the session cart, not the summed
        // quantity used for the drawer badge.
        if (count != null) {
            count.setText(sessionManager.getCart().size() + "");
        }
        // The cart badge: getOffer's setNavItemCount leaves navBadge on the offer item.
        navBadge = (TextView) navigationView.getMenu().findItem(R.id.drawer_cart).getActionView();
        // Visibility follows the number of database rows, while the number shown comes from
        // sessionManager.getCartCount; an empty table hides the badge without changing its text.
        if (dbhelper.getAllData().size() <= 0) {
            navBadge.setVisibility(View.GONE);
        } else {
            navBadge.setVisibility(View.VISIBLE);
            setNavItemCount(R.id.drawer_cart, sessionManager.getCartCount());
        }
        // Repeats getOffer's badge update from the stored array, which is still empty if the offer
        // request has not returned yet.
        if (jsonArray.length() > 0) {
            ofr = (TextView) navigationView.getMenu().findItem(R.id.drawer_offer).getActionView();
            ofr.setVisibility(View.VISIBLE);
            setNavItemCount(R.id.drawer_offer, jsonArray.length());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initializeCountDrawer() {
        myCart.setTextColor(getResources().getColor(R.color.white));
        myCart.setWidth(65);
        myCart.setHeight(-5);
        myCart.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    /**
     * After this call both ofr and navBadge refer to the action view of itemId. A count of zero or
     * below clears the text, so 3 shows "3" and 0 shows nothing.
     */
    private void setNavItemCount(int itemId, int count) {
        ofr = (TextView) navigationView.getMenu().findItem(itemId).getActionView();
        navBadge = (TextView) navigationView.getMenu().findItem(itemId).getActionView();
        navBadge.setText(count > 0 ? String.valueOf(count) : null);
        ofr.setText(count > 0 ? String.valueOf(count) : null);
        // The circle background is applied on every call, even when the count is zero and the text
        // is cleared.
        navBadge.setBackground(getResources().getDrawable(R.drawable.drawable_circle));
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Yes clears every order through the
     * session; No only closes the dialog and keeps the cart.
     */
    public void showAlertDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle(R.string.confirm);

        alertDialog.setMessage(getString(R.string.db_exist_alert));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.option_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sessionManager.clearAllOrders();
            }
        });

        alertDialog.setNegativeButton(getString(R.string.option_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        }else {

            SharedPreferences logPref = getSharedPreferences(ActivityLogin.LOGIN, MODE_PRIVATE);
            SharedPreferences.Editor eLog = logPref.edit();
            eLog.clear();
            eLog.apply();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.search, menu);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.create_own) {
                View view = item.getActionView();
                if (view != null) {
                    count = (TextView) view.findViewById(R.id.count);
                    if (count != null) {
                        count.setText((sessionManager.getCartCount()) + "");
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getApplicationContext(), ActivityCartNew.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        }

        menu.findItem(R.id.category_drawer)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Returning false lets the normal menu handling, including
                        // onOptionsItemSelected, continue after the right drawer opens.
                        drawerLayout.openDrawer(Gravity.RIGHT);
                        return false;
                    }
                });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Logs a SELECT_CONTENT event for this screen, turns analytics collection on and sets the
     * session minimum and timeout, both given in milliseconds: 5000 ms, and 1000000 ms (about 16.7
     * minutes).
     */
    private void firebaseAnalytics() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "main_activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "MainActivity");
        NotificationHandler.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        NotificationHandler.getFirebaseAnalytics().setAnalyticsCollectionEnabled(true);
        NotificationHandler.getFirebaseAnalytics().setMinimumSessionDuration(5000);
        NotificationHandler.getFirebaseAnalytics().setSessionTimeoutDuration(1000000);
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        imagesidemenu.setImageBitmap(bitmap);
        imagesidemenu.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 320, 140, false));
    }

    @Override
    public void onError() {
        Toast.makeText(MainActivity.this, "Error Loading Image !", Toast.LENGTH_SHORT).show();
    }
}
