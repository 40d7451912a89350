// Stand-in for the Facebook SDK: content a share dialog shows (not the vendor's code).
package com.facebook.share.model;

public abstract class ShareContent {

    private final ShareHashtag shareHashtag;

    ShareContent(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{hashtag=" + shareHashtag;
    }
}
