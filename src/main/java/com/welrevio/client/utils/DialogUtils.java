/*
 * Static helpers that show SDK dialogs, toasts and one shared progress dialog for a given
 * activity. Text is looked up by key through SdkResourceHelper, and alert styles are looked up by
 * name through ResourceUtils. Several helpers first skip a missing or finished activity and then
 * post their work to the UI thread. Others, such as showSwitchAccountDialog and
 * showPermissionRequestDialog, build and show on the calling thread. The progress helpers share
 * one static dialog reference. The two permission dialogs use the same SGInfo.isMustPermission
 * check, which decides whether declining dismisses the dialog or exits the app.
 */
package com.welrevio.client.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;

import android.annotation.TargetApi;
import lib.core.common.res.AppExitManager;
import app.base.ui.res.SdkResourceHelper;
import sdk.facade.SdkImpl;
import app.login.LoginStateManager;

public class DialogUtils {
    /**
     * Only one progress dialog is tracked. Each show dismisses the previous dialog before it
     * replaces this reference.
     */
    private static Dialog progressDialog;

    /**
     * Reset to false whenever createPermissionDialog builds a dialog. Set to true just before that
     * dialog's settings button starts the app details screen, so it records whether the current
     * permission dialog sent the user to settings.
     */
    private static boolean openedAppSettings = false;

