/*
 * Handles phone-number login. The typed number is saved to SharedPreferences, and requestCode
 * sends it through Retrofit along with the device's ANDROID_ID. Only a successful HTTP response
 * whose body status is "1" moves on to VerficationActivity, which receives a small JSON object
 * holding the number and an empty id. Any other status shows the server's message, an HTTP error
 * shows a fixed error toast, and a network failure shows the no-internet text. A progress dialog
 * covers the wait, and both callbacks dismiss it.
 */
package com.branonex.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.branonex.R;
import com.branonex.httpConnect.Cons;
import com.branonex.models.ResponseData;
import com.branonex.services.ApiClient;
import com.branonex.services.ApiInterface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Log-in screen: the typed number is sent with type "login"; status "1" opens VerficationActivity
 * for the code, any other status shows the server's message. The link opens ActivitySignUp.
 */
public class ActivityLogin extends AppCompatActivity {
    private final static String TAG = "ActivityLogin";
    /**
     * Name of the SharedPreferences file that keeps the last typed number (MainActivity clears it
     * on back).
     */
    public static String LOGIN = "LOGIN";
    private static final String KEY_PHONE = "phone";

    EditText phone;
    Button login;
    TextView new_user;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.login_title);
        }

        phone = (EditText) findViewById(R.id.edtLoginPhone);
        login = (Button) findViewById(R.id.btnLogin);
        new_user = (TextView) findViewById(R.id.txtNewUser);

        // Prefills the last number typed, or an empty field on first use.
        phone.setText(getSharedPreferences(LOGIN, MODE_PRIVATE).getString(KEY_PHONE, ""));

        pDialog = new ProgressDialog(ActivityLogin.this);
        // Back cannot dismiss the dialog, so it stays up until one of the request callbacks
        // dismisses it.
        pDialog.setCancelable(false);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only blank input is rejected; the trimmed text is sent without any format check.
                String mobile = phone.getText().toString().trim();
                if (mobile.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter your phone Number!", Toast.LENGTH_SHORT).show();
                } else {
                    // The number is saved before the request is sent, so it is prefilled next time
                    // even if the request fails.
                    SharedPreferences.Editor editor = getSharedPreferences(LOGIN, MODE_PRIVATE).edit();
                    editor.putString(KEY_PHONE, mobile);
                    editor.apply();
                    requestCode(mobile);
                }
            }
        });

        new_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityLogin.this, ActivitySignUp.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks the backend to send a code to the number.
     */
    private void requestCode(final String mobile) {
        pDialog.setMessage("Please Wait");
        pDialog.show();
        // The device's ANDROID_ID goes with the number; ActivityOrders uses the same value to look
        // up orders.
        String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseData> call = apiInterface.signUp(mobile, "login", androidId, Cons.USER_AGENT);
        call.enqueue(new Callback<ResponseData>() {
            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
                pDialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    ResponseData responseData = response.body();
                    Log.d(TAG, "login response===" + responseData.toString());
                    // Compares the status as a string, ignoring case; a null status fails the test
                    // and falls through to the message toast.
                    if ("1".equalsIgnoreCase(responseData.getStatus())) {
                        // At this point only the number is known, so the id stays empty. Putting
                        // string values under non-null keys does not throw here, so the catch only
                        // logs.
                        JSONObject userInfo = new JSONObject();
                        try {
                            userInfo.put("mobile_numbers", mobile);
                            userInfo.put("id", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        VerficationActivity.start(ActivityLogin.this, userInfo, mobile, true);
                    } else {
                        Toast.makeText(ActivityLogin.this, responseData.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ActivityLogin.this, "Internal Server Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {
                // Dismissed here too; otherwise the dialog, which back cannot dismiss, would stay
                // over the screen after a network error.
                pDialog.dismiss();
                Log.e(TAG, "login response=fail==" + t.getLocalizedMessage());
                Toast.makeText(ActivityLogin.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
