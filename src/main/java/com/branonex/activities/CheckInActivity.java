/*
 * Shows the loyalty programs the user can check in to, reading them from the local DataManager
 * store first and asking the backend only when that store is empty. A fetched list is saved to the
 * store before it is shown, so later visits skip the network. The activity passes itself to
 * CheckInAdapter as the CheckInListener, and checkInResponse turns the backend's XML answer into a
 * dialog. The login check in onCreate runs before any loading, so without a stored number no list
 * is read or requested.
 */
package com.branonex.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branonex.R;
import com.branonex.adapters.CheckInAdapter;
import com.branonex.datamanger.DataManager;
import com.branonex.helper.SessionManager;
import com.branonex.models.GetLoyaltyResponse;
import com.branonex.models.Loyalty;
import com.branonex.services.ApiClient;
import com.branonex.services.ApiInterface;
import com.branonex.services.CheckInListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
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

/**
 * Lists the loyalty programs with CheckInAdapter; each check-in's answer is shown in a dialog.
 * Without a stored number, the user is asked to log in.
 */
public class CheckInActivity extends AppCompatActivity implements CheckInListener {

    RecyclerView recyclerView;
    TextView txtEmpty;
    ProgressBar prgLoading;
    /**
     * Read once in onCreate from SessionManager and handed to every CheckInAdapter built later;
     * because of the early return below, it is non-null whenever showPrograms runs.
     */
    String mobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_check_in);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        txtEmpty = (TextView) findViewById(R.id.txt_empty);
        prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mobileNumber = new SessionManager(this).getMobileNumber();
        if (mobileNumber == null) {
            // The early return leaves this screen open behind the login dialog with no adapter
            // attached; choosing Login now in the dialog finishes this activity.
            CouponWallet.showCustomDialog1(this);
            return;
        }

        // Cached programs win over the network: a non-empty store means getLoyalty is not called
        // on this visit, so the stored list is shown as it is.
        List<Loyalty> loyaltyList = new DataManager(this).getLoyaltyDataManager().getAll();
        if (loyaltyList != null && loyaltyList.size() > 0) {
            showPrograms(loyaltyList);
        } else {
            getLoyalty();
        }
    }

    /**
     * CheckInAdapter sends one user name and api id for every row, so they are taken from the
     * first program.
     */
    private void showPrograms(List<Loyalty> loyaltyList) {
        // Needed for the network path, where onResponse checks getResult only for null, so an
        // empty list can arrive here.
        if (loyaltyList == null || loyaltyList.size() == 0) {
            txtEmpty.setVisibility(View.VISIBLE);
            return;
        }
        txtEmpty.setVisibility(View.GONE);
        // Example: with programs A and B in that order, both rows get A's user name and api id.
        String userName = loyaltyList.get(0).getUsername();
        String apiId = loyaltyList.get(0).getApi_id();
        recyclerView.setAdapter(new CheckInAdapter(loyaltyList, this, mobileNumber, userName, apiId, this));
    }

    private void getLoyalty() {
        prgLoading.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<GetLoyaltyResponse> call = apiService.getLoyalty();
        call.enqueue(new Callback<GetLoyaltyResponse>() {
            @Override
            public void onResponse(Call<GetLoyaltyResponse> call, Response<GetLoyaltyResponse> response) {
                prgLoading.setVisibility(View.GONE);
                // Status "1" with a non-null result saves that list, even an empty one, and
                // showPrograms then picks between list and empty text. Any other status, an HTTP
                // error or a missing body shows the empty text without a toast.
                if (response.isSuccessful() && response.body() != null
                        && "1".equalsIgnoreCase(response.body().getStatus())
                        && response.body().getResult() != null) {
                    new DataManager(CheckInActivity.this).getLoyaltyDataManager().saveAll(response.body().getResult());
                    showPrograms(response.body().getResult());
                } else {
                    txtEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<GetLoyaltyResponse> call, Throwable t) {
                prgLoading.setVisibility(View.GONE);
                txtEmpty.setVisibility(View.VISIBLE);
                Log.w("CheckIn", "Loyalty failure===" + t.getMessage());
                Toast.makeText(CheckInActivity.this, R.string.list_load_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The answer is XML; its message element is shown, or the raw text when it cannot be read.
     */
    @Override
    public void checkInResponse(String response) {
        // Starting from the raw text means it stays the message both when parsing throws and when
        // the XML has no message element.
        String message = response;
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(new ByteArrayInputStream(response.getBytes("UTF-8")));
            NodeList nodeList = doc.getElementsByTagName("message");
            // Only the first message element is used; for an answer like
            // <r><message>Done</message></r> the dialog shows "Done".
            if (nodeList.getLength() > 0) {
                message = nodeList.item(0).getTextContent();
            }
        } catch (ParserConfigurationException e) {
            Log.w("CheckIn", "Check-in response not parsed: " + e.getMessage());
        } catch (SAXException e) {
            Log.w("CheckIn", "Check-in response not parsed: " + e.getMessage());
        } catch (IOException e) {
            Log.w("CheckIn", "Check-in response not parsed: " + e.getMessage());
        }
        // The answer arrives asynchronously, so the activity may already be closing; the dialog is
        // skipped then instead of being shown on a finishing window.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_check_in)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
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
