/*
 * Collects a customer's details, a pick-up or delivery choice, a branch location, a date and time
 * and a payment method, shows the cart totals with tax, and posts the order to the admin panel.
 * onCreate loads local locations and payment rows, binds views and listeners, then starts
 * getTaxCurrency, whose background fetch of tax, currency and fee must finish before
 * getDataFromDatabase builds the order strings and totals from the session cart. Radio changes
 * route through onCheckedChanged to updateLabel, which re-renders the totals for the checked
 * payment button. The send button runs validateFields, then getData copies the form into fields,
 * and sendData posts them through getRequest off the main thread. resultAlert then opens either a
 * confirmation screen or an external payment page. Most state lives in shared instance and static
 * fields that are written on one thread and read on another, so the order of these steps matters.
 */
package com.branonex.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.branonex.Config;
import com.branonex.R;
import com.branonex.datamanger.DataManager;
import com.branonex.helper.SQLiteHandler;
import com.branonex.helper.SessionManager;
import com.branonex.httpConnect.Cons;
import com.branonex.model.Cart;
import com.branonex.models.LocationData;
import com.branonex.models.Orders;
import com.branonex.models.PaymentResponse;
import com.branonex.services.ApiClient;
import com.branonex.services.ApiInterface;
import com.branonex.services.FoodKiwiService;
import com.branonex.utilities.DBHelper;
import com.branonex.utilities.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own listener for clicks, both radio groups, both picker dialogs and the
 * spinner, so each callback below dispatches on the view or group id it receives.
 */
public class ActivityReservation extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, MaterialSpinner.OnItemSelectedListener<Object> {
    private SessionManager sessionManager;

    public static final String DATE_DIALOG_ID = "datePicker";
    public static final String TIME_DIALOG_ID = "timePicker";

    /**
     * Opened by handleDataBaseWorks on each onCreate; because the field is static, each new
     * instance replaces the one a previous activity stored.
     */
    public static DBHelper dbhelper;
    /**
     * Tax percentage taken from index 0 of the server's data array. It is written on the
     * background thread by parseJSONDataTax and read on the main thread only after
     * getTaxCurrency's onPostExecute, where getDataFromDatabase rounds it to two decimals.
     */
    public static double Tax;

    private LinearLayout layoutOptionDelivery, availableAddress, notAvailableAddress, relative_date_layout;

    private EditText edtName, edtEmail, edtPhone, edtOrderList, edtComment, dateText, timeText;
    private Button btnDate, btnSend, btnTime, editAddress, addAddress;
    private RadioGroup radioPayment, radioOrderType;
    private RadioButton restaurantPayment, stripePayment, payPalPayment, pick_up,cash_delivery,home_delivery;


    /**
     * OrderList and OrderListShown start empty and are built by getDataFromDatabase, which runs
     * once per activity through getTaxCurrency. Date_Time stays empty for delivery orders. Result
     * holds the raw server reply that sendData hands to resultAlert.
     */
    private String Name, Email, Phone, OrderList = "", OrderListShown = "",OrderListShownCopy="", Date, Time, Date_Time, Result, Comment = "", TaxCurrencyAPI,images = "";
    private ProgressBar progressBar;
    private ScrollView sclDetail;
    private TextView txtAlert, total_price, process_info, process_price, tax_price, order_price, txtDeliveryAddress, txtDeliveryPincode;

    private LinearLayout processing_fee_layout;
    /**
     * merchentKey stays null unless handleDataBaseWorks finds a PayPal payment row, and
     * hideShowViews hides payPalPayment while it is null.
     */
    private String merchentKey, payByStripe, payAtRestaruant;

    /**
     * Worked totals: items 7.5 and 12.5 give Order_price 20.0; with Tax 5 the tax amount is 1.0
     * and Total_price 21.0; with stripePayment checked and a Transaction_tax of 0.5, updateLabel
     * makes it 21.5. Total_price is also the amount that is posted and passed to the payment page.
     */
    double Total_price = 0.00;
    private JSONArray order_list_json = new JSONArray();
    ArrayList<Cart> resdata;
    double Order_price = 0;
    /**
     * tax is the money amount (Order_price times Tax/100), not the percentage, which is held in
     * Tax.
     */
    double tax = 0;
    /**
     * Flat transaction fee read from index 2 of the server data; only the stripePayment branch of
     * updateLabel adds it.
     */
    double Transaction_tax = 0;
    /**
     * Stays 0 until parseJSONDataTax hits an IO or JSON error and sets it to 1; it is never reset
     * within the activity.
     */
    int IOConnect = 0;
    /**
     * Filled by getData: empty strings for pick-up, or the session's coordinates as text for
     * delivery.
     */
    private String lat, lng;
    /**
     * Payment methods from the session cache or the network; updatePaymentList reads only each
     * entry's id.
     */
    private List<PaymentResponse> paymentList = new ArrayList<>();
    /**
     * Index 0 is always the placeholder added by setupLocationSpinner, so a spinner index i above
     * 0 corresponds to locationDataList.get(i - 1).
     */
    private  List<String>locationNames=new ArrayList<>();
    /**
     * Static so that start can hand an existing order to the new activity instance, and setData
     * uses it to prefill the form.
     */
    private static Orders orders;

    /**
     * Launches the screen and stores orders0 in the static field that setData reads while the new
     * instance is created.
     */
    public static void start(Context context, Orders orders0) {
        Intent intent = new Intent(context, ActivityReservation.class);
        context.startActivity(intent);
        orders=orders0;
    }

