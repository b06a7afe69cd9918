/*
 * Collects a phone number, checks it against the platform phone pattern and sends a sign-up
 * request through the Retrofit client. signupWithFirebase is the path the sign-up button takes. A
 * response with status "1" wraps the number in a JSON object, opens the verification screen and
 * finishes this activity. Any other status shows the server message in a one-button dialog. Each
 * request shows a fresh ProgressDialog that both callbacks dismiss. The pending call is kept in a
 * field so onDestroy can cancel it, and two text links lead to the login screen.
 */
package com.branonex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.hbb20.CountryCodePicker;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.branonex.R;
import com.branonex.datamanger.DataManager;
import com.branonex.helper.SessionManager;
import com.branonex.httpConnect.Cons;
import com.branonex.models.ResponseData;
import com.branonex.services.ApiClient;
import com.branonex.services.ApiInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySignUp extends AppCompatActivity {
    private final static String TAG = "ActivitySignUp";
    Button signup;
    private ProgressDialog pDialog;
    MaterialSpinner spinner;
    EditText phone;
    String deviceId;
    RequestQueue requestQueue;
    CountryCodePicker country_code_spinner;
    /**
     * Holds the picked country code with a leading plus. Only the listener that getCountryCode
     * installs writes it, so it stays null until a country is chosen.
     */
    String countryCode;
    TextView new_user;
    private SessionManager session;
    /**
     * Holds the latest call from signupWithFirebase so onDestroy can cancel it. Each new attempt
     * overwrites it.
     */
    private Call<ResponseData> signUpCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so the title and
        // full-screen settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sign_up);

        DataManager dataManager = new DataManager(this);
        dataManager.getLoyaltyDataManager().getAll(); //list of loyalty

        ArrayList<String> loyaltyNames = new ArrayList<>();
        loyaltyNames.add("Choose Loyalty Name");

        // The number is read from the view with id input_password, and every request sends its
        // current text.
        phone = findViewById(R.id.input_password);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Lets the keyboard's Done key close the soft keyboard.
        phone.setOnEditorActionListener(new DoneOnEditorActionListener());
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Read once here for logging; signupWithFirebase reads ANDROID_ID again itself when
        // building its request.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("BEACON SERVICE", "DEVICE ID===" + deviceId);

        signup = findViewById(R.id.sign_up);
        new_user = findViewById(R.id.new_user);

        // Created up front so pDialog is never null. onDestroy dismisses it without checking, and
        // each request replaces it with a new dialog.
        pDialog = new ProgressDialog(ActivitySignUp.this);
        pDialog.setCancelable(false);



        // Finishing after starting the login screen keeps this screen off the back stack.
        new_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ActivitySignUp.this, ActivityLogin.class);
                startActivity(myIntent);
                finish();
            }
        });

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: " + countryCode);
                // Empty input fails this length check and gets the same toast as the inner empty
                // branch. Only non-empty text reaches the pattern check.
                if (phone.getText().toString().length() > 0) {
                    String mobile = phone.getText().toString();
                    Log.e(TAG, "onClick: " + mobile);
                    if (mobile.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Please enter your phone Number!", Toast.LENGTH_SHORT).show();
                    } else if (!isValidMobile(mobile)) {
                        Toast.makeText(getApplicationContext(), "Please enter your correct phone Number!", Toast.LENGTH_SHORT).show();
                    } else {
                        signupWithFirebase();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter your phone Number!", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Patterns.PHONE needs at least three digit-led characters. For example, "123" and "+1 555 123
     * 4567" match, while "12" and "abc" do not.
     */
    private boolean isValidMobile(String phone) {
        return android.util.Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Consumes only IME_ACTION_DONE by hiding the keyboard and returning true. Returning false for
     * any other action leaves it to the default handling.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        }
    }

    /**
     * Takes a View so its signature fits a layout click handler; it only closes this screen.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Sends the number together with the spinner's selected item text through the two-argument
     * signUp. On a successful HTTP status the server message is shown in the dialog.
     */
    private void getSignUPUrl() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // A new dialog replaces the field, and the callbacks dismiss whatever dialog the field
        // holds when they run.
        pDialog = new ProgressDialog(ActivitySignUp.this);
        pDialog.setMessage("Please Wait");
        pDialog.show();

        Call<ResponseData> call = ApiClient.getClient().create(ApiInterface.class).signUp(phone.getText().toString(), spinner.getItems().get(spinner.getSelectedIndex()).toString());
        call.enqueue(new Callback<ResponseData>() {
            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
                pDialog.dismiss();
                Log.e("Nora", "sing up response===" + response.body().toString());
                Log.e("Nora", "sing up response===" + response.message().toString());

                if (response.isSuccessful()) {
                    showCustomDialog1(ActivitySignUp.this, response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {
                pDialog.dismiss();
                Log.e("Nora", "sing up response=fail==" + call.request().url());
                Log.e("Nora", "sing up response=fail==" + call.request().body());
            }
        });
    }

    /**
     * Builds a body with keys mobile_no and loyality_name. A JSONException is only printed, so the
     * object is returned with whatever keys were already put.
     */
    private JSONObject getOtpJson() {
        Log.w("Nora", "Spinner Item Name===" + spinner.getItems().get(spinner.getSelectedIndex()).toString());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile_no", phone.getText().toString());
            jsonObject.put("loyality_name", spinner.getItems().get(spinner.getSelectedIndex()).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Opens the login screen and finishes this one, like the new_user link.
     */
    public void userSignIn(View view) {
        Intent intent = new Intent(getBaseContext(), ActivityLogin.class);
        startActivity(intent);
        finish();
    }

    /**
     * Takes an Activity rather than a Context because the OK button finishes it. A null context
     * returns without showing anything.
     */
    public static void showCustomDialog1(final Activity context, String msg) {
        if (context == null) return;

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_dialog1);
        dialog.setTitle(R.string.app_name);
        final TextView not_now = (TextView) dialog.findViewById(R.id.not_now);
        final TextView continue1 = (TextView) dialog.findViewById(R.id.continue1);
        final TextView text_msg = (TextView) dialog.findViewById(R.id.text_msg);
        continue1.setText(context.getResources().getString(R.string.login_now));
        not_now.setText(context.getResources().getString(R.string.skip));
        text_msg.setText(msg);

        // Overwrites the skip label set just above; with continue1 hidden, only this one button is
        // visible.
        not_now.setText("OK");
        continue1.setVisibility(View.GONE);
        not_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        continue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ActivityLogin.class));
                context.finish();
                dialog.dismiss();
            }
        });

        // A view keeps one click listener, so this replaces the listener set above. Pressing OK
        // therefore finishes the calling activity as well as dismissing the dialog.
        not_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Installs a listener on country_code_spinner, which must already be bound. countryCode is
     * refreshed on every country change, not read at call time.
     */
    public void getCountryCode() {
        country_code_spinner.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                countryCode = country_code_spinner.getSelectedCountryCodeWithPlus();
                Log.e(TAG, "onCountrySelected: " + country_code_spinner.getSelectedCountryCodeWithPlus());
            }
        });
    }

    /**
     * Sends four values: the typed number, the literal "check", the device's ANDROID_ID and
     * Cons.USER_AGENT.
     */
    private void signupWithFirebase() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        pDialog = new ProgressDialog(ActivitySignUp.this);
        pDialog.setMessage("Please Wait");
        pDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<ResponseData> call = apiInterface.signUp(phone.getText().toString(), "check", androidId, Cons.USER_AGENT);
        signUpCall = call;
        // Retrofit on Android delivers these callbacks on the main thread, so they can update
        // views and dialogs directly. onDestroy closes the dialog and cancels the call, so
        // onResponse never runs after it; a cancelled call ends in onFailure instead.
        call.enqueue(new Callback<ResponseData>() {
            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
                pDialog.dismiss();

                if (response.isSuccessful()) {
                    ResponseData responseData = response.body();
                    // The status string is compared to "1" ignoring case. Any other value shows
                    // the server's message instead of moving on.
                    if(responseData.getStatus().equalsIgnoreCase("1")){
                        JSONObject userInfo = new JSONObject();
                        try {
                            userInfo.put("mobile_numbers", phone.getText().toString());
                            userInfo.put("id", "");
                            //start verification activity
                            VerficationActivity.start(ActivitySignUp.this, userInfo, phone.getText().toString(), false);
                            // Finishing removes this screen, so going back from verification does
                            // not return to the sign-up form.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                    else{
                        showCustomDialog1(ActivitySignUp.this, response.body().getMsg());
                    }
                    // Runs after either branch of a successful HTTP response, so the field is
                    // cleared whether the sign-up went through or a message dialog is shown.
                    if (phone != null) {
                        phone.setText("");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {
                // On a network failure or a cancel, the dialog is only closed and the cause
                // logged; no message is shown on screen.
                pDialog.dismiss();
                Log.e("Nora", "sing up response=fail==" + t.getLocalizedMessage());
                Log.e("Nora", "sing up response=fail==" + call.request().body());
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (signUpCall != null) {
            signUpCall.cancel();
        }
        // onCreate always creates pDialog, so it is non-null here. Dismissing before super keeps
        // the dialog from outliving the activity's window.
        pDialog.dismiss();
        super.onDestroy();
    }
}
