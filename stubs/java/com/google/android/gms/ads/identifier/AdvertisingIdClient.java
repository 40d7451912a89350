// Stand-in for Google Play services advertising id: answers an id made once per process (not the vendor's code).
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Gives a random per-process id, throws nothing, and allows main-thread calls, which the SDK
 * rejects.
 */
public class AdvertisingIdClient {

    private static final String advertisingId = UUID.randomUUID().toString();

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        Log.i("AdvertisingIdClient", "getAdvertisingIdInfo " + context + " -> " + advertisingId);
        return new Info(advertisingId);
    }
}
