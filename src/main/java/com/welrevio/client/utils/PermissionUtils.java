/*
 * Wraps Android runtime-permission checks and requests for activities and fragments. Callers check
 * with hasAllPermissions or collectDenied and request through requestPermissions. They then read
 * the outcome in their result callback with allGranted. After a refusal, shouldShowRationale and
 * showRationaleDialog either ask again or send the user to the app's system settings page.
 * ensurePermissions combines a check with either a request or a jump to settings. settingsOpened
 * is the only state these methods change.
 */
package com.welrevio.client.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import android.annotation.TargetApi;

import app.base.ui.res.SdkResourceHelper;

import com.fenredor.common.ui.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * A default request code callers can pass, then match in their permission-result callback.
     */
    public final static int REQUEST_CODE = 200;
    public static List<String> pendingPermissions;
    private static String TAG = "PermissionUtils";

    static {
        pendingPermissions = new ArrayList<>();
    }

    // 需要的存储权限
    public static String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,};

    /**
     * 用于请求 Fragment 权限
     */
    public static void requestFragmentPermissions(Fragment fragment, String[] permissions, int requestCode) {
        // Requesting through the fragment delivers the result to the fragment's own
        // onRequestPermissionsResult, not the activity's.
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * 用于请求 Activity 的权限
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Set to true just before the settings page is launched, and reset each time the rationale
     * dialog is shown.
     */
    private static boolean settingsOpened = false;

    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI makes the settings action open this app's own details page.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        settingsOpened = true;
        activity.startActivity(intent);
    }

    /**
     * Returns true for an empty array, since no permission is then missing.
     */
    public static boolean hasAllPermissions(Context context, String[] perms) {
        for (String perm : perms)
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        return true;
    }

    /**
     * 判断是否获得所有权限
     */
    public static boolean allGranted(int[] grantResults) {
        // An empty result array, which Android delivers when a request is interrupted, counts as
        // not granted.
        if (grantResults.length <= 0)
            return false;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * 将未授权的权限加入列表
     * 未授权且无需向用户解释时返回 false
     */
    public static boolean collectDenied(Activity activity, List<String> deniedList, String permission) {
        // The permission is added to deniedList whenever it is denied, whatever this method
        // returns. false means denied with no rationale due, which is the case both before the
        // first request and after the user chose not to be asked again. true means granted, or
        // denied with a rationale due.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            deniedList.add(permission);
            // 是否需要向用户解释为什么需要这些权限
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否有权限需要向用户解释
     */
    public static boolean shouldShowRationale(Activity activity, String[] deniedPermissions) {
        for (String deniedPermission : deniedPermissions) {
            // Returns true as soon as one permission has a rationale due, meaning it was denied
            // before but can still be requested with an explanation.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, deniedPermission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示权限申请对话框，确认则再次申请，取消则跳转到 App 权限设置页
     */
    public static void showRationaleDialog(final Activity activity, String title, String message, final String[] permissions, final int requestCode) {
        settingsOpened = false;
        // The dialog theme and both button labels are looked up by resource name at run time.
        new AlertDialog.Builder(activity, ResourceUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(SdkResourceHelper.getString(activity,"eg_string_user_permission_dilog_pro"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "activity===>" + activity);
                        // The positive button requests the same permissions with the same code, so
                        // the result arrives in the activity's callback just as the first
                        // request's did.
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }
                })
                .setNegativeButton(SdkResourceHelper.getString(activity,"eg_string_user_permission_dilog_nag"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button sends the user to the app's system settings page
                        // instead of requesting again.
                        openAppSettings(activity);
                    }
                })
                .create()
                .show();
    }

    //每次申请的直接检查是否已经开启
    @TargetApi(Build.VERSION_CODES.M)
    public static void ensurePermissions(Activity activity, String[] permissions, int requestCode) {
        // When every permission is already granted, nothing happens.
        if (hasAllPermissions(activity, permissions)) {
        } else {

            // Settings.canDrawOverlays exists from API 23, matching the TargetApi annotation.
            // Without overlay permission, the user is sent to the app's settings page and no
            // request is made; otherwise the permissions are requested.
            boolean grant = Settings.canDrawOverlays(activity);
            if (!grant) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            } else {
                requestPermissions(activity, permissions, requestCode);
            }
        }
    }
}
