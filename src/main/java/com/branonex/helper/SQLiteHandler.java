/*
 * Stores the signed-in user's profile and the list of payment gateways in a local SQLite database
 * named "android_api", with one table for each. SQLiteOpenHelper calls onCreate on first open and
 * onUpgrade when DATABASE_VERSION rises; the other methods each open the database, run one insert,
 * query or delete, and close it again. Reads rely on the column order fixed in onCreate, because
 * they fetch values by position rather than by name.
 */
package com.branonex.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLiteHandler extends SQLiteOpenHelper {

	private static final String TAG = SQLiteHandler.class.getSimpleName();

	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "android_api";

	private static final String TABLE_USER = "user";
	private static final String TABLE_PAYMENT_GATEWAY = "payment_gateway";

	private static final String KEY_NAME = "name";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_UID = "uid";
	private static final String KEY_CREATED_AT = "created_at";

//	payment gateway
	public static final String KEY_MERCHANT_KEY = "merchant_key";
	public static final String KEY_PAYMENT_METHOD = "payment_method";
	/**
	 * The same "id" column name is the INTEGER PRIMARY KEY of both tables, so changing it alters
	 * both schemas at once.
	 */
	public static final String KEY_ID = "id";

	public SQLiteHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns are created in the order id, name, email, uid, created_at; getUserDetails reads
		// positions 1 to 4 in that order, so inserting or reordering a column here shifts every
		// value it returns. Because email is UNIQUE, a second row with the same email is rejected.
		String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USER + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
				+ KEY_EMAIL + " TEXT UNIQUE," + KEY_UID + " TEXT,"
				+ KEY_CREATED_AT + " TEXT" + ")";
		db.execSQL(CREATE_USER_TABLE);

		// The column order id (0), payment_method (1), merchant_key (2) is what getPaymentMethods
		// reads by index.
		String CREATE_PAYMENT_METHOD_TABLE = "CREATE TABLE " + TABLE_PAYMENT_GATEWAY + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_PAYMENT_METHOD + " TEXT, " + KEY_MERCHANT_KEY
				+ " TEXT )" ;
		db.execSQL(CREATE_PAYMENT_METHOD_TABLE);

		Log.d(TAG, "Database tables created");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped before being recreated, so any version change discards all
		// stored users and payment methods.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAYMENT_GATEWAY);

		onCreate(db);
	}

	public void addUser(String name, String email, String uid, String created_at) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_EMAIL, email);
		values.put(KEY_UID, uid);
		values.put(KEY_CREATED_AT, created_at);

		// insert returns the new row id, or -1 when the row is rejected, for example when the
		// email already exists.
		long id = db.insert(TABLE_USER, null, values);
		db.close();

		Log.d(TAG, "New user inserted into sqlite: " + id);
	}
	public void addPaymentMethods(String paymentMethod, String merchantKey, String id) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_PAYMENT_METHOD, paymentMethod);
		// The caller's id goes into the primary key column, so a repeated id makes insert return
		// -1 and leaves the existing row unchanged.
		values.put(KEY_ID, id);
		values.put(KEY_MERCHANT_KEY, merchantKey);

		try{
			long rowId = db.insert(TABLE_PAYMENT_GATEWAY, null, values);
			Log.d(TAG, "New user inserted into sqlite: " + rowId);
		}catch (SQLiteConstraintException e) {
		}
		db.close();
	}

	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_USER;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// Move to first row
		cursor.moveToFirst();
		// Only the first row is read, so with several users stored the result is whichever row the
		// query returns first; an empty table gives an empty map.
		if (cursor.getCount() > 0) {
			user.put("name", cursor.getString(1));
			user.put("email", cursor.getString(2));
			user.put("uid", cursor.getString(3));
			user.put("created_at", cursor.getString(4));
		}
		cursor.close();
		db.close();
		Log.d(TAG, "Fetching user from Sqlite: " + user.toString());

		return user;
	}
	public ArrayList<HashMap<String, String>> getPaymentMethods() {
		ArrayList<HashMap<String, String>> paymentMethods = new ArrayList<>();
		String selectQuery = "SELECT  * FROM " + TABLE_PAYMENT_GATEWAY;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// Move to first row
		cursor.moveToFirst();
		Log.e(TAG, "Fetching payment from Sqlite: 1===="+(cursor.getCount()));
		// The do-while reads the current row before advancing, so this count check is what
		// prevents reading from an empty cursor.
		if (cursor.getCount() > 0) {
			do {
				HashMap<String, String> paymentMethod = new HashMap<String, String>();
				Log.e(TAG, "Fetching payment from Sqlite: 2===="+cursor.getString(1));
				Log.e(TAG, "Fetching payment from Sqlite: 4===="+cursor.getString(0));
				// Values are taken by position (2 merchant key, 1 method, 0 id) and stored under
				// the column names, so each map has exactly these three keys.
				paymentMethod.put(KEY_MERCHANT_KEY, cursor.getString(2));
				paymentMethod.put(KEY_PAYMENT_METHOD, cursor.getString(1));
				paymentMethod.put(KEY_ID, cursor.getString(0));

				paymentMethods.add(paymentMethod);
			} while (cursor.moveToNext());

		}
		cursor.close();
		db.close();
		Log.e(TAG, "Fetching payment from Sqlite: " + paymentMethods.size());

		return paymentMethods;
	}

	/**
	 * Delete all rows from the user table
	 */
	public void deleteUsers() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Delete All Rows
		db.delete(TABLE_USER, null, null);
		db.close();

		Log.d(TAG, "Deleted all user info from sqlite");
	}

	public void deleteAllPaymentMethods() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Delete All Rows
		db.delete(TABLE_PAYMENT_GATEWAY, null, null);
		db.close();

		Log.d(TAG, "Deleted all Payment method info from sqlite");
	}

}
