package com.welrevio.client.utils;

import app.config.Constants;

public class RsaKeys {

    /**
     * Read from Constants when this class is first initialised.
     */
    public static String KEY_REF = Constants.RSA_KEY;

    static String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";
}
