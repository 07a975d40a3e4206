/*
 * Callback for decoded IDs or negative error codes, and detected peak frequencies.
 */
package com.seldelia.sonic.simple;

public interface OnRoomIdResponseListener {
    void onResponseReceived(int response);
    void onFreqenciesReceived(int freq);
}
