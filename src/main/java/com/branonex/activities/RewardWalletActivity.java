/*
 * Shows the user's loyalty programs together with their punch counts. onCreate binds an empty list
 * and, if the session holds a mobile number, calls getRewardData, which fetches the programs over
 * Retrofit and, after a 200 ms delay, sends one Volley GET per program to getLoyalityPunches. Each
 * reply is parsed as XML, its punches are written into that program's Loyalty, and the whole list
 * is rebound. loyaltyList, rewardItems and the lazily created requestQueue are shared by these
 * callbacks, and onDestroy stops the queue. The progress overlay is shown when the fetch starts
 * and hidden on failure, on an empty result, or on any punches reply.
 */
package com.branonex.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.branonex.R;
import com.branonex.adapters.RewardPointsAdapter;
import com.branonex.helper.SessionManager;
import com.branonex.httpConnect.Cons;
import com.branonex.models.GetLoyaltyResponse;
import com.branonex.models.Loyalty;
import com.branonex.services.ApiClient;
import com.branonex.services.ApiInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RewardWalletActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    RewardPointsAdapter rewardPointsAdapter;
    /**
     * List the adapter shows: empty at first, then the same list object as loyaltyList once a
     * punches reply has been handled.
     */
    List<Loyalty> rewardItems = new ArrayList<>();
    List<Loyalty> loyaltyList = new ArrayList<>();
    int count = 0;
    private RelativeLayout progressBarLayout;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_wallet);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.menu_reward_wallet);
        }
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // The adapter is bound to the empty list so the RecyclerView has one before any data
        // arrives.
        rewardPointsAdapter = new RewardPointsAdapter(rewardItems,RewardWalletActivity.this);
        recyclerView.setAdapter(rewardPointsAdapter);
        progressBarLayout = (RelativeLayout) findViewById(R.id.progressbar_layout);

        SessionManager sessionManager = new SessionManager(this);
        // Without a stored mobile number nothing is fetched and the CouponWallet dialog is shown
        // instead.
        if (sessionManager.getMobileNumber() != null) {
            getRewardData(sessionManager.getMobileNumber());
        } else {
            CouponWallet.showCustomDialog1(this);
        }

    }

    /**
     * Fetches the program list and starts one punches request per program; mobileNumber is placed
     * in every punches URL.
     */
    public void getRewardData(final String mobileNumber) {
        progressBarLayout.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<GetLoyaltyResponse> call = apiService.getLoyalty();
        call.enqueue(new Callback<GetLoyaltyResponse>() {
            @Override
            public void onResponse(Call<GetLoyaltyResponse> call, Response<GetLoyaltyResponse> response) {
                if (response.isSuccessful()) {
                    // Only status "1" counts as success; any other status leaves loyaltyList as it
                    // was.
                    if (response.body().getStatus().equalsIgnoreCase("1")) {
                        Log.w("DevLog", "Reward Wallet Response====" + String.valueOf(response.body()));
                        // A null result keeps the previous list, which is empty on first load, so
                        // the overlay is hidden below.
                        if(response.body().getResult() != null ) {
                            loyaltyList = response.body().getResult();
                            Log.w("DevLog", "Reward Wallet Response====" + loyaltyList.size());
                            // Retrofit on Android runs this callback on the main thread, so the
                            // Handler posts the loop back to the main looper.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < loyaltyList.size(); i++) {
                                        Loyalty loyalty = loyaltyList.get(i);
                                        // Values are inserted as they are, in the order username,
                                        // api_id, loyaltyProgramId, mobile; the username is
                                        // appended directly after the LOYALTY_PROGRESS prefix.
                                        String url = Cons.LOYALTY_PROGRESS + loyalty.getUsername() + "&api_id=" + loyalty.getApi_id() + "&loyaltyProgramId=" + loyalty.getLoyality_id() + "&mobile=" + mobileNumber;
                                        Log.w("DevLog", "url===" + url);
                                        // Requests go out together and their replies can arrive in
                                        // any order.
                                        getLoyalityPunches(url, loyalty);
                                    }
                                }
                            },200);
                        }
                    }

                } else {
                    Log.w("DevLog", "Reward Wallet Response==error==");
                }
                // With no programs to fetch punches for, nothing else hides the overlay.
                if (loyaltyList.isEmpty()) {
                    progressBarLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<GetLoyaltyResponse> call, Throwable t) {
                Log.w("DevLog", "Reward Wallet Response==failure==");
                progressBarLayout.setVisibility(View.GONE);
            }
        });
       }
       /**
        * Sends one GET for a single program, parses the XML reply into that Loyalty's punches, and
        * refreshes the list.
        */
       public void getLoyalityPunches(String url, final Loyalty loyalty){
           StringRequest stringRequest = new StringRequest(Request.Method.GET,
                   url,
                   new com.android.volley.Response.Listener<String>() {
                       @Override
                       public void onResponse(String response) {
                           Log.w("DevLog","Response of punches===="+ response);
                           try {
                               DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                               DocumentBuilder db = dbf.newDocumentBuilder();
                               Document doc = null;
                               // A reply that is not well-formed XML throws SAXException, which is
                               // caught below; the punches stay unset but the overlay is still
                               // hidden.
                               doc = db.parse(new ByteArrayInputStream(response.toString().getBytes()));
                               NodeList nodeList = doc.getElementsByTagName("loyalty");
                               // For each loyalty element, the punches element at the same index
                               // is written to the same Loyalty object, so with several elements
                               // the last value remains.
                               for (int i = 0; i < nodeList.getLength(); i++) {
                                       loyalty.setPunches(doc.getElementsByTagName("punches").item(i).getTextContent());
                                   Log.w("DevLog","Loyality punches===="+ loyalty.getPunches());

                               }
                               // The whole list is rebound after every reply, so programs whose
                               // replies have not arrived yet appear without punches until a later
                               // reply rebinds it.
                               rewardItems = loyaltyList;
                               rewardPointsAdapter = new RewardPointsAdapter(rewardItems,RewardWalletActivity.this);
                               recyclerView.setAdapter(rewardPointsAdapter);

                           } catch (SAXException e) {
                               e.printStackTrace();
                           } catch (IOException e) {
                               e.printStackTrace();
                           } catch (ParserConfigurationException e) {
                               e.printStackTrace();
                           }
                           // The overlay is hidden by the first reply to arrive, not after all of
                           // them have arrived.
                           progressBarLayout.setVisibility(View.GONE);
                       }
                   }, new com.android.volley.Response.ErrorListener() {
               @Override
               public void onErrorResponse(VolleyError error) {
                   // On a network or HTTP error the overlay is hidden and this program keeps no
                   // punches.
                   progressBarLayout.setVisibility(View.GONE);
               }
           });
           // One queue for all entries, stopped in onDestroy.
           if (requestQueue == null) {
               requestQueue = Volley.newRequestQueue(this);
           }
           requestQueue.add(stringRequest);
           // Timeout is 5000 ms with one retry; Volley adds timeout × multiplier on a retry, so
           // the retry gets 10000 ms.
           stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
       }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so queued punches requests do not run after the activity
        // is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The Up arrow acts like Back, then the item also reaches the superclass handler.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
