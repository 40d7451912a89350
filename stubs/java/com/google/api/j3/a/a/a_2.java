// Stand-in for the Google People API client (names as the code uses them): "people/me" is answered here for the credential's account, from the genders a run or test set (not the vendor's code).
package com.google.api.j3.a.a;

import android.accounts.Account;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.j3.a.a.e.h0;
import com.google.api.j3.a.a.e.t;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a_2 {

    /** Gender of each account (by account name, e.g. the email); an account not set here has none. */
    private static final Map<String, String> genders = new HashMap<String, String>();

    public static void setGender(String accountName, String gender) {
        genders.put(accountName, gender);
    }

    private final GoogleAccountCredential credential;

    private a_2(GoogleAccountCredential credential) {
        this.credential = credential;
    }

    /** Builder of the service. */
    public static class a_3 {
        private final GoogleAccountCredential credential;

        public a_3(HttpTransport transport, JsonFactory jsonFactory, GoogleAccountCredential credential) {
            Log.i("a_2", "a_3 " + credential.getSelectedAccount());
            this.credential = credential;
        }

        /** Sets the application name. */
        public a_3 a(String applicationName) {
            Log.i("a_2", "a_3.a " + applicationName);
            return this;
        }

        /** Builds the service. */
        public a_2 a() {
            Log.i("a_2", "a_3.a");
            return new a_2(credential);
        }
    }

    /** The people resource. */
    public c_1 m() {
        Log.i("a_2", "m");
        return new c_1();
    }

    public class c_1 {
        /** Request for one person by resource name. */
        public d_1 c(String resourceName) {
            Log.i("a_2", "c_1.c " + resourceName);
            return new d_1(resourceName);
        }
    }

    public class d_1 {
        private final String resourceName;
        private List<String> personFields = new ArrayList<String>();

        d_1(String resourceName) {
            this.resourceName = resourceName;
        }

        /** Sets the person fields to answer. */
        public d_1 t(String fields) {
            Log.i("a_2", "d_1.t " + fields);
            personFields = Arrays.asList(fields.split(","));
            return this;
        }

        /** Runs the request. */
        public h0 g() throws IOException {
            Account account = credential.getSelectedAccount();
            Log.i("a_2", "d_1.g " + resourceName + " " + personFields + " as " + account);
            if (account == null) {
                throw new IOException("401 Unauthorized: no account selected");
            }
            if (!resourceName.equals("people/me")) {
                throw new IOException("404 Not Found: " + resourceName);
            }
            if (!personFields.contains("genders")) {
                return new h0(null);
            }
            List<t> list = new ArrayList<t>();
            String gender = genders.get(account.name);
            if (gender != null) {
                list.add(new t(gender));
            }
            return new h0(list);
        }
    }
}
