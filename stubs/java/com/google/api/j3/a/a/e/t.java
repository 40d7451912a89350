// Stand-in for the Google People API client (name as the code imports it): one gender of a person (not the vendor's code).
package com.google.api.j3.a.a.e;

public class t {

    private final String value;

    public t(String value) {
        this.value = value;
    }

    /** The gender. */
    public String j() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
