/*
 * Stores a social profile of nick name, picture URL with its height and width, and gender, each
 * set through its own setter with no checks.
 */
package com.welrevio.client.api.entity;

/**
 * A signed-in player's profile from a social channel.
 */
public class SocailInfo {

    private String nickName;
    /**
     * The picture height and width are ints that stay 0 until set.
     */
    private int height;
    private int width;
    private String imageUrl;
    /**
     * Gender is a free string, as in SGChannelInfo, with no fixed set of values.
     */
    private String gender;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickName() {
        return nickName;
    }
}
