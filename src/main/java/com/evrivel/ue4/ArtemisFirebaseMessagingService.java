package com.evrivel.ue4;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives Cloud Messaging callbacks. Incoming messages and refreshed tokens are only logged.
 */
public class ArtemisFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "ArtemisFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the sender is logged. The message payload is not read.
        Log.d(TAG, "onMessageReceived: from " + remoteMessage.getFrom());

    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        handleToken(token);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    // The refreshed token is not used any further.
    private void handleToken(String token) {
    }

}
