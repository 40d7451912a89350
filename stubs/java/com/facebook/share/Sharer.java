// Stand-in for the Facebook SDK: result of a share (not the vendor's code).
package com.facebook.share;

public interface Sharer {

    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        /** Id of the post. */
        public String getPostId() {
            return postId;
        }
    }
}
