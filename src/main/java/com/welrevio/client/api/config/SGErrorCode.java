package com.welrevio.client.api.config;

/**
 * Messages for the SDK's error codes.
 */
public class SGErrorCode {

    /**
     * The message for code; no code has a text of its own, so this names the code.
     */
    public static String parseCode(int code) {
        return "[SG]error code " + code;
    }
}
