/*
 * Holds one share request, namely its channel, type, text, link URL and picture path, all as
 * strings stored unchanged. SGChannel.share receives this object, and its base version returns
 * false.
 */
package com.welrevio.client.api.entity;

public class ShareInfo {

    private String shareChannel;
    /**
     * The share type is a free string, and no fixed set of values is checked here.
     */
    private String shareType;
    private String shareContent;
    private String shareLinkUrl;
    /**
     * The picture is held as a path string, and the class does not open or check that file.
     */
    private String sharePicturePath;

    public void setShareChannel(String shareChannel) {
        this.shareChannel = shareChannel;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareLinkUrl() {
        return shareLinkUrl;
    }

    public void setShareLinkUrl(String shareLinkUrl) {
        this.shareLinkUrl = shareLinkUrl;
    }

    public String getSharePicturePath() {
        return sharePicturePath;
    }

    public void setSharePicturePath(String sharePicturePath) {
        this.sharePicturePath = sharePicturePath;
    }
}
