// Stand-in for the Facebook SDK: a link to share (not the vendor's code).
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {

    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        super(builder.shareHashtag);
        this.contentUrl = builder.contentUrl;
    }

    @Override
    public String toString() {
        return super.toString() + ", url=" + contentUrl + "}";
    }

    public static class Builder {
        private Uri contentUrl;
        private ShareHashtag shareHashtag;

        /** Sets the link. */
        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        /** Builds the content. */
        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
