// Stand-in for the Facebook SDK: a photo to share (not the vendor's code).
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {

    private final Bitmap bitmap;

    private SharePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "SharePhoto{" + bitmap.getWidth() + "x" + bitmap.getHeight() + "}";
    }

    public static class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        /** Builds the photo. */
        public SharePhoto build() {
            return new SharePhoto(bitmap);
        }
    }
}
