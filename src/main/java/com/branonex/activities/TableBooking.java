/*
 * Collects a table reservation (name, phone, email, comment, party size, location, date, time),
 * validates it, and sends it through addReservation; on status "1" it opens the confirmation
 * screen and closes. Locations come from local storage through DataManager, and if none are stored
 * the FoodKiwiService is started while the spinner offers only its placeholder. The date and time
 * pickers share cal_selected_date and calendarTime: onDateSet records the day, startTimePicker
 * uses both to set the earliest allowed time, and onTimeSet merges the picked time into
 * calendarTime. onCreate finds the views first, then the formatter, then builds the lists, and
 * only then the spinners, because the spinners wrap those lists.
 */
package com.branonex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.branonex.R;
import com.branonex.datamanger.DataManager;
import com.branonex.models.CheckoutResponse;
import com.branonex.models.LocationData;
import com.branonex.services.ApiClient;
import com.branonex.services.ApiInterface;
import com.branonex.services.FoodKiwiService;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TableBooking extends AppCompatActivity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, AdapterView.OnItemSelectedListener{
	private Spinner input_location;
	private EditText input_name;
	private EditText input_phone;
	private EditText input_email;
	private EditText input_comment;
	private EditText input_date;
	private EditText input_time;
	private Button btnSubmit;
	private ProgressBar prgLoading;
	private Spinner input_no_of_people;
	SimpleDateFormat curFormater;
	/**
	 * Text of the selected party-size entry, sent as is in the reservation.
	 */
	String no_of_p;
	String Currency;
	String date_time;
	String location;
	private RelativeLayout relative_later_time;
	private RelativeLayout relative_later_date;

	/**
	 * Day chosen in the date picker; it keeps the time of day it was created with, and it is reset
	 * to now when the time picker opens with no date.
	 */
	Calendar cal_selected_date = Calendar.getInstance();
	/**
	 * Reset to now each time the time picker opens, then set by onTimeSet to the chosen day and
	 * time.
	 */
	Calendar calendarTime = Calendar.getInstance();
	/**
	 * Chosen day in yyyy-MM-dd form for the request; empty until a date is picked.
	 */
	private String date = "";

	List<String> no_of_peo = new ArrayList<String>();
	List<LocationData> locationDataList = new ArrayList<>();
	/**
	 * Index 0 is a placeholder, followed by the stored addresses in storage order; it stays null
	 * until initArray runs.
	 */
	List<String> locationNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table_booking);
		initViews();
		initObjects();
		initArray();
		initSpinner();
	}

	private void initSpinner() {
		input_no_of_people.setOnItemSelectedListener(this);
		ArrayAdapter peopleAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, no_of_peo);
		peopleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//Setting the ArrayAdapter data on the Spinner
		input_no_of_people.setAdapter(peopleAdapter);

		ArrayAdapter locationAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, locationNames);
		locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//Setting the ArrayAdapter data on the Spinner
		input_location.setAdapter(locationAdapter);
		// Any selection, including the placeholder, enables submit; validateFields is what rejects
		// the placeholder.
		input_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The address text itself is what gets sent as the location.
				location = parent.getItemAtPosition(position).toString();
				btnSubmit.setEnabled(true);
				btnSubmit.setBackgroundColor(getResources().getColor(R.color.colorAccent));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				btnSubmit.setEnabled(false);
				btnSubmit.setBackgroundColor(getResources().getColor(R.color.black_overlay));
			}
		});
	}

	private void initArray() {
		// Index 0 is a prompt; validateFields rejects a selection whose text equals it.
		no_of_peo.add("How many Peoples?");
		no_of_peo.add("1");
		no_of_peo.add("2");
		no_of_peo.add("3");
		no_of_peo.add("4");
		no_of_peo.add("5");
		no_of_peo.add("6");
		no_of_peo.add("7");
		no_of_peo.add("8");
		no_of_peo.add("9");
		no_of_peo.add("10");
		no_of_peo.add("10+ (Specify in notes)");
		// Read synchronously from local storage on the main thread.
		locationDataList = new DataManager(this).getLocationDataManager().getAll();
		locationNames = new ArrayList<String>();
		locationNames.add("Choose Your Nearest Location");
		if (locationDataList.size() > 0) {
			for (int i = 0; i < locationDataList.size(); i++) {
				locationNames.add(locationDataList.get(i).getAddress());
			}
		} else {
			// Nothing on this screen rebuilds locationNames after the service starts, so only the
			// placeholder stays selectable for now.
			Intent serviceIntent = new Intent(this,FoodKiwiService.class);
			startService(serviceIntent);
		}
	}

	private void initObjects() {
		curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	}

	private void initViews() {
		input_location = (Spinner) findViewById(R.id.input_location);
		input_name = (EditText) findViewById(R.id.input_name);
		input_phone = (EditText) findViewById(R.id.input_phone);
		input_email = (EditText) findViewById(R.id.input_email);
		input_comment = (EditText) findViewById(R.id.input_comment);
		input_date = (EditText) findViewById(R.id.input_date);
		input_time = (EditText) findViewById(R.id.input_time);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
		input_no_of_people = (Spinner) findViewById(R.id.input_no_of_people);
		relative_later_time = (RelativeLayout) findViewById(R.id.relative_later_time);
		relative_later_date = (RelativeLayout) findViewById(R.id.relative_later_date);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(R.string.table_booking);
		}
		input_date.setOnClickListener(this);
		input_time.setOnClickListener(this);
		relative_later_time.setOnClickListener(this);
		relative_later_date.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The date field and its surrounding row open the same picker, as do the time field and
		// its row.
		switch (view.getId()) {
			case R.id.btnSubmit:
				if (validateFields()) {
					bookTable();
				}
				break;
			case R.id.input_date:
			case R.id.relative_later_date:
				startDatePicker();
				break;
			case R.id.input_time:
			case R.id.relative_later_time:
				startTimePicker();
				break;
		}
	}

	/**
	 * Method to bookTable
	 */
	private void bookTable() {
		// ANDROID_ID is sent as the device identifier in the request.
		String uuid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		Currency = "$";
		// Combines the stored yyyy-MM-dd day with the HH:mm time text, the same pattern
		// curFormater uses.
		date_time = date + " " + input_time.getText().toString();
		Log.d("DevTrace", "bookTable: date_time=="+ date_time);
		prgLoading.setVisibility(View.VISIBLE);
		ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
		// Arguments are positional; the empty strings fill fields this form does not collect, and
		// the last one marks the request as a table reservation.
		Call<CheckoutResponse> call = apiService.addReservation("",
				input_name.getText().toString(),
				no_of_p, date_time, input_phone.getText().toString(), "",
				input_comment.getText().toString(), input_email.getText().toString(),
				location, "", uuid,
				"Android", "", "", Currency, "", "", "", "table_reservation");
		call.enqueue(new Callback<CheckoutResponse>() {
			@Override
			public void onResponse(Call<CheckoutResponse> call, Response<CheckoutResponse> response) {
				if (prgLoading != null) {
					prgLoading.setVisibility(View.GONE);
				}
				if (response.isSuccessful()) {
					// On status "1" the form is finished so Back does not return to it; otherwise
					// the server's message is shown.
					if (response.body().getStatus().equalsIgnoreCase("1")) {
						Intent intent = new Intent(TableBooking.this, ActivityConfirmMessage.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(TableBooking.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(TableBooking.this, response.message(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<CheckoutResponse> call, Throwable t) {
				if (prgLoading != null) {
					prgLoading.setVisibility(View.GONE);
				}
				Toast.makeText(TableBooking.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void startDatePicker() {
		DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this);
		Calendar minDate = Calendar.getInstance();
		// Adding zero days leaves the minimum at today, so only past days are disabled.
		minDate.add(Calendar.DATE, 0);
		datePickerDialog.setMinDate(minDate);
		datePickerDialog.show(getSupportFragmentManager(), "datepickerdialog");
	}

	private void startTimePicker() {
		TimePickerDialog tpd = TimePickerDialog.newInstance(this, false);
		Date date = new Date();
		// Throws away any time set earlier by onTimeSet, so the comparisons below are against the
		// current moment.
		calendarTime.setTime(new Date());
		calendarTime.setTimeInMillis(calendarTime.getTimeInMillis());
		if (TextUtils.isEmpty(input_date.getText().toString())) {
			cal_selected_date.setTime(date);
			cal_selected_date.setTimeInMillis(calendarTime.getTimeInMillis());
		}
		// If the chosen day is not after now, the earliest time becomes the current hour and
		// minute. Picking today qualifies because cal_selected_date keeps its creation time of
		// day; picking tomorrow does not.
		if (!cal_selected_date.after(calendarTime)) {
			tpd.setMinTime(calendarTime.getTime().getHours(), calendarTime.getTime().getMinutes(), 0);
		}
		// At 14:50 this gives 15:20 on the same day, which then becomes the minimum. At 23:45 it
		// gives 00:15 the next day, the days differ, and the 23:45 minimum from above remains.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 30);
		SimpleDateFormat sdf = null;
		// Now plus 30 minutes is the earliest time only on its own day: cal_selected_date holds
		// the chosen day, or today when none is chosen yet.
		if (c.get(Calendar.YEAR) == cal_selected_date.get(Calendar.YEAR)
				&& c.get(Calendar.DAY_OF_YEAR) == cal_selected_date.get(Calendar.DAY_OF_YEAR)) {
			try {
				sdf = new SimpleDateFormat("HH:mm");
				// Formatting and parsing again keeps only the hour and minute, and the seconds
				// become 0.
				Date d = sdf.parse(sdf.format(c.getTime()));
				tpd.setMinTime(d.getHours(), d.getMinutes(), d.getSeconds());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		tpd.show(getSupportFragmentManager(), "timepickerdialog");
	}


	/**
	 * Method to check validation for all the fields
	 */
	private boolean validateFields() {
		// Checks run in this order and stop at the first failure, marking and focusing that field,
		// so only one error shows at a time.
		if (TextUtils.isEmpty(input_name.getText().toString())) {
			input_name.setError(getResources().getString(R.string.string_warning_required));
			input_name.requestFocus();
			return false;
		} else if (TextUtils.isEmpty(input_phone.getText().toString())) {
			input_phone.setError(getResources().getString(R.string.string_warning_required));
			input_phone.requestFocus();
			return false;
		} else if (TextUtils.isEmpty(input_email.getText().toString())) {
			input_email.setError(getResources().getString(R.string.string_warning_required));
			input_email.requestFocus();
			return false;
		} else if (!TextUtils.isEmpty(input_email.getText().toString()) && !Patterns.EMAIL_ADDRESS.matcher(input_email.getText().toString()).matches()) {
			input_email.setError(getResources().getString(R.string.string_warning_invalid_email));
			input_email.requestFocus();
			return false;
		} else if (input_no_of_people.getItemAtPosition(input_no_of_people.getSelectedItemPosition()).toString().equalsIgnoreCase(no_of_peo.get(0))) {
			Toast.makeText(this, "Select number of person", Toast.LENGTH_SHORT).show();
			return false;
		} else if(input_location.getItemAtPosition(input_location.getSelectedItemPosition()).toString().equalsIgnoreCase(locationNames.get(0))){
			Toast.makeText(this, "Select Location", Toast.LENGTH_SHORT).show();
			return false;
		}
		else if (TextUtils.isEmpty(input_date.getText().toString())) {
			input_date.setError(getResources().getString(R.string.string_warning_required));
			input_date.requestFocus();
			return false;
		} else if (TextUtils.isEmpty(input_time.getText().toString())) {
			input_time.setError(getResources().getString(R.string.string_warning_required));
			input_time.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
		// Calendar months are zero-based like the picker's monthOfYear
		cal_selected_date.set(year, monthOfYear, dayOfMonth);
		// monthOfYear 0 becomes "01", because the picker's months start at zero; the request form
		// is yyyy-MM-dd and the displayed form is dd-MM-yyyy.
		date = String.format(Locale.ENGLISH, "%d-%02d-%02d",  year,monthOfYear + 1,dayOfMonth);
		String displayDate = String.format(Locale.ENGLISH, "%02d-%02d-%d", dayOfMonth, monthOfYear + 1, year);
		input_date.setText(displayDate);
		// If the chosen day is not after calendarTime (for example today), the time field is
		// overwritten with the current HH:mm and a toast is shown.
		if (!cal_selected_date.after(calendarTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
			String currentDateTimeString = sdf.format(new Date());
			Toast.makeText(this, "Delivery Time is changed!", Toast.LENGTH_SHORT).show();
			input_time.setText(currentDateTimeString);
		}
	}

	@Override
	public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
		// Always 24-hour HH:mm text, even though the picker was opened in 12-hour mode.
		String time = String.format(Locale.ENGLISH, "%02d:%02d", hourOfDay, minute);
		if (!TextUtils.isEmpty(input_date.getText().toString())) {
			// Uses the chosen day, or today when none is picked, so a later onDateSet compares
			// against this full moment.
			calendarTime.setTime(cal_selected_date.getTime());
		} else {
			calendarTime.setTime(new Date());
		}
		calendarTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendarTime.set(Calendar.MINUTE, minute);
		calendarTime.set(Calendar.SECOND, second);
		input_time.setText(time);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Stores the placeholder text too; validateFields is what blocks submitting it.
		no_of_p = parent.getItemAtPosition(position).toString();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			// Up closes the form directly and returns true, so the superclass never sees the item.
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
