// Stand-in for the Facebook SDK: a game request to send (not the vendor's code).
package com.facebook.share.model;

public class GameRequestContent {

    private final String message;

    private GameRequestContent(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "GameRequestContent{message=" + message + "}";
    }

    public static class Builder {
        private String message;

        /** Sets the message. */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Builds the content. */
        public GameRequestContent build() {
            return new GameRequestContent(message);
        }
    }
}
