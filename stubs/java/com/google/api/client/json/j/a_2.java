// Stand-in for the Google API client (name as the code uses it): gives the JSON factory (not the vendor's code).
package com.google.api.client.json.j;

import android.util.Log;

import com.google.api.client.json.d_2;

public class a_2 {

    public static d_2 b() {
        Log.i("a_2", "b");
        return new d_2();
    }
}
