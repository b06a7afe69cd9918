package com.branonex.utils;

import android.widget.TextView;

import com.branonex.helper.SessionManager;

/**
 * Hands the toolbar cart badge to the menu adapter so it can keep the count current.
 */
public interface SendView {

    void sendNavigation(TextView tv_count, SessionManager sessionManager);
}
