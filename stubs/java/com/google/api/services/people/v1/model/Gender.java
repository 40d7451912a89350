// Stand-in for the Google People API client: one gender of a person (not the vendor's code).
package com.google.api.services.people.v1.model;

public class Gender {

    private final String value;

    public Gender(String value) {
        this.value = value;
    }

    /** The gender. */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
