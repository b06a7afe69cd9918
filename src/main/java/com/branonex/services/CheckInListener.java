package com.branonex.services;

/**
 * Receives the loyalty service's raw answer to a check-in (CheckInAdapter).
 */
public interface CheckInListener {

    void checkInResponse(String response);
}
