// Stand-in for the Facebook SDK: photos to share (not the vendor's code).
package com.facebook.share.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Null photos are kept by this stub's addPhoto, while the SDK's builder skips a null photo.
 */
public class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;
    private final Uri contentUrl;

    private SharePhotoContent(Builder builder) {
        super(builder.shareHashtag);
        this.photos = builder.photos;
        this.contentUrl = builder.contentUrl;
    }

    @Override
    public String toString() {
        return super.toString() + ", url=" + contentUrl + ", photos=" + photos + "}";
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();
        private Uri contentUrl;
        private ShareHashtag shareHashtag;

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        /** Builds the content. */
        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
