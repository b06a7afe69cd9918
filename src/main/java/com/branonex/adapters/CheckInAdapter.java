/*
 * Lists loyalty programs as rows, each with a name and a check-in button. Tapping a row's button
 * sends a GET request that records one punch for that program. The user name, API id and mobile
 * number are fixed at construction and shared by every row, while the program id comes from the
 * tapped row's Loyalty. A progress dialog covers the request and is dismissed on success or error.
 * A non-null response body goes to the CheckInListener, while errors are only logged.
 */
package com.branonex.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.branonex.R;
import com.branonex.httpConnect.Cons;
import com.branonex.models.Loyalty;
import com.branonex.services.CheckInListener;

import java.util.ArrayList;
import java.util.List;

public class CheckInAdapter extends RecyclerView.Adapter<CheckInAdapter.MyViewHolder> {
    /**
     * The constructor replaces this with the caller's list object itself, so the adapter reads
     * that same list for item count and binding.
     */
    private List<Loyalty> loyaltyList = new ArrayList<>();
    private Activity activity;
    String userName = "", apiId = "", mobileNumber = "";
    /**
     * Each checkIn call overwrites this field, so whichever callback runs dismisses the dialog
     * shown most recently.
     */
    private ProgressDialog progressDialog;
    CheckInListener checkInListener;
    RequestQueue requestQueue;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private Button checkIn;

        public MyViewHolder(View view) {
            super(view);
            this.name = view.findViewById(R.id.name);
            this.checkIn = view.findViewById(R.id.check_in);
        }
    }

    public CheckInAdapter(List<Loyalty> items, Activity activity, String mobileNumber, String userName, String apiId, CheckInListener checkInListener) {
        this.loyaltyList = items;
        this.activity = activity;
        this.userName = userName;
        this.apiId = apiId;
        this.checkInListener = checkInListener;
        this.mobileNumber = mobileNumber;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.check_in_items, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The click listener captures this row's Loyalty. Rebinding a recycled holder installs a
        // new listener over the old one, so a tap always uses the item bound last.
        final Loyalty loyalty = loyaltyList.get(position);
        holder.name.setText(loyalty.getName());
        holder.checkIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIn(userName, apiId, mobileNumber, loyalty.getLoyality_id(), loyalty);
            }
        });

    }

    /**
     * Does nothing when there is no activity. The query is built by string concatenation, with the
     * user name and mobile number URL-encoded, so Cons.CHECK_IN must end with the parameter that
     * takes the user name.
     */
    public void checkIn(String userName, String apiId, String mobileNumber, String id, Loyalty loyalty) {
        if(activity!=null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please Wait");
            progressDialog.show();
            // The query is appended in order: user name, then api_id, mobile, loyaltyProgramId and
            // a fixed numOfPunches of 1. apiId and id go in without Uri.encode, unlike the user
            // name and mobile number.
            StringRequest checkInRequest = new StringRequest(Request.Method.GET,
                    Cons.CHECK_IN + Uri.encode(userName)+"&api_id="+apiId+"&mobile="+Uri.encode(mobileNumber)+
                            "&loyaltyProgramId="+id+"&numOfPunches=1",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.w("Mira", "Check iN response====" + response);
                            if(progressDialog!=null)
                                progressDialog.dismiss();
                            // The listener is called only when a body arrived. checkInListener is
                            // used without a null check, so it must be supplied to the
                            // constructor.
                            if(response!=null)
                                checkInListener.checkInResponse(response);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                    if(activity!=null)
                        Log.w("Mira", "Check iN error====" + error.toString());
                }
            });
            // The first check-in creates the adapter's request queue; later ones reuse it.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(activity);
            int socketTimeout = 5000;// 5 seconds
            // This allows one retry after the first 5000 ms attempt times out. Volley grows the
            // timeout by the multiplier for the retry, so with 1.0 the retry waits 5000 + 5000 =
            // 10000 ms before the error listener runs.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            checkInRequest.setRetryPolicy(policy);
            requestQueue.add(checkInRequest);
        }
    }

    @Override
    public int getItemCount() {
        return loyaltyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row inflates the same layout, so the default view type is kept.
        return super.getItemViewType(position);
    }
}
