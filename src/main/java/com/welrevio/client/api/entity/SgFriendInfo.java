/*
 * Describes a friend with an id, nick name, picture URL and picture height and width. Each field
 * has a setter, and the values are stored as given.
 */
package com.welrevio.client.api.entity;

public class SgFriendInfo {

    private String id;
    private String nickName;
    private String imageUrl;
    /**
     * The picture height and width are ints that stay 0 until set.
     */
    private int height;
    private int width;

    public void setId(String id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }
}
