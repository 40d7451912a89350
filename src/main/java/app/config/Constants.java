package app.config;

/**
 * SDK constants.
 */
public class Constants {
    /** Name of the config entry that holds the RSA signing key (as SignUtils reads it). */
    public static final String RSA_KEY = "SgSignKey";
}
