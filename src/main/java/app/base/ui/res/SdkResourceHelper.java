package app.base.ui.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fenredor.common.ui.ResourceUtils;

/**
 * Resource lookup by name. ResourceUtils holds the id lookups and getString; this adds the value
 * lookups the SDK's screens call.
 */
public class SdkResourceHelper extends ResourceUtils {

    public static Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(getDrawableId(context, name));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getColorId(context, name));
    }

    public static String getResourceString(Context context, String name) {
        return getString(context, name);
    }

    public static String getStringByName(Context context, String name) {
        return getString(context, name);
    }
}
