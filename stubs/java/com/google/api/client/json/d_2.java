// Stand-in for the Google API client (name as the code uses it): the JSON factory handed to a service (not the vendor's code).
package com.google.api.client.json;

public class d_2 {
}
