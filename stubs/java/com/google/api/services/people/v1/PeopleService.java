// Stand-in for the Google People API client: "people/me" is answered here for the credential's account, from the genders a run or test set (not the vendor's code).
package com.google.api.services.people.v1;

import android.accounts.Account;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.people.v1.model.Gender;
import com.google.api.services.people.v1.model.Person;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeopleService {

    /** Gender of each account (by account name, e.g. the email); an account not set here has none. */
    private static final Map<String, String> genders = new HashMap<String, String>();

    public static void setGender(String accountName, String gender) {
        genders.put(accountName, gender);
    }

    private final GoogleAccountCredential credential;

    private PeopleService(GoogleAccountCredential credential) {
        this.credential = credential;
    }

    public static final class Builder {
        private final GoogleAccountCredential credential;

        /**
         * Transport and JSON factory are ignored and nothing goes over the network, unlike the
         * real builder.
         */
        public Builder(HttpTransport transport, JsonFactory jsonFactory, GoogleAccountCredential credential) {
            Log.i("PeopleService", "Builder " + credential.getSelectedAccount());
            this.credential = credential;
        }

        public Builder setApplicationName(String applicationName) {
            Log.i("PeopleService", "Builder.setApplicationName " + applicationName);
            return this;
        }

        public PeopleService build() {
            Log.i("PeopleService", "Builder.build");
            return new PeopleService(credential);
        }
    }

    public People people() {
        Log.i("PeopleService", "people");
        return new People();
    }

    /** The people resource. */
    public class People {
        /** Request for one person by resource name. */
        public Get get(String resourceName) {
            Log.i("PeopleService", "People.get " + resourceName);
            return new Get(resourceName);
        }

        public class Get {
            private final String resourceName;
            private List<String> personFields = new ArrayList<String>();

            Get(String resourceName) {
                this.resourceName = resourceName;
            }

            /** Sets the person fields to answer (comma-separated). */
            public Get setPersonFields(String fields) {
                Log.i("PeopleService", "People.Get.setPersonFields " + fields);
                personFields = Arrays.asList(fields.split(","));
                return this;
            }

            public Person execute() throws IOException {
                Account account = credential.getSelectedAccount();
                Log.i("PeopleService", "People.Get.execute " + resourceName + " " + personFields + " as " + account);
                if (account == null) {
                    // For HTTP errors the real client throws GoogleJsonResponseException, a
                    // subclass of IOException; here plain IOExceptions carry the status only in
                    // their message.
                    throw new IOException("401 Unauthorized: no account selected");
                }
                // Only the caller's own resource name is answered; the real API also serves the
                // resource names of other people.
                if (!resourceName.equals("people/me")) {
                    throw new IOException("404 Not Found: " + resourceName);
                }
                if (!personFields.contains("genders")) {
                    return new Person(null);
                }
                List<Gender> list = new ArrayList<Gender>();
                String gender = genders.get(account.name);
                if (gender != null) {
                    list.add(new Gender(gender));
                }
                return new Person(list);
            }
        }
    }
}
