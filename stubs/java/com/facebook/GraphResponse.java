// Stand-in for the Facebook SDK: the answer of the Graph stand-in (not the vendor's code).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject json;
    private final FacebookException error;

    GraphResponse(JSONObject json, FacebookException error) {
        this.json = json;
        this.error = error;
    }

    /** Error of the request, null on success. */
    public FacebookException getError() {
        return error;
    }

    /** Body of the answer. */
    public JSONObject getJSONObject() {
        return json;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + (error == null ? json : error.getMessage()) + "}";
    }
}
