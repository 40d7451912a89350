package app.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welrevio.client.sgoverseas.inner.SGChannelImpl;
import com.welrevio.client.utils.SdkUtils;

import java.io.IOException;

/**
 * Network state for the HTTP tasks.
 */
public class NetworkHelper {

    /**
     * Throws when the application context is known (set in onApplicationCreate) and reports no
     * connected network. Before that the request is simply tried.
     */
    public static void checkNetwork() throws IOException {
        Context context = SGChannelImpl.getGlobalContext();
        if (context != null && !SdkUtils.isNetworkConnected(context)) {
            throw new IOException("network is not connected");
        }
    }

    /**
     * Type name of the active network ("WIFI", "MOBILE", ...), or "NONE" without one.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }
}