    public SQLiteHandler sqLiteHandler;
    /**
     * Configured in handleDataBaseWorks with the live environment and merchentKey as its client
     * id.
     */
    private PayPalConfiguration config = new PayPalConfiguration();
    private String paymentType,order_type,location = "",delivery_location;
    /**
     * Currency prefix from index 1 of the server data. It is empty until the fetch completes, so
     * any label drawn earlier shows bare numbers.
     */
    public static String Currency="";
    /**
     * Locations read from local storage in handleDataBaseWorks; each address becomes one spinner
     * entry.
     */
    private List<LocationData> locationDataList = new ArrayList<>();
    private MaterialSpinner spinner;
    private DataManager dataManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);

        // Order matters here. handleDataBaseWorks loads locationDataList and merchentKey before
        // the spinner and payment views use them. initViews must run before any view is touched.
        // setupListners runs before hideShowViews so that its setChecked calls reach
        // onCheckedChanged and set paymentType. setupLocationSpinner fills locationNames before
        // setData looks a location up in it.
        handleDataBaseWorks();
        setupToolbar();
        initializeObjects();
        initViews();
        setupListners();
        setupLocationSpinner();
        hideShowViews();
        setData();
        // The constructor of getTaxCurrency runs here on the main thread and shows the progress
        // bar. Cart lines and totals appear only after its onPostExecute, and until then
        // validateFields refuses to send.
        new getTaxCurrency().execute();
    }

    /**
     * Prefills the form from the static orders. The location match is case-insensitive and the
     * loop does not stop at a hit, so if several names match, the last one becomes the selection.
     */
    private void setData() {
        if(orders!=null){
            if(orders.getName()!=null)
            edtName.setText(orders.getName());
            if(orders.getEmail()!=null)
            edtEmail.setText(orders.getEmail());
            if(orders.getPhone()!=null)
            edtPhone.setText(orders.getPhone());
            if(orders.getComment()!=null)
            edtComment.setText(orders.getComment());
            if(orders.getLocation()!=null){
                for (int i=0;i<locationNames.size();i++){
                    if(locationNames.get(i).equalsIgnoreCase(orders.getLocation()))
                        spinner.setSelectedIndex(i);
                }
            }
        }
    }

    /**
     * Sets the initial visibility from whichever order type is checked when the screen opens. The
     * setChecked calls run after setupListners, so when they change a button's state,
     * onCheckedChanged sets paymentType and re-renders totals through updateLabel.
     */
    private void hideShowViews() {
        if (merchentKey == null) {
            payPalPayment.setVisibility(View.GONE);
        } else {
            payPalPayment.setVisibility(View.VISIBLE);
        }

        // Mirrors the home_delivery branch of onCheckedChanged: cash is the only visible payment,
        // the date and time row is hidden, and the saved address is shown.
        if (home_delivery.isChecked()) {
            restaurantPayment.setVisibility(View.GONE);
            cash_delivery.setVisibility(View.VISIBLE);
            cash_delivery.setChecked(true);
            relative_date_layout.setVisibility(View.GONE);
            order_type = "Delivery";
            layoutOptionDelivery.setVisibility(View.VISIBLE);
            setAddressData();
        } else {
            relative_date_layout.setVisibility(View.VISIBLE);
            layoutOptionDelivery.setVisibility(View.GONE);
            restaurantPayment.setVisibility(View.VISIBLE);
            restaurantPayment.setChecked(true);
            cash_delivery.setVisibility(View.GONE);
        }

        // Uses cached payment methods from the session when there are any; otherwise
        // getPaymentOptions fetches them and applies them when they arrive.
        if(sessionManager.getPaymentMethods()!=null && sessionManager.getPaymentMethods().size()>0){
            updatePaymentList(sessionManager);
        }else {
            getPaymentOptions();
        }
    }

    /**
     * First hides restaurant, Stripe and PayPal buttons, then shows them again from the ids in the
     * list. Id "1" reveals restaurantPayment only while pick_up is checked, any entry reveals
     * cash_delivery when pick_up is not checked, "2" reveals Stripe and "3" reveals PayPal.
     * Example: ids 1 and 2 with pick-up checked leave restaurant and Stripe visible and PayPal
     * hidden. cash_delivery is never hidden here; its visibility is left to the order-type
     * handlers.
     */
    private void updatePaymentList(SessionManager sessionManager) {
        paymentList = sessionManager.getPaymentMethods();
        Log.d("Shikha", "updatePaymentList: Payment Methods=="+paymentList.toString());
            restaurantPayment.setVisibility(View.GONE);
            payPalPayment.setVisibility(View.GONE);
            stripePayment.setVisibility(View.GONE);
            for (PaymentResponse paymentResponse : paymentList) {
                if(pick_up.isChecked()) {
                    if(paymentResponse.getId().equalsIgnoreCase("1"))
                    restaurantPayment.setVisibility(View.VISIBLE);
                }else{
                    cash_delivery.setVisibility(View.VISIBLE);
                }
                if(paymentResponse.getId().equalsIgnoreCase("2"))
                stripePayment.setVisibility(View.VISIBLE);
                if(paymentResponse.getId().equalsIgnoreCase("3"))
                payPalPayment.setVisibility(View.VISIBLE);
            }
    }

    /**
     * Stores the fetched list in the session, as MainActivity does, and applies it to the payment
     * buttons. Failures are ignored. The callback runs on the main thread.
     */
    private void getPaymentOptions() {
        // Retrofit enqueue runs the request on its own thread and delivers the callback later, so
        // the buttons may change some time after the screen is drawn.
        final Call<List<PaymentResponse>> paymentResponseCall= ApiClient.getClient().create(ApiInterface.class).getPaymentMethod();
        paymentResponseCall.enqueue(new Callback<List<PaymentResponse>>() {
            @Override
            public void onResponse(Call<List<PaymentResponse>> call, Response<List<PaymentResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        paymentList = response.body();
                        Log.w("Leena", "Response of PaymentList===success==" + paymentList.toString());
                        sessionManager.updatePaymentMethods(paymentList);
                        updatePaymentList(sessionManager);
                    } else {
                        Log.w("Leena", "Response of PaymentList===body==null=");
                    }
                } else {
                    Log.w("Leena", "Response of PaymentList===error=");
                }
            }

            @Override
            public void onFailure(Call<List<PaymentResponse>> call, Throwable t) {

            }
        });
    }

    /**
     * Every listener is this activity, so onClick, onCheckedChanged and onItemSelected tell
     * sources apart by id.
     */
    private void setupListners() {
        spinner.setOnItemSelectedListener(this);
        spinner.setOnClickListener(this);
        btnDate.setOnClickListener(this);
        dateText.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnTime.setOnClickListener(this);
        editAddress.setOnClickListener(this);
        addAddress.setOnClickListener(this);
        radioPayment.setOnCheckedChangeListener(this);
        radioOrderType.setOnCheckedChangeListener(this);
    }

    /**
     * The placeholder is always added first, and validateFields and onItemSelected compare against
     * the same text. With no stored locations, FoodKiwiService is started instead,
     * spinner.setItems is not called, and the list holds only the placeholder.
     */
    private void setupLocationSpinner() {
        locationNames.add("Choose Your Nearest Location");
        if (locationDataList.size() > 0) {
            for (int i=0;i<locationDataList.size();i++) {
                LocationData locationData=locationDataList.get(i);
                locationNames.add(locationData.getAddress());
            }
            spinner.setItems(locationNames);
        } else {
            startService(new Intent(ActivityReservation.this, FoodKiwiService.class));
        }
    }

    /**
     * The up arrow enabled here is handled in onOptionsItemSelected, which finishes the activity.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.menu_reservation);
        }
    }

    /**
     * Binds every view used elsewhere; it must run after setContentView, and before setupListners
     * and hideShowViews, which dereference these fields.
     */
    private void initViews() {
        radioPayment = findViewById(R.id.radioPayment);
        edtName = findViewById(R.id.edtName);
        edtEmail = findViewById(R.id.edtEmail);
        btnDate = findViewById(R.id.btnDate);
        btnTime = findViewById(R.id.btnTime);
        edtPhone = findViewById(R.id.edtPhone);
        edtOrderList = findViewById(R.id.edtOrderList);
        edtComment = findViewById(R.id.edtComment);
        btnSend = findViewById(R.id.btnSend);
        sclDetail = findViewById(R.id.sclDetail);
        progressBar = findViewById(R.id.prgLoading);
        txtAlert = findViewById(R.id.txtAlert);
        dateText = findViewById(R.id.dateText);
        timeText = findViewById(R.id.timeText);

        progressBar = findViewById(R.id.prgLoading);

        restaurantPayment = findViewById(R.id.pay_restaurant);
        stripePayment = findViewById(R.id.pay_stripe);
        payPalPayment = findViewById(R.id.pay_paypal);

        total_price = findViewById(R.id.total_price);

        process_info = findViewById(R.id.process_info);
        process_price = findViewById(R.id.process_price);
        tax_price = findViewById(R.id.tax_price);
        order_price = findViewById(R.id.order_price);

        processing_fee_layout = findViewById(R.id.processing_fee_layout);
        spinner=findViewById(R.id.spinner);
        pick_up=findViewById(R.id.pick_up);
        cash_delivery=findViewById(R.id.cash_delivery);
        radioOrderType=findViewById(R.id.radioOrderType);
        home_delivery=findViewById(R.id.home_delivery);

        layoutOptionDelivery = findViewById(R.id.layoutOptionDelivery);

        availableAddress = findViewById(R.id.availableAddress);
        notAvailableAddress = findViewById(R.id.notAvailableAddress);
        relative_date_layout=findViewById(R.id.relative_date_layout);

        txtDeliveryAddress = findViewById(R.id.txtDeliveryAddress);
        txtDeliveryPincode = findViewById(R.id.txtDeliveryPincode);
        editAddress = findViewById(R.id.editAddress);
        addAddress = findViewById(R.id.addAddress);

        restaurantPayment = findViewById(R.id.pay_restaurant);
        stripePayment = findViewById(R.id.pay_stripe);
        payPalPayment = findViewById(R.id.pay_paypal);
    }

    /**
     * The tax and currency URL carries the access key as a query parameter; parseJSONDataTax
     * issues a GET to it.
     */
    private void initializeObjects() {
        sessionManager = new SessionManager(this);
        TaxCurrencyAPI = Config.ADMIN_PANEL_URL + "/api/get-tax-and-currency.php?accesskey="+ Utils.ACCESS_KEY ;

    }

    /**
     * Reads locations and payment rows before any view is built. The PayPal merchant key comes
     * from the row whose payment_method equals the PayPal label; if several rows match, the last
     * one wins.
     */
    private void handleDataBaseWorks() {
        sqLiteHandler = new SQLiteHandler(this);
        dataManager = new DataManager(this);
        locationDataList = dataManager.getLocationDataManager().getAll();


        ArrayList<HashMap<String, String>> arrayList = sqLiteHandler.getPaymentMethods();
        for (int i = 0; i < arrayList.size(); i++) {
            HashMap<String, String> map = arrayList.get(i);
            if (map.get("payment_method").equals("Pay Via PayPal")) {
                merchentKey = map.get("merchant_key");
            }
        }

        // Runs even when no PayPal row exists, in which case the client id is null.
        config.environment("live").clientId(merchentKey);

        // Opens the DBHelper database; an SQLException is rethrown, so onCreate fails rather than
        // continuing without it.
        dbhelper = new DBHelper(this);
        try {
            dbhelper.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }
    }

    /**
     * Chosen reservation date. Calendar.set in onDateSet changes only year, month and day, so the
     * time of day is whatever this calendar last held.
     */
    Calendar cal_selected_date = Calendar.getInstance();

    /**
     * Reference time, reset to now on each time-button click and reset again in onTimeSet.
     */
    Calendar calendarTime = Calendar.getInstance();
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        cal_selected_date.set(year, monthOfYear, dayOfMonth);
        dateText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " ");
        if (!cal_selected_date.after(calendarTime)){
            Toast.makeText(ActivityReservation.this, "Delivery Time is changed!", Toast.LENGTH_SHORT).show();
            timeText.setText("");
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

        if (!TextUtils.isEmpty(dateText.getText().toString())) {
            calendarTime.setTime(cal_selected_date.getTime());
        } else {

            Date date=new Date();
            calendarTime.setTime(date);
        }

        // 24-hour value sent to the server, without zero padding: 13:05 gives "13:5:00" and 9:00
        // gives "9:0:00".
        Time24=hourOfDay+":"+minute+":"+"00";
        String Time="";
        String minutes = String.valueOf(minute);
        String timeSet = "";
        // Converts to a 12-hour display: 0 becomes 12 AM, 12 stays 12 PM and 13 becomes 1 PM. Only
        // the minutes are zero-padded, so 13:05 shows as "1:05 PM".
        if (hourOfDay > 12) {
            hourOfDay -= 12;
            timeSet = "PM";
        } else if (hourOfDay == 0) {
            hourOfDay += 12;
            timeSet = "AM";
        } else if (hourOfDay == 12)
            timeSet = "PM";
        else
            timeSet = "AM";

        if (minute < 10)
            minutes = "0" + minutes;

        Time = hourOfDay + ":" + minutes + " " + timeSet;
        timeText.setText(Time);
    }
    /**
     * Written by onTimeSet and copied into Time by getData for pick-up orders; it is null until a
     * time is picked.
     */
    private String Time24;

    /**
     * Runs on getTaxCurrency's background thread. Both the connection and read timeouts are 15
     * seconds, and the body is read line by line and joined without separators before it is parsed
     * as an object holding a data array.
     */
    public void parseJSONDataTax() {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 15000); //Timeout Limit
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 15000);

            HttpResponse response;
            HttpGet httpGet = new HttpGet(TaxCurrencyAPI);
            response = httpclient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            String json = "";
            BufferedReader in = new BufferedReader(new InputStreamReader(is));

            String line = "";
            while ((line = in.readLine()) != null) {
                json += line;
            }
            in.close();
            httpclient.getConnectionManager().shutdown();

            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("data");

            // Positions in the data array are fixed: index 0 is the tax percentage, 1 the currency
            // prefix and 2 the flat transaction fee. On IO or JSON errors IOConnect is set, so no
            // totals are computed and txtAlert is shown instead.
            Tax = Double.parseDouble(array.getJSONObject(0).getJSONObject("tax_n_currency").getString("Value"));
            Currency = array.getJSONObject(1).getJSONObject("tax_n_currency").getString("Value");
            Transaction_tax = Double.parseDouble(array.getJSONObject(2).getJSONObject("tax_n_currency").getString("Value"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            IOConnect = 1;
        } catch (IOException e) {
            e.printStackTrace();
            IOConnect = 1;
        } catch (JSONException e) {
            e.printStackTrace();
            IOConnect = 1;
        }
    }

    /**
     * Must run after parseJSONDataTax, because every line and label uses Currency and Tax. It
     * reads the session cart, sums each item's rounded total into Order_price, appends one JSON
     * object per item to order_list_json and builds both text lists, then computes tax and
     * Total_price and writes the labels.
     */
    public void getDataFromDatabase() {

        //for order list in edit text
        OrderListShown = "";

        Total_price = 0.00;
        Order_price = 0.00;
        resdata = sessionManager.getCart();
        for (int i = 0; i < resdata.size(); i++) {
            Cart cart = resdata.get(i);

            String Item_id = cart.getItem_id();
            String Item_name = cart.getMenu_name();

            String Item_type = cart.getType();
            Log.d("Shikha", "getDataFromDatabase: type=="+Item_type);
            String Item_qu = cart.getQuantity();
            String Item_img = cart.getImage();
            String Item_to = cart.getTotal_price();

            // The English locale keeps a dot as decimal separator, so the formatted text can be
            // read back by Double.parseDouble; "#.##" keeps at most two decimals and drops
            // trailing zeros, so 7.50 becomes "7.5".
            DecimalFormat form = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
            form.applyPattern("#.##");
            Item_to = form.format(Double.parseDouble(Item_to));

            double Total_price_item_to = Double.parseDouble(Item_to);

            Order_price += Total_price_item_to;

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("name", Item_name);
                jsonObject.put("quantity", Item_qu);
                jsonObject.put("menu_id", Item_id);
                jsonObject.put("image", Item_img);
                jsonObject.put("price", Total_price_item_to);
                jsonObject.put("type", Item_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each entry carries name, quantity, menu_id, image, price and type; the array is
            // posted as order_list_json.
            order_list_json.put(jsonObject);


            OrderList = OrderList + Item_img + " " + Item_qu + " " + Item_name + " " + Currency + " " + Total_price_item_to + ",\n";
            // OrderListShown is the list shown in edtOrderList. OrderList also carries image names
            // and is sent as order_list.
            OrderListShown = OrderListShown + Item_qu + " " + Item_name + " " + Currency +  Total_price_item_to + ",\n";
        }
        Log.v("chickenExpress", "Json === object==" + order_list_json.toString());

        // An empty cart leaves both lists with the no-order message, although validateFields
        // blocks sending an empty cart.
        if (OrderList.equalsIgnoreCase("")) {
            OrderList += getString(R.string.no_order_menu);
        }
        if (OrderListShown.equalsIgnoreCase("")) {
            OrderListShown += getString(R.string.no_order_menu);
        }
        DecimalFormat form = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        form.applyPattern("#.##");
        // Rounding happens at each step: the percentage, then the tax amount, then the total and
        // the subtotal. Example: Order_price 20.0 and Tax 5 give tax 1.0 and Total_price 21.0.
        Tax = Double.parseDouble(form.format(Tax));
        tax = Double.parseDouble(form.format(Order_price * (Tax / 100)));
        Total_price = Order_price + tax;
        Total_price = Double.parseDouble(form.format(Total_price));
        Order_price = Double.parseDouble(form.format(Order_price));

        // Appends a summary block to the posted order text. String.format here uses the device's
        // default locale, unlike the English-locale rounding above.
        OrderList = OrderList + "\nOrder : " + Currency + String.format("%.2f", (Order_price)) + "\nTax : " + Tax + "%: \nTotal : " + Currency + String.format("%.2f", Total_price) + " ";
        // Snapshot of the item list; updateLabel restores OrderListShown from it.
        OrderListShownCopy=OrderListShown;

        // Tax is shown as a percentage, so 5 appears as "5.0%".
        tax_price.setText(String.format("%s%%", Tax));
        process_info.setVisibility(View.VISIBLE);
        order_price.setText(String.format("%s%s", Currency, Order_price));
        total_price.setText(String.format("%s%s", Currency, Total_price));

        // With restaurant payment checked no fee applies; the total is redrawn with a space
        // between currency and amount, matching updateLabel's format.
        if (restaurantPayment.isChecked()) {
            Total_price = Order_price + tax;
            Total_price = Double.parseDouble(form.format(Total_price));
            processing_fee_layout.setVisibility(View.GONE);
            total_price.setText(String.format("%s %s", Currency, Total_price));
        }

        edtOrderList.setText(OrderListShown);
    }
    /**
     * Builds the delivery address from the session. The base address comes first; when the
     * full-address flag is "1", house, landmark and pincode are each appended after ", ", so base
     * "A", house "B" and pincode "C" give "A, B, C". A null flag resets the buffer, so no address
     * is shown even if a base address exists. A non-empty result is stored in location and shown;
     * otherwise the add-address prompt is shown.
     */
    private void setAddressData() {
        Log.d("DriverApp", "setAddressData: ");
        StringBuffer address=new StringBuffer();
        if(sessionManager!=null){
            Log.d("DriverApp", "setAddressData: session not null");
            if(sessionManager.getKeyAddress()!=null){
                Log.d("DriverApp", "setAddressData: address not null");
                address.append( sessionManager.getKeyAddress());
            }
            if(sessionManager.getIsFullAddress()!=null){
                if(sessionManager.getIsFullAddress().equalsIgnoreCase("1")) {
                if(sessionManager.getKeyHouse()!=null){
                    Log.d("DriverApp", "setAddressData: address not null");
                    address.append( ", "+sessionManager.getKeyHouse());
                }else {
                    Log.d("DriverApp", "setAddressData: address null");
                }
                if(sessionManager.getKeyLandmark()!=null){
                    address.append( ", "+sessionManager.getKeyLandmark());
                }
                if(sessionManager.getKeyPincode()!=null){
                    address.append( ", "+sessionManager.getKeyPincode());
                }
                }else {
                    Log.d("DriverApp", "setAddressData: sessionManager.getIsFullAddress()= "+sessionManager.getIsFullAddress());
                }
            }else {
                address=new StringBuffer();
                Log.d("DriverApp", "setAddressData: sessionManager.getIsFullAddress()= null");
            }
            if(!address.toString().equals("")){
                location= address.toString();
                Log.d("DriverApp", "setAddressData: availableAddress visible");
                txtDeliveryAddress.setText(address);
                availableAddress.setVisibility(View.VISIBLE);
                notAvailableAddress.setVisibility(View.GONE);
            }else {
                Log.d("DriverApp", "setAddressData:location blank notAvailableAddress visible");
                availableAddress.setVisibility(View.GONE);
                notAvailableAddress.setVisibility(View.VISIBLE);
            }
        }else {
            Log.d("DriverApp", "setAddressData: session null notAvailableAddress visible");
            availableAddress.setVisibility(View.GONE);
            notAvailableAddress.setVisibility(View.VISIBLE);
        }


    }
    /**
     * Called by onCheckedChanged on every payment change; the totals are recomputed and drawn by
     * updateLabel.
     */
    private void updateTransactionTax(double transactionTax, boolean addTax) {
                updateLabel();
    }

    /**
     * Re-renders totals for the checked payment button. stripePayment adds the transaction fee;
     * restaurantPayment and cash_delivery do not.
     */
    private void updateLabel() {
            // Restores OrderListShown from the snapshot taken by getDataFromDatabase; edtOrderList
            // is not rewritten here.
            OrderListShown="";
            OrderListShown=OrderListShown+ OrderListShownCopy;
            DecimalFormat form = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
            form.applyPattern("#.##");
            tax_price.setText(String.format("%s%%", Tax));
        process_info.setVisibility(View.GONE);
            // This can run before getDataFromDatabase, through the setChecked calls in
            // hideShowViews, while Order_price, tax and Currency are still at their initial
            // values; getDataFromDatabase then overwrites these labels.
            order_price.setText(String.format("%s %s", Currency, Order_price));
            // Stripe adds the flat fee: Order_price 20.0, tax 1.0 and Transaction_tax 0.5 give
            // 21.5.
            if (stripePayment.isChecked()) {
                Total_price = Order_price + tax + Transaction_tax;
                Total_price = Double.parseDouble(form.format(Total_price));
                processing_fee_layout.setVisibility(View.GONE);
                process_price.setText(String.format("%s %s", Currency, Transaction_tax));
                process_info.setVisibility(View.GONE);
                total_price.setText(String.format("%s %s", Currency, Total_price));
            }


            // No fee for restaurant or cash. If neither branch applies, as with PayPal checked,
            // Total_price and its label keep their previous values.
            if (restaurantPayment.isChecked() || cash_delivery.isChecked()) {
                Total_price = Order_price + tax;
                Total_price = Double.parseDouble(form.format(Total_price));
                processing_fee_layout.setVisibility(View.GONE);
                process_info.setVisibility(View.GONE);
                total_price.setText(String.format("%s %s", Currency, Total_price));
            }

    }

    /**
     * Dispatches on the clicked view's id; spinner clicks fall through to default.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addAddress:
                Log.d("DriverApp", "onClick: AddAddress");
                // Both address buttons open AddAddressActivity with the same arguments; onResume
                // redraws the address when the user comes back.
                AddAddressActivity.start(ActivityReservation.this,true,null);
                break;

            case R.id.btnDate:
                Cons.hideSoftKey(view,ActivityReservation.this);
                //show selection of date
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(ActivityReservation.this);
                Calendar cal = Calendar.getInstance();
                // Adding zero days leaves today as the minimum, so past dates cannot be chosen but
                // today can.
                cal.add(Calendar.DATE, 0);
                datePickerDialog.setMinDate(cal);
                datePickerDialog.show(getSupportFragmentManager(), "datepickerdialog");
                break;
            case R.id.btnSend:
                if (validateFields()) {
                    getData();
                }
                break;
            case R.id.btnTime:
                Cons.hideSoftKey(view,ActivityReservation.this);
                //show selection of time
                TimePickerDialog timePickerDialog=TimePickerDialog.newInstance(ActivityReservation.this,true);
                Date date=new Date();
                calendarTime.setTime(date);
                long timeInMillis=calendarTime.getTimeInMillis();
                calendarTime.setTimeInMillis(timeInMillis);
                // Without a chosen date, the selected date becomes now, so the check below treats
                // the reservation as being for today.
                if (TextUtils.isEmpty(dateText.getText().toString())) {
                    cal_selected_date.setTime(date);
                    cal_selected_date.setTimeInMillis(timeInMillis);
                }
                // When the selected date is not later than now, the earliest allowed time is the
                // current hour and minute, which keeps past times for today out of reach.
                if (!cal_selected_date.after(calendarTime)) {
                    timePickerDialog.setMinTime(calendarTime.getTime().getHours(), calendarTime.getTime().getMinutes(), 0);
                }
                timePickerDialog.show(getSupportFragmentManager(),"timepickerdialog");

                break;
            case R.id.editAddress:
                Log.d("DriverApp", "onClick: editAddress");
                LatLng addLatLng = null;
                if(sessionManager!=null){
                    addLatLng=new LatLng(Double.parseDouble(sessionManager.getKeyLat()),Double.parseDouble(sessionManager.getKeyLng()));
                }
                AddAddressActivity.start(ActivityReservation.this,true,null);
                break;
            default:
                break;
        }
    }

    /**
     * Runs only after validateFields passes. The spinner's selected name becomes location and
     * replaces any address that setAddressData stored there.
     */
    private void getData() {
        Name = edtName.getText().toString();
        Email = edtEmail.getText().toString();
        Phone = edtPhone.getText().toString();
        Comment = edtComment.getText().toString();
        location=spinner.getItems().get(spinner.getSelectedIndex()).toString();

            if (pick_up.isChecked()) {
                // dateText already ends with a space, so Date_Time holds two spaces between the
                // date and the 24-hour time.
                Date = dateText.getText().toString();
                Time=Time24;
                Date_Time = Date + " " + Time;
                order_type = "Pick Up";
                // Overrides the lowercase value from onCheckedChanged with "Restaurant"; if
                // neither button is checked, paymentType keeps its earlier value.
                if (restaurantPayment.isChecked()) {
                    paymentType = "Restaurant";
                } else if (stripePayment.isChecked()) {
                    paymentType = "Pending";
                }
                delivery_location="";
                lat="";
                lng="";
            }
           else if(home_delivery.isChecked()){
                order_type = "Delivery";
               Date_Time = "";
                if (cash_delivery.isChecked()) {
                    paymentType = "Cash";
                } else if (stripePayment.isChecked()) {
                    paymentType = "Pending";
                }
                // Posts the address text shown on screen; lat and lng are copied from the session
                // as strings.
                delivery_location=txtDeliveryAddress.getText().toString();
                lat=String.valueOf(sessionManager.getKeyLat());
                lng=String.valueOf(sessionManager.getKeyLng());
            }

        // The network post must not run on the main thread, so it goes through the AsyncTask
        // below.
        new sendData().execute();

    }

    //send data using asynctask
    public class sendData extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(ActivityReservation.this, "", getString(R.string.sending_alert), true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The number of people is always sent as "0"; every other value was prepared by
            // getData and getDataFromDatabase.
            Result = getRequest(Name, "0", Date_Time, Phone, OrderList, Comment, Email);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            //remove dialog, unless the activity (and with it the dialog's window) was destroyed
            if (!isDestroyed()) {
                progressDialog.dismiss();
            }

            resultAlert(Result);
        }
    }

    /**
     * A reply whose status is "1" counts as success. With Stripe checked, an external payment page
     * opens in a browser and the screen stays open; otherwise the confirmation screen opens and
     * this activity finishes.
     */
    public void resultAlert(String Result) {

        try {
            // On failure, getRequest returns "Unable to connect." and request returns "Error".
            // Neither parses as JSON, so the JSONException path is taken and shows the same
            // failure toast as a rejected order.
            JSONObject jsonObject = new JSONObject(Result);
            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                Log.w("Leena", "Reservation Response===" +stripePayment.isChecked());
                if(stripePayment.isChecked()){
                    // The payment page receives the orderId from the reply, the device's
                    // ANDROID_ID as customer id, and Total_price as the amount, so Total_price
                    // must already include the fee at this point.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://payments.example/branonex/admin/Paytm_Web_Sample_Kit_PHP-master/PaytmKit/pgRedirect.php?ORDER_ID="+jsonObject.getString("orderId")+"&CUST_ID="+ Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)+"&INDUSTRY_TYPE_ID=Retail&CHANNEL_ID=WEB&TXN_AMOUNT="+Total_price)));

                }else {
                    Intent intent = new Intent(ActivityReservation.this, ActivityConfirmMessage.class);
                    startActivity(intent);
                    finish();
                }
            } else {

                Toast.makeText(this, R.string.failed_alert, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.failed_alert, Toast.LENGTH_SHORT).show();
        }

    }

    //get data using http request.
    public String getRequest(String Name, String people, String date, String phone, String order_list, String comment, String
            email) {

        // 1. create HttpClient
        HttpClient httpClient = new DefaultHttpClient();
        // 2. make POST request to the given URL
        HttpPost httpPost = new HttpPost(Config.ADMIN_PANEL_URL + "/api/add_reservation_demo.php");

        // 3.Add hidden input field with the data to the httpPost variable
        try {
            // Builds the form fields of the POST; the list grows past its initial capacity of 6 as
            // the entries are added.
            List<NameValuePair> name = new ArrayList<>(6);

            name.add(new BasicNameValuePair("name", Name));
            name.add(new BasicNameValuePair("number_of_people", people));
            name.add(new BasicNameValuePair("date_time", date));
            name.add(new BasicNameValuePair("phone", phone));
            name.add(new BasicNameValuePair("order_list", order_list));
            name.add(new BasicNameValuePair("comment", comment));
            name.add(new BasicNameValuePair("email", email));
            name.add(new BasicNameValuePair("from", "Android"));
            // ANDROID_ID identifies the device; the same value is passed to the payment page in
            // resultAlert.
            name.add(new BasicNameValuePair("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)));
            name.add(new BasicNameValuePair("location", location));
            name.add((new BasicNameValuePair("paymentType", paymentType)));
            name.add(new BasicNameValuePair("transactionId",""));
            name.add(new BasicNameValuePair("order_type", order_type));
            // Numbers are sent through String.valueOf, so 21 is posted as "21.0".
            name.add(new BasicNameValuePair("tax", String.valueOf(Tax)));
            name.add(new BasicNameValuePair("order_amount", String.valueOf(Order_price)));
            name.add(new BasicNameValuePair("total_order_amount", String.valueOf(Total_price)));
            name.add(new BasicNameValuePair("currency", Currency));
            name.add(new BasicNameValuePair("order_list_json", order_list_json.toString()));
            name.add(new BasicNameValuePair("delivery_location", delivery_location));

            // Form-encodes the fields as UTF-8 so names and comments in any language survive.
            httpPost.setEntity(new UrlEncodedFormEntity(name, "UTF-8"));
            // 4. Execute POST request to the given URL
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // request reads the reply body; its "Error" result or an exception both lead to a
            // failure toast in resultAlert.
            String response = request(httpResponse);
            Log.w("Leena", "Response reservation====" + response);
            // 5. return response message
            return response;
        } catch (Exception e) {
            // Any exception while building or sending the request becomes this fixed text, which
            // resultAlert fails to parse as JSON and reports as a failure.
            String response = "Unable to connect.";
            // 5. return response message
            return response;
        }

    }



    /**
     * Reads the whole body and appends a newline after each line. If reading fails, the stream is
     * closed and "Error" is returned instead of partial text.
     */
    public static String request(HttpResponse response) {
        String result = "Error";
        InputStream in = null;
        try {
            in = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder str = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                str.append(line + "\n");
            }
            in.close();
            result = str.toString();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
        }
        return result;
    }


    private boolean validateFields() {

        // Checks run in order and stop at the first failure, which gets focus or a toast. Until
        // the cart is loaded (after tax and currency) resdata is null and nothing is sent; the
        // progress bar or txtAlert is showing then.
        if(resdata==null){
            return false;
        }
        if(resdata.size()==0){
            Toast.makeText(this, R.string.order_alert, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtName.getText().toString().equalsIgnoreCase("")) {
            edtName.requestFocus();
            edtName.setError("Required");
            return false;
        }

        if (edtPhone.getText().toString().equalsIgnoreCase("")) {
            edtPhone.requestFocus();
            edtPhone.setError("Required");
            return false;
        }

        if (edtEmail.getText().toString().equalsIgnoreCase("")) {
            edtEmail.requestFocus();
            edtEmail.setError("Required");
            return false;
        }
        // This compares against the placeholder added first to locationNames by setupLocationSpinner.
        // The two strings must stay identical, as must the one in onItemSelected.
        if (spinner.getItems().get(spinner.getSelectedIndex()).toString().equalsIgnoreCase("Choose Your Nearest Location")) {
            Toast.makeText(getApplicationContext(), "Please Choose Your Nearest Location!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Pick-up needs a date and a time; delivery needs a shown address instead. Both then need
        // a payment type.
        if (pick_up.isChecked()) {
            if (dateText.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), "Add Reservation Date..", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (timeText.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), "Add Reservation Time..", Toast.LENGTH_SHORT).show();
                return false;
            }


            if (paymentType.equalsIgnoreCase("")) {
                Toast.makeText(this, R.string.payment_type_alert, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;

        }else if (home_delivery.isChecked()) {
            if (txtDeliveryAddress.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), "Select Delivery Location.", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (paymentType.equalsIgnoreCase("")) {
                Toast.makeText(this, R.string.payment_type_alert, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }else{
            return true;
        }
    }


    //-------- getting currency and tax value ------
    @SuppressLint("StaticFieldLeak")
    public class getTaxCurrency extends AsyncTask<Void, Void, Void> {
        getTaxCurrency() {
            if (!progressBar.isShown()) {
                progressBar.setVisibility(View.VISIBLE);
                txtAlert.setVisibility(View.GONE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            parseJSONDataTax();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            if (IOConnect == 0) {

                //Load cart items and totals
                getDataFromDatabase();

            } else {
                txtAlert.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Redraws the delivery address after returning from AddAddressActivity and resyncs order_type
     * with the checked radio button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setAddressData();
        if(pick_up.isChecked()){
            order_type="Pick Up";
        }else if(home_delivery.isChecked()){
            order_type="Delivery";
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
        if (item.toString().equalsIgnoreCase("Choose Your Nearest Location")) {
            restaurantPayment.setVisibility(View.GONE);
            cash_delivery.setVisibility(View.GONE);
            stripePayment.setVisibility(View.GONE);
        }else {
            // Cached methods are applied directly. Otherwise they are fetched, and that call
            // applies them when they arrive.
            if(sessionManager.getPaymentMethods()!=null && sessionManager.getPaymentMethods().size()>0){
                updatePaymentList(sessionManager);
            }else {
                getPaymentOptions();
            }

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (group.getId() == R.id.radioOrderType) {
            if (checkedId == R.id.home_delivery) {
                restaurantPayment.setVisibility(View.GONE);
                cash_delivery.setVisibility(View.VISIBLE);
                cash_delivery.setChecked(true);
                relative_date_layout.setVisibility(View.GONE);
                order_type = "Delivery";
                layoutOptionDelivery.setVisibility(View.VISIBLE);
                setAddressData();
            } else {
                if(pick_up.isChecked()){
                    order_type="Pick Up";
                }
                relative_date_layout.setVisibility(View.VISIBLE);
                layoutOptionDelivery.setVisibility(View.GONE);
                restaurantPayment.setVisibility(View.VISIBLE);
                restaurantPayment.setChecked(true);
                cash_delivery.setVisibility(View.GONE);
            }

        } else if (group.getId() == R.id.radioPayment) {
            if (checkedId == R.id.pay_restaurant) {
                // Lowercase here; for pick-up orders getData replaces it with "Restaurant" before
                // sending.
                paymentType = "restaurant";
                updateTransactionTax(Transaction_tax, false);


            } else if (checkedId == R.id.pay_stripe) {
                paymentType = "Pending";

                updateTransactionTax(Transaction_tax, true);
            }else if (checkedId == R.id.cash_delivery) {
                paymentType = "Cash";
                updateTransactionTax(Transaction_tax, false);
            }
        }
    }
}
