package com.welrevio.client.fun.google.inner;

import com.google.api.j3.a.a.e.h0;

/**
 * Called on the profile task's worker thread; null means the profile request threw.
 */
public interface ProfileResultCallback {
    void onProfileResult(h0 person);
}
