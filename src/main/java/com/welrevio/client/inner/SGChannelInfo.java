/*
 * Converts a channel profile to and from a JSON string. buildJson writes seven keys from the
 * fields, and parseJson reads the same keys back into a new object. The two must change together,
 * because any key added to one and not the other is lost in a round trip.
 */
package com.welrevio.client.inner;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A fun channel's sign-in profile: the user id and id token the bind sends, and the name, picture
 * and gender given to the game in "ext". Passed as JSON from the channel to its user callback and
 * stored as an object.
 */
public class SGChannelInfo implements Serializable {
    /**
     * The fixed serialization id lets a stored object read back after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String userId;
    private String idtoken;
    private String imageUrl;
    private String gender;
    private int width;
    private int height;

    /**
     * putOpt skips null strings, so an unset name writes no "name" key, while width and height are
     * always written, as 0 when unset. A null info throws NullPointerException, which is not a
     * declared JSONException.
     */
    public static String buildJson(SGChannelInfo info) throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("name", info.name);
        json.putOpt("userId", info.userId);
        json.putOpt("idtoken", info.idtoken);
        json.putOpt("imageUrl", info.imageUrl);
        json.putOpt("gender", info.gender);
        json.put("width", info.width);
        json.put("height", info.height);
        return json.toString();
    }

    /**
     * Reads what buildJson wrote. Unreadable JSON gives null.
     */
    public static SGChannelInfo parseJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            SGChannelInfo info = new SGChannelInfo();
            // optString with a null fallback gives null for an absent key, which matches the keys
            // buildJson skipped, so a null field stays null through a round trip.
            info.name = obj.optString("name", null);
            info.userId = obj.optString("userId", null);
            info.idtoken = obj.optString("idtoken", null);
            info.imageUrl = obj.optString("imageUrl", null);
            info.gender = obj.optString("gender", null);
            // optInt gives 0 for a missing or non-numeric value, the same as an unset int.
            info.width = obj.optInt("width");
            info.height = obj.optInt("height");
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIdtoken() {
        return idtoken;
    }

    public void setIdtoken(String idtoken) {
        this.idtoken = idtoken;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
