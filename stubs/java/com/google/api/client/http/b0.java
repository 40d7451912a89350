// Stand-in for the Google API client (name as the code imports it): the HTTP transport handed to a service; the service stand-in answers locally (not the vendor's code).
package com.google.api.client.http;

public class b0 {
}
