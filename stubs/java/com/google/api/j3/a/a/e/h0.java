// Stand-in for the Google People API client (name as the code imports it): a person as the people stand-in answers it (not the vendor's code).
package com.google.api.j3.a.a.e;

import java.util.List;

public class h0 {

    private final List<t> genders;

    public h0(List<t> genders) {
        this.genders = genders;
    }

    /** The person's genders; null when they were not asked for. */
    public List<t> q() {
        return genders;
    }

    @Override
    public String toString() {
        return "h0{genders=" + genders + "}";
    }
}
