/*
 * List adapter for a share chooser. Each non-null item is a ResolveInfo shown as its app's label
 * and icon, while a null item shows a fixed "other" label from string resources. Layout and view
 * ids are looked up by name at runtime.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.ui.res.SdkResourceHelper;
import com.fenredor.common.ui.ResourceUtils;

public class ShareTargetAdapter extends ArrayAdapter {

    /**
     * Must be an Activity, because getView casts it to get a layout inflater.
     */
    private Context context;
    /**
     * Same array given to the superclass; entries must be ResolveInfo or null.
     */
    private Object[] items;

    public ShareTargetAdapter(@NonNull Context context, Object[] contentList) {
        super(context, ResourceUtils.getLayoutId(context, "ks_share_item_list"), contentList);
        this.context = context;
        items = contentList;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View shareItem = inflater.inflate(ResourceUtils.getLayoutId(context, "ks_share_item_list"), null, true);
        ImageView appIcon = (ImageView) shareItem.findViewById(ResourceUtils.getViewId(context, "ks_share_icon"));
        TextView appName = (TextView) shareItem.findViewById(ResourceUtils.getViewId(context, "ks_share_name"));
        Object objItem = items[position];
        if(objItem != null) {
            // Any non-null entry of another type throws ClassCastException here.
            ResolveInfo rInfo = (ResolveInfo) objItem;
            ActivityInfo aInfo = rInfo.activityInfo;
            PackageManager pManager = context.getPackageManager();
            String name = aInfo.applicationInfo.loadLabel(pManager).toString();
            appName.setText(name);
            appIcon.setImageDrawable(aInfo.applicationInfo.loadIcon(pManager));
        }else {
            appName.setText(SdkResourceHelper.getString(context, "ks_string_share_other_name"));
        }

        return shareItem;
    }
}
