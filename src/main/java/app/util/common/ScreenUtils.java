package app.util.common;

import android.content.Context;
import android.os.Environment;

import com.welrevio.client.utils.SdkUtils;

import java.util.Locale;

/**
 * Device facts given to web pages and storage code.
 */
public class ScreenUtils {

    /**
     * Locale tag as "lang-COUNTRY", e.g. "en-US", the form SdkUtils.getLocaleTag gives.
     */
    public static String getLanguage(Context context) {
        Locale loc = context.getResources().getConfiguration().locale;
        return loc.getLanguage().toLowerCase(Locale.US) + "-" + loc.getCountry().toUpperCase(Locale.US);
    }

    /**
     * The device id the SDK sends as device_id (the saved advertising id).
     */
    public static String getDeviceId(Context context) {
        return SdkUtils.getSavedAdvertiseId(context);
    }

    /**
     * True when external storage is mounted for reading and writing.
     */
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
