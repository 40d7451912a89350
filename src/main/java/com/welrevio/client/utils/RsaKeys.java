package com.welrevio.client.utils;

public class RsaKeys {

    /**
     * Read from SdkConstants when this class is first initialised.
     */
    public static String KEY_REF = SdkConstants.RSA_KEY;

    static String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";
}
