// Stand-in for the Facebook SDK: the login and dialog stand-ins answer at once, so no activity result is routed here (not the vendor's code).
package com.facebook;

import android.content.Intent;
import android.util.Log;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            Log.i("CallbackManager", "Factory.create");
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("CallbackManager", "onActivityResult " + requestCode + " " + resultCode + " " + data);
        return false;
    }
}
