/*
 * Builds the comma-separated field lists used for profile and friend requests from the configured
 * extra fields, and turns the returned JSON objects into SocailInfo, SGChannelInfo or
 * SgFriendInfo. Every field list starts with "id,name". The three parsers read the same optional
 * picture.data block and differ only in the target type and in whether id or gender is copied.
 */
package com.welrevio.client.fun.facebook.inner;

import android.text.TextUtils;

import com.welrevio.client.api.entity.SgFriendInfo;
import com.welrevio.client.api.entity.SocailInfo;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.SGChannelInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FbFieldsHelper {
    /**
     * Leading fields that every list starts with, even when no extra fields are configured.
     */
    private static final String baseFields = "id,name";
    /**
     * Key matched both as a substring of the configured fields and as a JSON property in the
     * parsers.
     */
    private static String genderKey = "gender";

    /**
     * Appends the configured friend fields unchanged, e.g. "picture,email" gives
     * "id,name,picture,email"; null or empty config gives just "id,name", and duplicates are not
     * removed.
     */
    public static String getFriendFields() {
        String fields = SGInfo.getSgFriendInfo();
        if (TextUtils.isEmpty(fields)) {
            return baseFields;
        }

        return baseFields + "," + fields;
    }

    /**
     * Rewrites an item that is exactly "picture" to "picture.type(large)", so "picture,gender"
     * becomes "id,name,picture.type(large),gender". An item such as " picture" with a space is
     * kept as is, and split drops trailing empty items.
     */
    public static String getSocialFields() {
        String fields = SGInfo.getSgSocialInfo();
        if (TextUtils.isEmpty(fields)) {
            return baseFields;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(baseFields);

        String[] items = fields.split(",");
        for (String item : items) {
            if ("picture".equals(item)) {
                item = "picture.type(large)";
            }

            builder.append(",");
            builder.append(item);
        }
        return builder.toString();
    }

    /**
     * True only when the social config is non-empty and contains "gender" anywhere, including
     * inside a longer item name.
     */
    public static boolean hasGenderField() {
        String fields = SGInfo.getSgSocialInfo();
        return !(TextUtils.isEmpty(fields) || !fields.contains(genderKey));
    }

    /**
     * optString gives an empty name when "name" is absent. getString also accepts numeric height
     * and width values before they are parsed. A JSONException, such as "picture" not being an
     * object, stops parsing but keeps the fields already set, so gender is then left unset.
     */
    public static SocailInfo parseSocailInfo(JSONObject json) {
        SGLog.d("getResultInfo...");
        SocailInfo socailInfo = new SocailInfo();
        socailInfo.setNickName(json.optString("name"));
        try {
            if (json.has("picture")) {
                JSONObject jsonImage = json.getJSONObject("picture");
                if (jsonImage.has("data")) {
                    jsonImage = jsonImage.getJSONObject("data");
                    if (jsonImage.has("height")) {
                        socailInfo.setHeight(Integer.valueOf(jsonImage.getString("height")));
                    }
                    if (jsonImage.has("url")) {
                        socailInfo.setImageUrl(jsonImage.getString("url"));
                    }
                    if (jsonImage.has("width")) {
                        socailInfo.setWidth(Integer.valueOf(jsonImage.getString("width")));
                    }
                }
            }

            if (json.has(genderKey)) {
                socailInfo.setGender(json.getString(genderKey));
            }
        } catch (JSONException ex) {
        }
        return socailInfo;
    }

    /**
     * Same reading as parseSocailInfo, but the display name goes into SGChannelInfo's name.
     */
    public static SGChannelInfo parseChannelInfo(JSONObject json) {
        SGLog.d("getResultInfo...");
        SGChannelInfo socailInfo = new SGChannelInfo();
        socailInfo.setName(json.optString("name"));
        try {
            if (json.has("picture")) {
                JSONObject jsonImage = json.getJSONObject("picture");
                if (jsonImage.has("data")) {
                    jsonImage = jsonImage.getJSONObject("data");
                    if (jsonImage.has("height")) {
                        socailInfo.setHeight(Integer.valueOf(jsonImage.getString("height")));
                    }
                    if (jsonImage.has("url")) {
                        socailInfo.setImageUrl(jsonImage.getString("url"));
                    }
                    if (jsonImage.has("width")) {
                        socailInfo.setWidth(Integer.valueOf(jsonImage.getString("width")));
                    }
                }
            }

            if (json.has(genderKey)) {
                socailInfo.setGender(json.getString(genderKey));
            }
        } catch (JSONException ex) {
        }
        return socailInfo;
    }

    /**
     * Copies id, name and picture data but never gender; optString gives empty strings for an
     * absent id or name.
     */
    public static SgFriendInfo parseFriendInfo(JSONObject json) {
        SGLog.d("getFriendInfo...");
        SgFriendInfo friendInfo = new SgFriendInfo();
        friendInfo.setId(json.optString("id"));
        friendInfo.setNickName(json.optString("name"));
        try {
            if (json.has("picture")) {
                JSONObject jsonImage = json.getJSONObject("picture");
                if (jsonImage.has("data")) {
                    jsonImage = jsonImage.getJSONObject("data");
                    if (jsonImage.has("url")) {
                        friendInfo.setImageUrl(jsonImage.optString("url"));
                    }
                    if (jsonImage.has("height")) {
                        friendInfo.setHeight(Integer.valueOf(jsonImage.getString("height")));
                    }
                    if (jsonImage.has("width")) {
                        friendInfo.setWidth(Integer.valueOf(jsonImage.getString("width")));
                    }
                }
            }
        } catch (JSONException ex) {
        }
        return friendInfo;
    }


}
