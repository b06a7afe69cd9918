/*
 * Shows one menu item passed in through the static menuData that start() sets, lets the user tick
 * extras and dietary options, and adds the item with a chosen quantity to the cart kept by
 * SessionManager. onCreate first fills the screen from menuData through setData. It then starts
 * getDataTask, which fetches the item's detail on a background thread with parseJSONData;
 * onPostExecute either redraws name, image, price and description or shows txtAlert. Ticking
 * extras runs the ComboListener's setAmount, which copies the static total_price into Menu_price
 * and appends the checked extra names to Menu_name. inputDialog later builds the Cart entry from
 * those same fields, so whatever setAmount last wrote is what gets added.
 */
package com.branonex.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.branonex.Config;
import com.branonex.R;
import com.branonex.adapters.AdapterSubMenuItem;
import com.branonex.datamanger.DataManager;
import com.branonex.datamanger.TaxAndCurrencyDataManager;
import com.branonex.helper.SessionManager;
import com.branonex.model.Cart;
import com.branonex.models.MenuData;
import com.branonex.models.ResponseData;
import com.branonex.models.SubMenuItem;
import com.branonex.models.TaxAndCurrencyData;
import com.branonex.services.ApiClient;
import com.branonex.services.ApiInterface;
import com.branonex.utilities.Utils;
import com.branonex.utils.ComboListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityMenuDetail extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Shared across instances; each Add in the quantity dialog overwrites it with the typed
     * amount, then with the merged cart quantity when the item is already in the cart.
     */
    public static int quantity;
    /**
     * Read by setAmount through Double.parseDouble, so it must always hold a plain number; start()
     * resets it to "0" for each newly opened item.
     */
    public static String total_price="0";
    CoordinatorLayout coordinatorLayout;
    TextView txtName, txtPrice, txtDescription, txtAlert;
    ImageView imageView;
    ProgressBar progressBar;
    String MenuDetailAPI;
    /**
     * Unit price written to the cart. It comes from menuData in onCreate, is replaced by the
     * server price in parseJSONData, and by total_price whenever setAmount runs.
     */
    double Menu_price;
    /**
     * 0 means the detail load succeeded, 1 means it failed; written on the background thread and
     * read in getDataTask.onPostExecute.
     */
    int IOConnect = 0;
    String Menu_ID, Menu_image, Menu_description,menu_status;
    String Menu_name;
    int serve_for;
    String menuImage;
    final Context context = this;
    private SessionManager sessionManager;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    DataManager dataManager;
    TaxAndCurrencyData taxAndCurrencyData;
    AdapterSubMenuItem adapterSubMenuItem;
    ComboListener comboListener;
    /**
     * Static so start() can clear it before the activity exists; the adapter shows these items,
     * and setAmount and onPostExecute read their checked state.
     */
    public static ArrayList<SubMenuItem> subMenuItemArrayList = new ArrayList<>();
    TaxAndCurrencyDataManager taxAndCurrencyDataManager;
    /**
     * Currency prefix for every price text; stays empty when the tax and currency store has no
     * value.
     */
    String  curreny = "";
    /**
     * Handed over by start() instead of through Intent extras, so it must be set before this
     * screen opens; onCreate and setData check it for null, and onChoiceCheckBox relies on its
     * catch.
     */
    static MenuData menuData;
    LinearLayout layout;
    CheckBox checkbox_choice, checkbox_choice2;
    /**
     * Both start false and change only through the checkbox listeners set in onChoiceCheckBox; the
     * Add button reads them when building the Cart.
     */
    boolean vegan_check, gluten_check;

    /**
     * Clears the shared price and submenu list before launching. onCreate clears
     * subMenuItemArrayList again before it fills it with this item's extras.
     */
    public static void start(Context context, MenuData menuData) {
        // Stored in the static field because the Intent below carries no extras; the new instance
        // reads it in onCreate.
        ActivityMenuDetail.menuData = menuData;
        total_price="0";
        subMenuItemArrayList.clear();
        context.startActivity(new Intent(context, ActivityMenuDetail.class));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        sessionManager = new SessionManager(ActivityMenuDetail.this);
        Log.d("Log", "Working in Normal Mode, RTL Mode is Disabled");

        imageView = (ImageView) findViewById(R.id.imgPreview);
        txtName = (TextView) findViewById(R.id.txtName);
        txtPrice = (TextView) findViewById(R.id.txtPrice);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        progressBar = (ProgressBar) findViewById(R.id.prgLoading);
        txtAlert = (TextView) findViewById(R.id.txtAlert);
        checkbox_choice = (CheckBox) findViewById(R.id.checkbox_choice);
        checkbox_choice2 = (CheckBox) findViewById(R.id.checkbox_choice2);
        // Needs both checkboxes bound just above, and reads menuData, so it must come after
        // findViewById for them.
        onChoiceCheckBox();

        layout = (LinearLayout) findViewById(R.id.layout);

        // The extras block is shown whenever submenu_list is non-null, even if parsing it fails.
        // The list is static, so a screen re-created without start() would otherwise add them twice.
        subMenuItemArrayList.clear();
        if (menuData != null && menuData.getSubmenu_list() != null) {
            // Submenu items come as parallel name and price arrays
            try {
                // Example: {"Item_name":["Cheese","Bacon"],"Item_price":["1","2"]} yields the
                // items (Cheese, 1) and (Bacon, 2). If Item_price is missing or shorter than
                // Item_name, get throws JSONException, which is caught below, so the items added
                // before the failure stay in the list.
                JSONObject map = new JSONObject(menuData.getSubmenu_list());
                if (map.has("Item_name")) {
                    JSONArray itemNameArray = map.getJSONArray("Item_name");
                    JSONArray itemPriceArray = map.getJSONArray("Item_price");
                    for (int i = 0; i < itemNameArray.length(); i++) {
                        SubMenuItem subMenuItem = new SubMenuItem(itemNameArray.get(i).toString(), itemPriceArray.get(i).toString());
                        Log.e("a", "onCreate Name: " + subMenuItem.getName());
                        Log.e("a", "onCreate Price: " + subMenuItem.getPrice());
                        subMenuItemArrayList.add(subMenuItem);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            layout.setVisibility(View.VISIBLE);

        }

        // The listener is also stored in comboListener within this expression, so onPostExecute
        // can run setAmount again after the detail load.
        adapterSubMenuItem = new AdapterSubMenuItem(ActivityMenuDetail.this,subMenuItemArrayList, comboListener = new ComboListener() {
            @Override
            public void setAmount() {

                Log.e("a","setAmount: "+total_price);
                // The prefix is the currency loaded below, before any extra can be tapped.
                txtPrice.setText( curreny+total_price);
                // Only the price from total_price is used; the base price from menuData or the
                // server is replaced here.
                Menu_price=Double.parseDouble(total_price);
                if(menuData!=null)
                {
                    // Menu_name is reset to the base name before the checked extras are appended,
                    // so calling setAmount repeatedly gives the same result. Example: base
                    // "Burger" with Cheese and Bacon checked becomes "Burger  Cheese  Bacon",
                    // joined by two spaces.
                    Menu_name = menuData.getMenu_name();
                }

                for(int i = 0;i<subMenuItemArrayList.size();i++)
                {
                    if(subMenuItemArrayList.get(i).isChecked())
                        Menu_name=Menu_name+"  "+subMenuItemArrayList.get(i).getName();

                }

            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(ActivityMenuDetail.this);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapterSubMenuItem);

        recyclerView.setNestedScrollingEnabled(true);

        dataManager = new DataManager(context);
        // The currency symbol is read from locally stored data, not from the network, so it is
        // already set when setData runs at the end of onCreate.
        taxAndCurrencyDataManager = dataManager.getTaxAndCurrencyDataManager();
        if(taxAndCurrencyDataManager.getCurrencyData() !=null && taxAndCurrencyDataManager.getCurrencyData().getValue() != null)
            curreny = taxAndCurrencyDataManager.getCurrencyData().getValue();


        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.btnAdd);
        // Same quantity dialog as the buy entry in the options menu.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputDialog();

            }
        });

        com.github.clans.fab.FloatingActionButton buy = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.cart);
        buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getApplicationContext(), ActivityCartNew.class));
            }
        });

        com.github.clans.fab.FloatingActionButton checkout = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.checkout);
        checkout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getApplicationContext(), ActivityReservation.class));
            }
        });

        // Double.parseDouble needs menuData's price to be a numeric string; a null or non-numeric
        // price throws here.
        if (menuData != null) {
            Menu_ID = String.valueOf(menuData.getMenu_id());
            Menu_name = menuData.getMenu_name();
            Menu_image = menuData.getMenu_image();
            Menu_price = Double.parseDouble(menuData.getPrice());
        }

        Log.e("Nora", "MENU_ID==activity menu detail=====" + Menu_ID);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Makes the toolbar's up arrow appear; tapping it reaches the android.R.id.home case,
            // which finishes the activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The title starts empty because the expanded header already shows txtName; the offset
        // listener below sets it only when the bar is fully collapsed.
        collapsingToolbarLayout.setTitle("");

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);

        // scrollRange is read once, on the first offset event, when the layout is measured. The
        // bar is fully collapsed when scrollRange + verticalOffset is 0, e.g. range 300 and offset
        // -300. isShow ensures the title is cleared once on leaving that state rather than on
        // every scroll step.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(Menu_name);
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle("");
                    isShow = false;
                }
            }
        });

        // Built once from Menu_ID; parseJSONData reads it later on the background thread.
        MenuDetailAPI = Config.ADMIN_PANEL_URL + "/api/get-menu-detail.php?accesskey=" + Utils.ACCESS_KEY + "&menu_id="+ Menu_ID;

        setData();
        new getDataTask().execute();
    }

    /**
     * Shows the screen at once from the current fields and menuData. The price comes from one of
     * three sources: minimum_price when both submenu_list and minimum_price are non-null,
     * minimum_price is not "false" and submenu_list is non-empty; Menu_price when both are
     * non-null but one of those other checks fails; and menuData's raw price string when either is
     * null. Example: currency "$", submenu_list "{...}", minimum_price "4.5" shows "$4.5".
     * Menu_price is a double, so 10 shows as "10.0".
     */
    private void setData() {
            coordinatorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            Log.d("Pavel", "setData: url---" + Config.ADMIN_PANEL_URL +"/"+ Menu_image);
            // Picasso loads the image asynchronously and shows the placeholder until it arrives;
            // the path is joined to the admin panel URL with a slash.
            Picasso.with(getApplicationContext())
                    .load(Config.ADMIN_PANEL_URL +"/"+ Menu_image)
                    .placeholder(R.drawable.ic_loading)
                    .into(imageView);
            txtName.setText(Menu_name);
        if(menuData!=null) {
            Log.v("Nora", "getSubmenu_list===" + menuData.toString());
            if (menuData.getSubmenu_list() != null && menuData.getMinimum_price() != null ) {
                if (!(menuData.getMinimum_price().equalsIgnoreCase("false"))) {
                    if (menuData.getSubmenu_list() != null) {
                        if (!menuData.getSubmenu_list().equalsIgnoreCase("")) {
                            txtPrice.setText(String.format("%s%s", curreny, menuData.getMinimum_price()));
                        } else {
                            txtPrice.setText(String.format("%s%s", curreny, Menu_price));
                        }
                    } else {
                        txtPrice.setText(String.format("%s%s", curreny, Menu_price));
                    }
                } else {
                    txtPrice.setText(String.format("%s%s", curreny, Menu_price));
                }

            } else {
               txtPrice.setText(String.format("%s%s", curreny, menuData.getPrice()));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                // Menu_description is set only by parseJSONData, so it is null until the detail
                // request has finished, and after it failed; the text is then shared without it.
                String stringWithoutTags = Menu_description == null ? "" : Html.fromHtml(Menu_description).toString();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the name, the description without HTML tags, the
                // share_content string and a store link built from this app's package name. After
                // break the method returns the superclass result.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, Menu_name + "\n" + stringWithoutTags + "\n" + getResources().getString(R.string.share_content) + "https://play.google.com/store/apps/details?id=" + getPackageName());
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                break;

            case R.id.buy:
                // Each cart-related menu entry returns true so the superclass never also handles
                // it.
                inputDialog();
                return true;

            case R.id.checkout:
                startActivity(new Intent(getApplicationContext(), ActivityReservation.class));
                return true;

            case R.id.cart:
                startActivity(new Intent(getApplicationContext(), ActivityCart.class));
                return true;


            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a quantity dialog whose Add button creates a Cart entry from the current Menu_ID,
     * Menu_name, Menu_image and Menu_price plus the dietary flags. It then either adds the entry
     * through SessionManager or merges it with an existing entry that has the same id.
     */
    public void inputDialog() {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View view = layoutInflaterAndroid.inflate(R.layout.input_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(view);

        final EditText edtQuantity = (EditText) view.findViewById(R.id.userInputDialog);
        final Button add_button = (Button) view.findViewById(R.id.add_qnt);
        final Button subtract_button = (Button) view.findViewById(R.id.subtract_qnt);
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0, as in the menu grid's quantity dialog.
                int value = edtQuantity.getText().toString().equalsIgnoreCase("") ? 0 : Integer.parseInt(edtQuantity.getText().toString());
                value = value + 1;
                edtQuantity.setText(value+"");
            }
        });
        subtract_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = edtQuantity.getText().toString().equalsIgnoreCase("") ? 0 : Integer.parseInt(edtQuantity.getText().toString());
                value = value - 1;
                // The minus button never goes below 0.
                if(value<0)
                    value=0;
                edtQuantity.setText(value+"");
            }
        });

        // The dialog closes only through its buttons, so every close goes through Add or Cancel.
        alertDialogBuilder.setCancelable(false);

        // Allows at most three digits, and the number input type accepts digits only, so parseInt
        // sees values 0 to 999 when the text is typed.
        edtQuantity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        edtQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);

        alertDialogBuilder.setPositiveButton(Html.fromHtml("<font color='#FFFFFF'>Add</font>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogBox, int id) {
                        // An empty field closes the dialog without touching the cart.
                        if (edtQuantity.getText().toString().equalsIgnoreCase("")) {
                            dialogBox.cancel();
                            return;
                        }
                        quantity = Integer.parseInt(edtQuantity.getText().toString());

                        final Cart cart = new Cart();
                        cart.setItem_id(Menu_ID);
                        // The id combines item id and the current name, which includes any checked
                        // extras, so the same item with other extras gets its own cart entry.
                        // Example: "12" + "Burger  Cheese" gives "12Burger  Cheese".
                        cart.setId(Menu_ID + Menu_name);
                        cart.setMenu_name(Menu_name);
                        cart.setQuantity(edtQuantity.getText().toString());
                        cart.setType("menu");
                        cart.setImage(Menu_image);
                        cart.setPrice(String.valueOf(Menu_price));
                        if(vegan_check==true) {
                            cart.setVegan_check(true);
                            Log.e("a", "onClick veg: VeganCheck");
                            cart.setVegan("VEGAN ONLY");
                        }
                        if(gluten_check==true) {
                            cart.setGluten_check(true);
                            Log.e("a", "onClick glu: GlutenCheck");
                            cart.setGluten_free("GLUTEN FREE");
                        }
                        if(vegan_check==true&&gluten_check==true) {
                         cart.setBoth_check(true);
                        }
                        Log.e("a", "voo vegan "+cart.getVegan() );
                        Log.e("a", "voo vegan "+cart.getVegan() );
                        Log.e("a", "voo vegan "+cart.getVegan() );
                        Log.e("a", "voo gluten "+cart.getGluten_free() );
                        Log.d("Pavel", "onClick: quantity==" + quantity);
                        Log.d("Pavel", "onClick: Menu_price==" + Menu_price);
                        // This local variable shadows the static total_price, so the shared value
                        // used by setAmount is not changed here. Example: Menu_price 4.5 and
                        // quantity 3 store "13.5".
                        String total_price = String.valueOf(Menu_price * quantity);
                        Log.d("Pavel", "onClick: total_price==" + total_price);
                        cart.setTotal_price(total_price);

                        String quant = edtQuantity.getText().toString();

                        if (!quant.equalsIgnoreCase("")) {
                            quantity = Integer.parseInt(quant);

                            Toast.makeText(getApplicationContext(), "Success add product to cart", Toast.LENGTH_SHORT).show();

                            // When an entry with this id exists, the quantities are added and the
                            // total uses the stored unit price. Example: stored quantity 2 at
                            // "4.5" plus 3 typed gives quantity 5 and total 22.5. The new entry
                            // then replaces the stored one through updateCart.
                            if (sessionManager.isFavoriteExist(cart.getId())) {
                                Cart previousCart = sessionManager.getPreviousCart(cart.getId());
                                quantity = Integer.parseInt(previousCart.getQuantity()) + Integer.parseInt(quant);
                                double previousPrice= Double.parseDouble(previousCart.getPrice());
                                cart.setQuantity(String.valueOf(quantity));
                                cart.setTotal_price(""+(previousPrice*quantity));
                                sessionManager.updateCart(cart);
                            } else {
                                Log.d("Pavel", "onResponse: cart==" + cart.toString());
                                sessionManager.addToCart(cart);
                            }
                        } else {
                            dialogBox.cancel();
                        }
                    }
                });


        alertDialogBuilder.setNegativeButton(Html.fromHtml("<font color='#FF6347'>Cancel</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        dialogBox.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // A transparent window background lets the inflated layout's own background and corners
        // show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Asks the server through the Retrofit ApiInterface whether this menu item is available, with
     * type "menu". Retrofit runs the callbacks on the main thread, so the Toasts and
     * SessionManager calls happen there. Status "1" runs the same add-or-merge logic as the
     * quantity dialog; any other status shows the server's message.
     */
    private void checkAvailability(final String quant, final DialogInterface dialogBox, final String total_price, final Cart cart) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseData> call = apiInterface.get_item_availability(Menu_ID, "menu");

        call.enqueue(new Callback<ResponseData>() {
            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {

                if (response.isSuccessful()) {
                    if (response.body().getStatus().equalsIgnoreCase("1")) {

                        if (!quant.equalsIgnoreCase("")) {
                            quantity = Integer.parseInt(quant);

                            Toast.makeText(getApplicationContext(), "Success add product to cart", Toast.LENGTH_SHORT).show();

                            if (sessionManager.isFavoriteExist(cart.getId())) {
                                Cart previousCart = sessionManager.getPreviousCart(cart.getId());
                                quantity = Integer.parseInt(previousCart.getQuantity()) + Integer.parseInt(quant);
                                double previousPrice= Double.parseDouble(previousCart.getPrice());
                                cart.setQuantity(String.valueOf(quantity));
                                cart.setTotal_price(""+(previousPrice*quantity));
                                sessionManager.updateCart(cart);
                            } else {
                                Log.d("Pavel", "onResponse: cart==" + cart.toString());
                                sessionManager.addToCart(cart);
                            }
                        } else {
                            dialogBox.cancel();
                        }
                    } else {
                        Toast.makeText(ActivityMenuDetail.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {
                // A network or conversion failure shows the error text with a retry hint and
                // leaves the cart unchanged.
                Toast.makeText(ActivityMenuDetail.this, t.getLocalizedMessage() + "\n Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Blocking HTTP GET, so it must run off the main thread; getDataTask calls it from
     * doInBackground. Connect and read timeouts are 15 seconds each. The lines are joined without
     * separators before parsing, which is harmless for JSON. The expected shape is
     * {"data":[{"menu_detail":{...}}]}.
     */
    public void parseJSONData() {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            //Timeout Limit
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);
            HttpGet httpGet = new HttpGet(MenuDetailAPI);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream is = httpEntity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;

            String result = "";
            while ((line = reader.readLine()) != null) {
                result = result + line;
            }
            reader.close();
            httpClient.getConnectionManager().shutdown();

            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // An empty "data" (no such menu on the server) is a failed load too.
            if (jsonArray.length() == 0)
                IOConnect = 1;
            // Each element overwrites the same fields, so with several entries the last one wins.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                JSONObject objMenuDetail = object.getJSONObject("menu_detail");

                Menu_image = objMenuDetail.getString("menu_image");
                // This replaces any extras that setAmount appended to Menu_name, until setAmount
                // runs again; onPostExecute runs it again for an extra checked meanwhile.
                Menu_name = objMenuDetail.getString("menu_name");
                // Locale.ENGLISH keeps '.' as the decimal separator so Double.valueOf can read the
                // formatted text back; "#.##" keeps at most two decimals, e.g. 3.14159 becomes
                // 3.14 and 7.5 stays 7.5.
                DecimalFormat f = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
                f.applyPattern("#.##");
                Menu_price= Double.valueOf( f.format(objMenuDetail.getDouble("price")));
                menu_status= objMenuDetail.getString("menu_status");
                // Held as HTML; onPostExecute and the share action turn it into plain text with
                // Html.fromHtml.
                Menu_description = objMenuDetail.getString("menu_description");

                serve_for = objMenuDetail.getInt("serve_for");
                Log.e("Nora", "ACTIVITY Menu_name===" + Menu_name);
                Log.e("Nora", "ACTIVITY Menu_image===" + Menu_image);
                Log.e("Nora", "ACTIVITY Menu_description===" + Menu_description);
                Log.e("MENUDETAILS=====", String.valueOf(Menu_price));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // An IOException or a JSON error marks the load as failed. A JSON error leaves whatever
            // fields were already set.
            IOConnect = 1;
            e.printStackTrace();
        } catch (JSONException e) {
            IOConnect = 1;
            e.printStackTrace();
        }
    }

    /**
     * Downloads an image from the URL passed as the first argument and decodes it into a Bitmap.
     * It writes the Bitmap as a quality-100 JPEG into a folder named after app_name under the
     * external storage root, then asks the media scanner to index the file. A non-cancelable
     * progress dialog stays up until onPostExecute dismisses it.
     */
    public class SaveTask extends AsyncTask<String, String, String> {
        File file;
        Bitmap bmImg = null;
        URL myFileUrl;

        private Context context;
        private ProgressDialog pDialog;

        public SaveTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Downloading Image ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... value) {
            try {
                myFileUrl = new URL(value[0]);
                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                bmImg = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // The file name is the last segment of the URL path with an "Image__" prefix, e.g.
                // ".../upload/pic.jpg" becomes "Image__pic.jpg".
                String fileName = myFileUrl.getPath().substring(myFileUrl.getPath().lastIndexOf('/') + 1);
                File sdCardRoot = Environment.getExternalStorageDirectory();
                File dir = new File(sdCardRoot.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/");
                // mkdirs creates missing parent folders and does nothing when the folder already
                // exists.
                dir.mkdirs();
                String imageFileName = "Image__" + fileName;
                file = new File(dir, imageFileName);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                bmImg.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                String imagePath = file.toString();
                String[] filePath = {imagePath};
                MediaScannerConnection.scanFile(ActivityMenuDetail.this, filePath, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
            Toast.makeText(getApplicationContext(), "Image Saved Succesfully", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    /**
     * Runs parseJSONData off the main thread. onPostExecute runs on the main thread, where the
     * views can be touched, and AsyncTask makes the fields written in the background visible
     * there.
     */
    public class getDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            parseJSONData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Menu_name is already set from menuData in onCreate, so only a failed load (an
            // IOException, a JSON error or an empty "data") leads to the alert.
            if (Menu_name != null && IOConnect == 0) {
                // Repeats setData's price choice with the server values. The one difference: when
                // submenu_list or minimum_price is null, the server's Menu_price is shown instead
                // of menuData's price string.
                coordinatorLayout.setVisibility(View.VISIBLE);
                Picasso.with(getApplicationContext())
                        .load(Config.ADMIN_PANEL_URL +"/"+ Menu_image)
                        .placeholder(R.drawable.ic_loading)
                        .into(imageView);
                txtName.setText(Menu_name);
                if (menuData != null) {
                    Log.v("Nora", "getSubmenu_list===" + menuData.toString());
                    if (menuData.getSubmenu_list() != null && menuData.getMinimum_price() != null ) {
                        if (!menuData.getMinimum_price().equalsIgnoreCase("false") ) {
                            if (menuData.getSubmenu_list() != null) {
                                Log.v("Nora", "getSubmenu_list===" + menuData.toString());
                                if (!menuData.getSubmenu_list().equalsIgnoreCase("")) {
                                    txtPrice.setText(String.format("%s%s", curreny, menuData.getMinimum_price()));
                                } else {
                                    txtPrice.setText(String.format("%s%s", curreny, Menu_price));
                                }
                            } else {
                                txtPrice.setText(String.format("%s%s", curreny, Menu_price));
                            }
                        } else{
                            txtPrice.setText(String.format("%s%s", curreny, Menu_price));
                        }
                    }else {
                        txtPrice.setText(String.format("%s%s", curreny, Menu_price));
                    }
                }
                txtDescription.setText(Html.fromHtml(Menu_description));
                // An extra checked before the load finished is applied again over the loaded name
                // and price.
                for (SubMenuItem subMenuItem : subMenuItemArrayList) {
                    // Because setAmount rebuilds the name from the base each time, calling it once
                    // per checked extra gives the same result as calling it once.
                    if (subMenuItem.isChecked())
                        comboListener.setAmount();
                }
            } else {
                // The alert is shown over whatever setData already displayed from menuData; those
                // values stay on screen.
                txtAlert.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * These overrides only call the superclass.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Shows the dietary checkboxes according to menuData's gluten and vegan flags, compared
     * case-insensitively with "YES". Each label flips between NO and YES and updates gluten_check
     * or vegan_check. Any exception, such as a null menuData or a null flag, is logged and leaves
     * the checkboxes as the layout defines them.
     */
    public void onChoiceCheckBox() {
        try {
            if (menuData.getGluton_free().equalsIgnoreCase("YES")) {
                checkbox_choice.setVisibility(View.VISIBLE);
                checkbox_choice.setText("Gluten Free : NO");
                checkbox_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        gluten_check = isChecked;
                        if (isChecked)
                            checkbox_choice.setText("Gluten Free : YES");
                        else
                            checkbox_choice.setText("Gluten Free : NO");
                    }
                });
            }
            // A CompoundButton keeps a single change listener, so when only vegan is YES, this
            // block's listener and label are the ones left on checkbox_choice.
            if (menuData.getVegan().equalsIgnoreCase("YES")) {
                checkbox_choice.setVisibility(View.VISIBLE);
                checkbox_choice.setText("Vegan Only : NO");
                checkbox_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        vegan_check = isChecked;
                        if (isChecked)
                            checkbox_choice.setText("Vegan Only : YES");
                        else
                            checkbox_choice.setText("Vegan Only : NO");
                    }
                });
            }
            // Must run after the two single-flag blocks. When both flags are YES, it re-labels
            // checkbox_choice as the vegan option, replacing its gluten listener, and moves the
            // gluten option to checkbox_choice2.
            if (menuData.getGluton_free().equalsIgnoreCase("YES") & menuData.getVegan().equalsIgnoreCase("YES")) {
                checkbox_choice.setVisibility(View.VISIBLE);
                checkbox_choice2.setVisibility(View.VISIBLE);
                checkbox_choice.setText("Vegan Only : NO");
                checkbox_choice2.setText("Gluten Free : NO");
                checkbox_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        vegan_check = isChecked;
                        if (isChecked)
                            checkbox_choice.setText("Vegan Only : YES");
                        else
                            checkbox_choice.setText("Vegan Only : NO");
                    }
                });
                checkbox_choice2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        gluten_check = isChecked;
                        if (isChecked)
                            checkbox_choice2.setText("Gluten Free : YES");
                        else
                            checkbox_choice2.setText("Gluten Free : NO");
                    }
                });
            }
        }catch (Exception ex){
            Log.e("a", "onChoiceCheckBox: "+ex.getLocalizedMessage());
        }
    }
}
