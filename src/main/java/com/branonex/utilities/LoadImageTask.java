package com.branonex.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the bitmap at the URL given to execute() and reports it to the Listener on the main
 * thread.
 */
public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

    public interface Listener {

        void onImageLoaded(Bitmap bitmap);

        void onError();
    }

    private final Listener listener;

    public LoadImageTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.w("LoadImageTask", "Image download failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            listener.onImageLoaded(bitmap);
        } else {
            listener.onError();
        }
    }
}
