// Stand-in for the Bazaar login-check service (an AIDL interface): the service is not here, so the interface given for any
// binder (none included) answers that no user is logged in (not the vendor's code).
package com.farsitel.bazaar;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public interface ILoginCheckService {

    boolean isLoggedIn() throws RemoteException;

    abstract class Stub {

        public static ILoginCheckService asInterface(IBinder binder) {
            Log.i("ILoginCheckService", "Stub.asInterface " + binder);
            return new ILoginCheckService() {
                @Override
                public boolean isLoggedIn() {
                    Log.i("ILoginCheckService", "isLoggedIn false");
                    return false;
                }
            };
        }
    }
}
