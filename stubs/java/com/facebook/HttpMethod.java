// Stand-in for the Facebook SDK: HTTP method of a Graph request (not the vendor's code).
package com.facebook;

public enum HttpMethod {
    GET
}
