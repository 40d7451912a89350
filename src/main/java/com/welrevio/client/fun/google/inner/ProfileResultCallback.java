/*
 * Receives the People lookup result, or null when it failed.
 */
package com.welrevio.client.fun.google.inner;

import com.google.api.services.people.v1.model.Person;

public interface ProfileResultCallback {
    void onProfileResult(Person person);
}
