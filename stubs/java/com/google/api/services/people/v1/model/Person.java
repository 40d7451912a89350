// Stand-in for the Google People API client: a person as the people stand-in answers it (not the vendor's code).
package com.google.api.services.people.v1.model;

import java.util.List;

public class Person {

    private final List<Gender> genders;

    public Person(List<Gender> genders) {
        this.genders = genders;
    }

    /** The person's genders; null when they were not asked for. */
    public List<Gender> getGenders() {
        return genders;
    }

    @Override
    public String toString() {
        return "Person{genders=" + genders + "}";
    }
}
