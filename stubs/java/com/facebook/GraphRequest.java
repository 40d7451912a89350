// Stand-in for the Facebook SDK: Graph requests answered here from the token's profile and the friends a run or test sets (not the vendor's code).
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    /** Friends of the logged-in user (Graph user objects); none until a run or test sets them. */
    private static JSONArray friends = new JSONArray();

    public static void setFriends(JSONArray userFriends) {
        friends = userFriends == null ? new JSONArray() : userFriends;
    }

    public static JSONArray getFriends() {
        return friends;
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        Log.i("GraphRequest", "GraphRequest " + accessToken + " " + graphPath + " " + parameters + " " + httpMethod);
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        Log.i("GraphRequest", "newMeRequest " + accessToken);
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        Log.i("GraphRequest", "newMyFriendsRequest " + accessToken);
        return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data"), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs the request and answers the callback at once, on the calling thread. */
    public void executeAsync() {
        // No network request is made here: the answer is built locally from the token and the
        // friend list, whereas the Facebook SDK sends the request to the Graph API.
        String fields = parameters == null ? null : parameters.getString("fields");
        Log.i("GraphRequest", "executeAsync " + graphPath + " fields=" + fields);
        GraphResponse response;
        try {
            response = new GraphResponse(answer(fields), null);
        } catch (FacebookException e) {
            response = new GraphResponse(null, e);
        } catch (JSONException e) {
            response = new GraphResponse(null, new FacebookException(e.getMessage()));
        }
        callback.onCompleted(response);
    }

    private JSONObject answer(String fields) throws JSONException {
        if (accessToken == null) {
            throw new FacebookException("An active access token must be used");
        }
        String path = graphPath.replaceAll("^/+|/+$", "");
        if (path.equals("me")) {
            return select(accessToken.profile, fields);
        }
        if (path.equals("me/friends")) {
            JSONArray data = new JSONArray();
            for (int i = 0; i < friends.length(); i++) {
                data.put(select(friends.getJSONObject(i), fields));
            }
            return new JSONObject().put("data", data);
        }
        // Only the two paths above are served; any other path fails here, while the real SDK would
        // pass it to the Graph API.
        throw new FacebookException("Unknown path components: /" + path);
    }

    /** The asked fields of a user ("picture.type(large)" asks for "picture"); all fields when none are asked. */
    private static JSONObject select(JSONObject user, String fields) throws JSONException {
        if (fields == null) {
            return new JSONObject(user.toString());
        }
        JSONObject result = new JSONObject();
        for (String field : fields.split(",")) {
            String name = field.trim().split("[.({]")[0];
            if (user.has(name)) {
                result.put(name, user.get(name));
            } else if (name.equals("token_for_business")) {
                result.put(name, UUID.nameUUIDFromBytes(("token_for_business:" + user.optString("id")).getBytes()).toString());
            }
        }
        return result;
    }
}
