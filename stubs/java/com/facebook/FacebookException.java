// Stand-in for the Facebook SDK: the error a login, Graph request or dialog reports (not the vendor's code).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
