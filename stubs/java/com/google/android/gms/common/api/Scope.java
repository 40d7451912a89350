// Stand-in for Google Play services: an OAuth scope (not the vendor's code).
package com.google.android.gms.common.api;

public class Scope {

    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
