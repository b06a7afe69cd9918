package com.branonex.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.branonex.helper.SessionManager;
import com.branonex.model.Cart;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The app's SQLite file "branonex.db". It holds no tables of its own: the cart lives in
 * SessionManager, and getAllData() returns the cart lines from there, so the drawer cart badge
 * that MainActivity drives through this class follows the cart.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "branonex.db";
    private static final int DATABASE_VERSION = 1;
    private final Context context;
    private SQLiteDatabase database;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the database file when it does not exist yet.
     */
    public void createDataBase() throws IOException {
        if (context.getDatabasePath(DATABASE_NAME).exists()) {
            return;
        }
        try {
            getWritableDatabase().close();
        } catch (SQLiteException e) {
            throw new IOException("Unable to create " + DATABASE_NAME, e);
        }
    }

    /**
     * Opens the database; failures surface as android.database.SQLException.
     */
    public SQLiteDatabase openDataBase() {
        database = getWritableDatabase();
        return database;
    }

    /**
     * The current cart lines.
     */
    public ArrayList<Cart> getAllData() {
        return new SessionManager(context).getCart();
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
        super.close();
    }
}
