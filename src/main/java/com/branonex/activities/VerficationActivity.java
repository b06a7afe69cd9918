/*
 * Takes the mobile number and the login-or-sign-up flag from the Intent that start builds, then
 * waits for the user to enter the code. verifyCode sends number and code to the backend behind a
 * non-cancelable progress dialog, and only status "1" moves on to onVerified. onVerified writes
 * the login to SessionManager and a single user row to SQLiteHandler, starts FoodKiwiService and
 * replaces the whole task with MainActivity, so back cannot return to this screen.
 */
package com.branonex.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.branonex.helper.SQLiteHandler;
import com.branonex.helper.SessionManager;
import com.branonex.models.ResponseData;
import com.branonex.services.ApiClient;
import com.branonex.services.ApiInterface;
import com.branonex.services.FoodKiwiService;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes the code sent to the number, checks it with the backend, stores the login and opens
 * MainActivity.
 */
public class VerficationActivity extends AppCompatActivity {
    private final static String TAG = "VerficationActivity";
    /**
     * Extra keys shared by start and onCreate; both sides must use the same names.
     */
    private static final String EXTRA_USER_INFO = "user_info";
    private static final String EXTRA_MOBILE = "mobile";
    private static final String EXTRA_IS_LOGIN = "is_login";

    String mobile;
    boolean isLogin;
    EditText code;
    Button verify;
    TextView number;
    private ProgressDialog pDialog;

    /**
     * isLogin is true from ActivityLogin and false from ActivitySignUp.
     */
    public static void start(Activity activity, JSONObject userInfo, String mobile, boolean isLogin) {
        Intent intent = new Intent(activity, VerficationActivity.class);
        // A null userInfo is sent as "{}" so the extra is always present; onCreate only logs it.
        intent.putExtra(EXTRA_USER_INFO, userInfo != null ? userInfo.toString() : "{}");
        intent.putExtra(EXTRA_MOBILE, mobile);
        intent.putExtra(EXTRA_IS_LOGIN, isLogin);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.verification_title);
        }

        mobile = getIntent().getStringExtra(EXTRA_MOBILE);
        // A missing number becomes an empty string, so the label and the verify request get ""
        // instead of null.
        if (mobile == null) {
            mobile = "";
        }
        // Defaults to false, so an Intent without the flag is handled as a sign-up.
        isLogin = getIntent().getBooleanExtra(EXTRA_IS_LOGIN, false);
        Log.d(TAG, "user info===" + getIntent().getStringExtra(EXTRA_USER_INFO));

        number = (TextView) findViewById(R.id.txtVerifyNumber);
        code = (EditText) findViewById(R.id.edtVerifyCode);
        verify = (Button) findViewById(R.id.btnVerify);

        number.setText(getString(R.string.verification_sent_to, mobile));

        pDialog = new ProgressDialog(VerficationActivity.this);
        // Not cancelable, so back cannot dismiss it while the request runs; each callback
        // dismisses it.
        pDialog.setCancelable(false);

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = code.getText().toString().trim();
                // Only blank input is caught here; length and format of the code are left to the
                // backend.
                if (otp.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter the verification code!", Toast.LENGTH_SHORT).show();
                } else {
                    verifyCode(otp);
                }
            }
        });
    }

    private void verifyCode(String otp) {
        pDialog.setMessage("Please Wait");
        pDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseData> call = apiInterface.verifyOtp(mobile, otp);
        call.enqueue(new Callback<ResponseData>() {
            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
                pDialog.dismiss();
                // Three outcomes: status "1" logs in, any other status shows the backend's msg,
                // and an HTTP error or an empty body shows a fixed server error text.
                if (response.isSuccessful() && response.body() != null) {
                    ResponseData responseData = response.body();
                    Log.d(TAG, "verify response===" + responseData.toString());
                    if ("1".equalsIgnoreCase(responseData.getStatus())) {
                        // A missing id is passed on as an empty string, which onVerified then
                        // stores as the user id.
                        onVerified(responseData.getId() != null ? responseData.getId() : "");
                    } else {
                        Toast.makeText(VerficationActivity.this, responseData.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(VerficationActivity.this, "Internal Server Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {
                // onFailure covers transport failures, so it reports no internet rather than a
                // server error.
                pDialog.dismiss();
                Log.e(TAG, "verify response=fail==" + t.getLocalizedMessage());
                Toast.makeText(VerficationActivity.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the session and the user row, then opens the home screen as a new task.
     */
    private void onVerified(String userId) {
        SessionManager sessionManager = new SessionManager(VerficationActivity.this);
        // A sign-up is the user's first login; the number is kept where getMobileNumber reads it.
        sessionManager.createLoginSession(!isLogin, false, mobile, userId);

        SQLiteHandler sqLiteHandler = new SQLiteHandler(VerficationActivity.this);
        // One user row: the signed-in number replaces any earlier one.
        sqLiteHandler.deleteUsers();
        // The creation time is the device's local time in yyyy-MM-dd HH:mm:ss form; Locale.ENGLISH
        // keeps the digits ASCII whatever the device language is.
        String createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        sqLiteHandler.addUser(mobile, mobile, userId, createdAt);

        // The login starts the sync itself; "login" tells MainActivity not to start a second one.
        startService(new Intent(VerficationActivity.this, FoodKiwiService.class));
        Intent intent = new Intent(VerficationActivity.this, MainActivity.class);
        intent.putExtra("login", true);
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, this one included,
        // so back from MainActivity does not lead into the login flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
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
