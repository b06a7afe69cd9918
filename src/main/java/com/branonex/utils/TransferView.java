package com.branonex.utils;

import android.widget.ImageView;

/**
 * Lets the owner of a menu list wire up the image view of the row at position.
 */
public interface TransferView {

    void yourView(ImageView imageView, int position);
}
