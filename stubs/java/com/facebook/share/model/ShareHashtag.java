// Stand-in for the Facebook SDK: a hashtag on shared content (not the vendor's code).
package com.facebook.share.model;

public class ShareHashtag {

    private final String hashtag;

    private ShareHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    @Override
    public String toString() {
        return hashtag;
    }

    public static class Builder {
        private String hashtag;

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        /** Builds the hashtag. */
        public ShareHashtag build() {
            return new ShareHashtag(hashtag);
        }
    }
}
