// Stand-in for Firebase Cloud Messaging: getToken answers a token made once per process (not the vendor's code).
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private static final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        Log.i("FirebaseMessaging", "getToken");
        return Task.forResult(token);
    }
}