    /**
     * Chooses the system UI flags by SDK level. At API 11 and below, neither branch matches and
     * the window is left unchanged.
     */
    public static void setImmersiveMode(Activity activity){
        int version = android.os.Build.VERSION.SDK_INT;
        // above API 11 and below 19 a legacy flag; from 19 on hide the navigation bar in sticky immersive mode
        if(version > android.os.Build.VERSION_CODES.HONEYCOMB && version < android.os.Build.VERSION_CODES.KITKAT){
            activity.getWindow().getDecorView().setSystemUiVisibility(8);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * True for a null, finishing or destroyed activity. This is the guard used by the progress and
     * confirm helpers before they touch a window; isDestroyed needs API 17, which the annotation
     * marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

	/**
	 * Posts a short toast to the UI thread, so it can be called from any thread. The msgId
	 * argument is shown as the text itself and is not looked up. A null activity is ignored.
	 */
	public static void showToast(final Activity activity, final String msgId) {
			if(activity == null){
				return;
			}
		   activity.runOnUiThread(new Runnable() {
	            public void run() {
	           	 Toast.makeText(activity, msgId,
	           	          Toast.LENGTH_SHORT).show();
	            }
	        });
     
    }

    /**
     * Goes through showConfirmDialog, so nothing appears for a gone activity. The positive button
     * exits the whole app through AppExitManager, and the negative button only dismisses.
     */
    public static void showBackPressDialog(final Activity activity){
        DialogUtils.showConfirmDialog(activity, SdkResourceHelper.getString(activity, "eg_new_anno_backPress"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppExitManager.getInstance().exitApp();
                
            }
        });
    }

    /**
     * Goes through showProgress, so the loading dialog is cancelable and replaces any progress
     * dialog already on screen.
     */
    public static void showLoginProgress(Activity activity) {
        if (isActivityGone(activity)) {
            return;
        }
        showProgress(activity, SdkResourceHelper.getString(activity, "eg_string_user_login_loading"));
    }

    /**
     * Built and shown on the calling thread with no activity check, so the caller needs the UI
     * thread and a live activity. The positive button routes the NewMainDialogActivity instance to
     * "SwitchHad", and the negative button only dismisses.
     */
    public static void showSwitchAccountDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, ResourceUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"));
        AlertDialog alertDialog;
        alertDialog = builder.setTitle(SdkResourceHelper.getString(activity, "eg_new_login_switch_already_has_tips_title")).setMessage(SdkResourceHelper.getString(activity, "eg_new_login_switch_already_has_tips_message"))
                .setPositiveButton(SdkResourceHelper.getString(activity, "mol_pay_yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NewMainDialogActivity.getInstance().navigateTo("SwitchHad");
                    }
                }).setNegativeButton(SdkResourceHelper.getString(activity, "eg_string_user_permission_dilog_nag_onece"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
                alertDialog.show();
    }
	
	/**
	 * Returns the decor view's drawing cache bitmap, which the view keeps as its own cache.
	 * Returns null for a null or finishing activity; getDrawingCache can itself return null when
	 * the view cannot be drawn.
	 */
	public static Bitmap captureScreen(Activity activity) {

        if(activity == null || activity.isFinishing()) {
            return null;
        }

        View cv = activity.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();
        return bmp;
     }


	/**
	 * Always cancelable. Call showProgressDialog directly for a dialog that back cannot close.
	 */
	public static void showProgress(Activity activity, String message) {
        if (isActivityGone(activity)) {
            return;
        }
        showProgressDialog(activity, message, true);
    }

	/**
	 * Resolves msgId against the activity's resources on the calling thread, then passes the text
	 * to showToast. An unknown id throws from getString before anything is posted.
	 */
	public static void showToastById(final Activity activity,final int msgId) {
		if(activity == null){
			return;
		}
		showToast(activity,activity.getResources().getString(msgId));
	}

	/**
	 * Everything runs inside one UI-thread runnable. The previous dialog is dismissed first, then
	 * a new EGThemeDialog with the eg_progress_dialog layout takes its place in the shared field.
	 */
	public static void showProgressDialog(final Activity activity, final String msg, final boolean cancelable) {
        if (isActivityGone(activity)) {
            return;
        }
		 activity.runOnUiThread(new Runnable() {
	            public void run() {
	    			// This code already runs on the UI thread, so runOnUiThread inside
	    			// dismissProgressDialog runs its dismissal at once. The old dialog is closed
	    			// before the field is overwritten; otherwise it would stay on screen with no
	    			// reference left to dismiss it.
	    			dismissProgressDialog(activity);
	    			progressDialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "EGThemeDialog"));
	    			if (progressDialog != null) {
	                    try {
	        				progressDialog.setContentView(ResourceUtils.getLayoutId(activity, "eg_progress_dialog"));
	        				// The layout must hold a TextView with id eg_progress_text. If it is
	        				// missing, setText throws a NullPointerException, the catch below logs
	        				// it and the new dialog is never shown.
	        				TextView progressText = (TextView) progressDialog.findViewById(ResourceUtils.getViewId(activity, "eg_progress_text"));
	        				progressText.setText(msg);
	        				progressText.setTextColor(Color.WHITE);
	        				// A cancelable dialog closes on back without going through
	        				// dismissProgressDialog. The field then keeps a hidden dialog until
	        				// the next show replaces it.
	        				progressDialog.setCancelable(cancelable);
	        				
                            if (!progressDialog.isShowing()) {
                                progressDialog.show();
                            }
	                    } catch(NullPointerException e) {
	                         e.printStackTrace();
	                    } catch(WindowManager.BadTokenException e) {
	                         e.printStackTrace();
	                    } catch(Exception e) {
	                         e.printStackTrace();
	                    }
	        		}
	            }
	        });
	
	}

    /**
     * Uses the same SGInfo.isMustPermission check as dismissOrExit, so the negative button's label
     * key and the action it takes always switch together.
     */
    private static String getPermissionButtonKey(){
        return SGInfo.isMustPermission() ? "eg_new_permis_kill_progress_btn_tv" : "eg_string_user_permission_dilog_nag_onece";
    }

    /**
     * When permissions are mandatory, declining exits the whole app; otherwise only this dialog is
     * dismissed.
     */
    private static void dismissOrExit(DialogInterface dialog){
        if (SGInfo.isMustPermission()) {
            AppExitManager.getInstance().exitApp();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Falls back to the SDK's current activity when context is null, so the result is true only
     * when both are null.
     */
    public static boolean isContextUnavailable(Context context){
        Context current = context != null ? context : SdkImpl.getInstance().getActivity();
        return current == null;
    }

    /**
     * The dialog is checked in the runnable on the UI thread, so a show posted before this call
     * has run by then and its dialog is the one dismissed.
     */
    public static void dismissProgressDialog(Activity activity) {
        if (isActivityGone(activity)) {
            return;
        }
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                            // Cleared only after a successful dismiss. A dialog that was already
                            // hidden, for example cancelled by back, keeps its reference until
                            // showProgressDialog replaces it.
                            progressDialog = null;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the built dialog without showing it, so the caller decides when to show it.
     */
    public static AlertDialog createPermissionDialog(final Activity activity, final String[] permissions) {
        // Reset on every build so the flag reflects only the settings button of the dialog made
        // here.
        openedAppSettings = false;
        AlertDialog dialog = new AlertDialog.Builder(activity, ResourceUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                .setTitle(SdkResourceHelper.getString(activity, "eg_string_user_permission_tips"))
                .setMessage(SdkResourceHelper.getString(activity, "eg_string_user_permission_tips_content"))
                .setNegativeButton(SdkResourceHelper.getString(activity, getPermissionButtonKey()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissOrExit(dialog);
                    }
                })
                .setPositiveButton(SdkResourceHelper.getString(activity, "eg_string_user_permission_dilog_nag"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // The package: URI names this app, so the system settings screen opens on
                        // its own details page. The flag is set before startActivity, so it is
                        // already true when this activity leaves the foreground.
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        openedAppSettings = true;
                        activity.startActivity(intent);
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Acts only on the release of the back key, so one press calls
                        // dismissOrExit once. Returning false leaves the normal back handling in
                        // place.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            dismissOrExit(dialog);
                        }
                        return false;
                    }
                }).create();
        // Outside touches are ignored, so only the two buttons or back can close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Built and shown on the calling thread. OK dismisses the dialog and then finishes the given
     * activity, so the dialog closes before its window goes away.
     */
    public static void showMessageDialogAndFinish(final Activity activity, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, ResourceUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"));
        builder.setMessage(message)
                .setPositiveButton(SdkResourceHelper.getString(activity, "mol_pay_yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
        builder.create().show();
    }

    /**
     * When openEntry is true, the login entry is opened right after guest login starts. The builder is
     * made on the caller's thread and used inside the runnable.
     */
    public static void showLogoutDialog(final Activity activity,boolean openEntry){
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, ResourceUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = builder.setTitle(SdkResourceHelper.getString(activity, "eg_new_login_switch_already_has_tips_title"))
                        .setMessage(SdkResourceHelper.getString(activity, "ks_string_guest_logout_tips_msg"))
                        .setPositiveButton(SdkResourceHelper.getString(activity, "eg_string_login_guest_bind_tips_relate_btn"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        SdkImpl.getInstance().openBindPage();
                                    }
                                })
                        .setNegativeButton(SdkResourceHelper.getString(activity, "ks_string_guest_logout_tips_goon"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Starts guest login with the SDK's shared authListener. openEntry
                                // is the value captured when showLogoutDialog was called.
                                LoginStateManager.getInstance().startGuestLogin(SdkImpl.getInstance().authListener);
                                if(openEntry){
                                    LoginStateManager.getInstance().openLoginEntry(SdkImpl.getInstance().authListener);
                                }
                            }
                        }).create();
                // Outside touches are ignored, but cancelable is left on, so back still closes the
                // dialog without either action.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }
    /**
     * Only a null activity is skipped. Building and showing happen in a UI-thread runnable, and
     * the one button only dismisses.
     */
    public static void showMessageDialog(Activity activity, final String message){
        if(activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                        ResourceUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                        .setTitle(SdkResourceHelper.getString(activity,
                                "eg_new_login_switch_already_has_tips_title")).setMessage(message)
                        .setNegativeButton(SdkResourceHelper.getString(activity, "mol_pay_yes"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create();
                builder.show();
            }
        });
    }

    /**
     * Unlike createPermissionDialog, this shows the dialog itself and asks the system for the
     * permissions directly. The result reaches the activity's onRequestPermissionsResult with
     * PermissionUtils.REQUEST_CODE.
     */
    public static void showPermissionRequestDialog(final Activity activity, final String[] permissions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, ResourceUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"));
        final String buttonKey = getPermissionButtonKey();
        Dialog dialog = builder.setTitle(SdkResourceHelper.getString(activity, "eg_string_user_permission_tips"))
                .setMessage(SdkResourceHelper.getString(activity, "eg_string_user_permission_tips_content"))
                .setPositiveButton(SdkResourceHelper.getString(activity, "eg_string_user_permission_dilog_pro"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity, permissions, PermissionUtils.REQUEST_CODE);

                            }
                        })
                .setNegativeButton(SdkResourceHelper.getString(activity, buttonKey), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissOrExit(dialog);
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Filters on repeat count rather than key action, so auto-repeats from a
                        // held back key are ignored.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            dismissOrExit(dialog);
                        }
                        return false;
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Checks the activity, then builds and shows on the UI thread. The caller's listener handles
     * the positive button, and the negative button only dismisses.
     */
    public static void showConfirmDialog(Activity activity, String message, DialogInterface.OnClickListener onPositiveClick){
        if (isActivityGone(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, ResourceUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"));
                builder.setTitle(SdkResourceHelper.getString(activity, "eg_new_login_switch_already_has_tips_title")).setMessage(message)
                         .setPositiveButton(SdkResourceHelper.getString(activity, "mol_pay_yes"), onPositiveClick)
                        .setNegativeButton(SdkResourceHelper.getString(activity, "eg_string_user_permission_dilog_nag_onece"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });

    }
}
