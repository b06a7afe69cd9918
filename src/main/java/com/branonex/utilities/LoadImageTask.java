package com.branonex.utilities;

import android.graphics.Bitmap;

/**
 * Image loading; the app uses only its Listener, which reports a loaded bitmap or a failure.
 */
public class LoadImageTask {

    public interface Listener {

        void onImageLoaded(Bitmap bitmap);

        void onError();
    }
}
