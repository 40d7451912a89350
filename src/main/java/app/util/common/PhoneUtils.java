/*
 * Finds a country code for the device, first from the SIM and then from the current locale, and
 * caches the first non-empty result in the static countryCode. Both public getters share that
 * cache, so whichever finds a code first fixes the value the other returns afterwards. This means
 * getCountryCodeWithIso3Fallback can return a two-letter code and getCountryCode a three-letter
 * one. An empty result is not cached, so the next call tries again. A failure in any lookup is
 * logged and gives an empty string.
 */
package app.util.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneUtils {

    private static final String LOG_TAG = "PhoneUtils# ";
    /**
     * Public and mutable. Setting it to an empty string forces a fresh lookup on the next call.
     */
    public static String countryCode = "";

    public static String getCountryCode(Context context) {
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode;
        } else {
            // The SIM is tried first; the locale is used only when the SIM gives nothing.
            countryCode = getCountryCodeBySim(context);
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = getCountryCodeByLocale(context);
            }
        }
        // Reached only on a lookup, not when the cached value is returned.
        LogUtils.debug(LOG_TAG + "getCountryCode: " + countryCode);
        return countryCode;
    }

    private static String getCountryCodeByLocale(Context context) {
        String country = "";
        try {
            Configuration configuration = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Android N and later, the first entry of the locale list is used.
                country = configuration.getLocales().get(0).getCountry();
            } else {
                country = configuration.locale.getCountry();
            }
        } catch (Exception e) {
            LogUtils.error(LOG_TAG + "getCountryCodeByConfiguration exception: " + e.toString());
        }
        return country;
    }

    private static String getCountryCodeByIso3Locale(Context context) {
        String country = "";
        try {
            Configuration configuration = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Returns a three-letter code such as "USA" instead of "US". The
                // MissingResourceException thrown when no such code exists is caught below.
                country = configuration.getLocales().get(0).getISO3Country();
            } else {
                country = configuration.locale.getISO3Country();
            }
        } catch (Exception e) {
            LogUtils.error(LOG_TAG + "getCountryCodeByConfiguration exception: " + e.toString());
        }
        return country;
    }

    private static String getCountryCodeBySim(Context context) {
        String countryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The code is upper-cased, so "us" becomes "US" and matches the style of the
                // locale codes.
                countryCode = tm.getSimCountryIso().toUpperCase();
            }
        } catch (Exception e) {
            LogUtils.error(LOG_TAG + "getCountryCodeBySim exception: " + e.toString());
        }
        LogUtils.debug(LOG_TAG + "getCountryCodeBySim: " + countryCode);
        return countryCode;
    }

    public static String getCountryCodeWithIso3Fallback(Context context) {
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode;
        } else {
            countryCode = getCountryCodeBySim(context);
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = getCountryCodeByIso3Locale(context);
            }
        }
        LogUtils.debug(LOG_TAG + "getCountryCode: " + countryCode);
        return countryCode;
    }

}
