// Stand-in for the Google API client (name as the code uses it): gives the HTTP transport (not the vendor's code).
package com.google.api.i3.b.a.b;

import android.util.Log;

import com.google.api.client.http.b0;

public class a_2 {

    public static b0 a() {
        Log.i("a_2", "a");
        return new b0();
    }
}
