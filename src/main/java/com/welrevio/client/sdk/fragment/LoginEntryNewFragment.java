/*
 * Shows the first login screen inside the SDK's dialog activity, with rows for Facebook, Google,
 * an account login and a guest login, plus an agreement checkbox and a close button. onCreateView
 * inflates the layout, looks up each view by resource name and hides rows that the channel flags
 * turn off; onActivityCreated then wires the click listeners. Each login row records its choice in
 * loginType and goes through onLoginClick, which goes on only while the agreement is checked.
 * Otherwise a LoadingDialog is shown, and after 3 s LoginHandler dismisses it and makes the
 * checkbox blink for another 3 s. The guest path asks the server whether the device is already
 * linked, and then either reports the linked type or hands over to the device login.
 */
package com.welrevio.client.sdk.fragment;

import android.annotation.SuppressLint;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdk.facade.callback.SdkCallbacks;
import sdk.facade.ChannelHelper;
import app.login.LoginStateManager;
import app.login.LoginMgr;
import app.login.LoginPrefs;
import app.login.NetWorkMgr;
import app.config.AppConfig;
import app.base.ui.res.SdkResourceHelper;

import com.fenredor.common.ui.ClickThrottleListener;
import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.sdk.activity.LoadingDialog;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.ErrorMessages;
import com.welrevio.client.utils.SdkUtils;

public class LoginEntryNewFragment extends BaseFragment {
    private LinearLayout fbLayout;
    private LinearLayout accountLayout;
    private LinearLayout googleLayout;
    private ImageButton closeButton;
    private TextView titleText;
    private View rootView;
    private TextView agreementText;
    private Activity activity;
    private CheckBox agreementCheckBox;
    /**
     * Holds the blink most recently created by startBlink, so clearBlink and onDestroyView can
     * cancel it; it stays null until the first blink.
     */
    private AlphaAnimation blinkAnimation;
    private LinearLayout guestLayout;
    private LinearLayout fbParentLayout;
    private View fbParentBottom;
    private LinearLayout googleParentLayout;
    private View googleParentBottom;

    private ImageView fbImage;
    private ImageView googleImage;
    private ImageView accountImage;
    private ImageView guestImage;
    private LinearLayout officialLoginLayout;
    private View officialLoginView;
    private LinearLayout guestLoginLayout;
    private View guestLoginView;

    private LoadingDialog loadingDialog;

    /**
     * Message codes for LoginHandler: MSG_DISMISS_DIALOG ends the dialog phase of the agreement
     * reminder and starts the blink phase, and MSG_CLEAR_BLINK ends the blink phase.
     */
    private static final int MSG_DISMISS_DIALOG = 0;
    private static final int MSG_CLEAR_BLINK = 1;

    private static String TAG = LoginEntryNewFragment.class.getSimpleName();

    /**
     * Created with the fragment through the no-argument Handler constructor, so it runs messages
     * on the looper of the thread that constructs the fragment; onDestroyView empties its queue.
     */
    private final LoginHandler handler = new LoginHandler();
    /**
     * The last login row tapped: "fb", "gp", "guest" or "eg". It starts as "eg", and onLoginClick
     * sends any value other than the first three to the login page.
     */
    private String loginType = "eg";

    @SuppressLint("HandlerLeak")
    private class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISMISS_DIALOG:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // The blink phase follows the dialog phase: the checkbox fades in and out, and
                    // the handler posts MSG_CLEAR_BLINK to itself to stop the blink 3000 ms later,
                    // so one unchecked tap gives about 6 s of reminder in all.
                    startBlink(agreementCheckBox);
                    sendEmptyMessageDelayed(MSG_CLEAR_BLINK, 3000);
                    break;

                case MSG_CLEAR_BLINK:
                    clearBlink(agreementCheckBox);
                    break;
            }
        }
    }

    private void loginWithFacebook() {
        // The type is saved before the channel is looked up, so it stays saved even when no
        // "facebook" channel is found and nothing else happens.
        LoginStateManager.getInstance().saveLoginType(AppConfig.TYPE_FACEBOOK);
        SGChannel fbChannel = ChannelHelper.getFunChannel("facebook");
        if (fbChannel != null) {
            fbChannel.login(mActivity, "false");
        }
    }

    private void loginWithGoogle() {
        // Same order as the Facebook path, using the "google" channel and the Google type.
        LoginStateManager.getInstance().saveLoginType(AppConfig.TYPE_GOOGLE);

        SGChannel googleChannel = ChannelHelper.getFunChannel("google");
        if (googleChannel != null) {
            googleChannel.login(mActivity, "false");
        }
    }

    private void guestLogin() {
        // Guest login has no step of its own; it is the device-link check in loginWithSdk.
        loginWithSdk();
    }

    @SuppressLint("NewApi")
    private void initListeners() {
        SdkUtils.logDebug(TAG, TAG + "--------->initListeners");
        // Auto login is turned off each time the listeners are wired, which happens each time
        // onActivityCreated runs.
        LoginStateManager.getInstance().setAutoLogin(false);
        // LinkMovementMethod makes taps on link spans in the agreement text open those links.
        this.agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        fbLayout.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onSingleClick(View v) {
                SdkUtils.logDebug(TAG, TAG + "---- egLogin");
                // Each row only sets loginType and delegates, so the agreement gate in
                // onLoginClick covers all four login options.
                loginType = "fb";
                onLoginClick();
            }
        });

        accountLayout.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onSingleClick(View v) {
                Log.i(TAG, TAG + "---- fastLogin");
                loginType = "eg";
                onLoginClick();
            }
        });

        googleLayout.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onSingleClick(View v) {
                Log.i(TAG, TAG + "---- googleLogin");
                loginType = "gp";
                onLoginClick();
            }
        });

        // Unlike the login options, this is not throttled. Like the back key, it finishes the whole
        // host activity and reports the cancel.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 activity.onBackPressed();
            }
        });

        guestLayout.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onSingleClick(View v) {
                Log.i(TAG, TAG + "---- guestLogin");
                loginType = "guest";
                onLoginClick();
            }
        });

        // Only a click that leaves the box checked stops the blink; unchecking changes nothing. A
        // MSG_CLEAR_BLINK that arrives later just calls clearBlink again, which copes with an
        // animation that is already cleared.
        agreementCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgreementChecked()) {
                    if (agreementCheckBox != null) {
                        clearBlink(agreementCheckBox);
                    }
                }
            }
        });

    }

    private boolean isAgreementChecked() {
        // Reads the checkbox directly, so onCreateView must have run first.
        return agreementCheckBox.isChecked();
    }

    private void onLoginClick() {
        if (isAgreementChecked()) {
            if ("fb".equals(loginType)) {
                loginWithFacebook();
            } else if ("gp".equals(loginType)) {
                loginWithGoogle();
            } else if ("guest".equals(loginType)) {
                guestLogin();
            }else {
                showLoginPage();
            }
        } else {
            // Without agreement the tap is not remembered. The message is posted first, then a new
            // LoadingDialog is shown and kept in the field so that MSG_DISMISS_DIALOG or
            // onDestroyView can close it. After checking the box, the user taps the row again.
            handler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 3000);
             loadingDialog = new LoadingDialog(mActivity);
             loadingDialog.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	// Listeners are wired before super.onActivityCreated, and the four login images go to
    	// setupLoginItems only after it.
    	initListeners();
        super.onActivityCreated(savedInstanceState);
        setupLoginItems(accountImage, fbImage, googleImage, guestImage);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // activity is read only by the close button's onBackPressed call; layout and view lookups
         // go through mActivity.
         activity = getActivity();
        // rootView must be set before any findViewByName call, because that helper searches it.
        rootView = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "eg_new_account_first_login_fragment_layout"), null);
        fbLayout = (LinearLayout) findViewByName("eg_new_entry_login_fb_ll");
        accountLayout = (LinearLayout) findViewByName("eg_new_entry_login_eg_ll");
        googleLayout = (LinearLayout) findViewByName("eg_new_entry_login_gp_ll");
        closeButton = (ImageButton) findViewByName("eg_new_switch_login_entry_close");
        titleText = (TextView) findViewByName("eg_new_account_switch_title_tv");
        agreementText = (TextView) findViewByName("tv_login_agreement");
        agreementCheckBox = (CheckBox) findViewByName("checkbox_login_agreement");
        guestLayout = (LinearLayout) findViewByName("eg_new_entry_login_guest_ll");
        fbParentLayout = (LinearLayout) findViewByName("eg_new_entry_login_fb_parent_ll");
        fbParentBottom = findViewByName("eg_new_entry_login_fb_parent_ll_bottom");
        googleParentLayout = (LinearLayout) findViewByName("eg_new_entry_login_gp_parent_ll");
        googleParentBottom = findViewByName("eg_new_entry_login_gp_parent_ll_bottom");

        fbImage = (ImageView) findViewByName("eg_new_entry_login_fb_img");
        googleImage = (ImageView) findViewByName("eg_new_entry_login_gp_img");
        accountImage = (ImageView) findViewByName("eg_new_entry_login_eg_img");
        guestImage = (ImageView) findViewByName("eg_new_entry_login_guest_img");
        officialLoginLayout = (LinearLayout) findViewByName("ll_fenredor_login");
        officialLoginView = findViewByName("view_fenredor_login");

        guestLoginLayout = (LinearLayout) findViewByName("ll_guest_login");
        guestLoginView = findViewByName("view_guest_login");

        // A hidden Facebook or Google option removes both its parent row and the view below it.
        // The official and guest rows likewise hide their layout and the view that goes with it
        // when their flag says hidden.
        if (!ChannelHelper.isFacebookChannel()) {
            fbParentLayout.setVisibility(View.GONE);
            fbParentBottom.setVisibility(View.GONE);
        }

        if (!ChannelHelper.isGoogleChannel()) {
            googleParentLayout.setVisibility(View.GONE);
            googleParentBottom.setVisibility(View.GONE);

        }

        if (ChannelHelper.isOfficialLoginHidden()){
            officialLoginLayout.setVisibility(View.GONE);
            officialLoginView.setVisibility(View.GONE);
        }

        if (ChannelHelper.isGuestLoginHidden()){
            guestLoginLayout.setVisibility(View.GONE);
            guestLoginView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes both MSG_DISMISS_DIALOG and MSG_CLEAR_BLINK, so neither touches the dialog or
        // the checkbox after the view is gone; the dialog is dismissed here instead.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
        }
    }

    /**
     * Styles a two-tab header. Tapping a tab gives it the selected background, logo and text color
     * and resets the other tab, then navigates. The left tab goes to "Login" when
     * LoginPrefs.getIsFirst returns "nofirst" and to "Loginentry" for any other value; the right
     * tab always goes to "Reg". Drawables and colors are fetched once, when the listeners are set.
     */
    @SuppressLint("NewApi")
    private void initHeader(){
        final LinearLayout leftbtn = (LinearLayout) findViewByName("eg_new_fragment_header_left_btn");
        final ImageView leftimage = (ImageView) findViewByName("eg_new_fragment_header_left_image");
        final TextView leftText = (TextView) findViewByName("eg_new_fragment_header_left_tv");
        final LinearLayout rightbtn = (LinearLayout) findViewByName("eg_new_fragment_header_right_btn");
        final ImageView rightimage = (ImageView) findViewByName("eg_new_fragment_header_right_image");
        final TextView rightText = (TextView) findViewByName("eg_new_fragment_header_right_tv");
        final Drawable dunselected = SdkResourceHelper.getDrawable(mActivity,"eg_new_login_unselected_logo");
        final Drawable dselected = SdkResourceHelper.getDrawable(mActivity,"eg_new_login_selected_logo");

        final int textcolorf = SdkResourceHelper.getColor(mActivity,"eg_new_fragment_header_right_tv_selected");
        final int textcolorn = SdkResourceHelper.getColor(mActivity,"eg_new_fragment_header_right_tv_unselected");
        final Drawable headerselected = SdkResourceHelper.getDrawable(mActivity,"eg_new_login_header_selected");
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftbtn.setBackground(headerselected);
                leftimage.setBackground(dselected);
                leftText.setTextColor(textcolorf);
                rightbtn.setBackground(null);
                rightimage.setBackground(dunselected);
                rightText.setTextColor(textcolorn);
                if (LoginPrefs.getIsFirst(mActivity).equals("nofirst")){
                    NewMainDialogActivity.getInstance().navigateTo("Login");
                } else {
                    NewMainDialogActivity.getInstance().navigateTo("Loginentry");
                }
            }
        });
        rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightbtn.setBackground(headerselected);
                rightimage.setBackground(dselected);
                rightText.setTextColor(textcolorf);
                leftbtn.setBackground(null);
                leftimage.setBackground(dunselected);
                leftText.setTextColor(textcolorn);
                NewMainDialogActivity.getInstance().navigateTo("Reg");
            }
        });
    }
    /**
     * Every result closes the progress dialog; code 1004 goes on to the device login.
     */
    private void loginWithSdk() {
        DialogUtils.showLoginProgress(mActivity);

        // The callback's int loginType parameter shadows the String field. So in the case 0
        // branch, showErrorMessage gets the account type returned with the result, not the row the
        // user tapped.
        NetWorkMgr.getInstance().getRelateTypeByDeviceId(mActivity, new SdkCallbacks.LoginCallback() {
            @Override
            public void onResult(int code, int loginType) {
                switch (code) {
                    // the device is already linked to an account of the given type
                    case 0:
                        DialogUtils.dismissProgressDialog(mActivity);
                        showErrorMessage(loginType);
                        break;

                    // the device is not linked yet: log in with the device
                    case ErrorMessages.DEVICE_NOT_RELATED:
                        // The progress dialog is still open at this point; loginWithDevice is the
                        // step that closes it.
                        loginWithDevice();
                        break;

                    default:
                        DialogUtils.dismissProgressDialog(mActivity);

                        // Any other code becomes a toast with the text that ErrorMessages maps to
                        // that code.
                        DialogUtils.showToast(mActivity, ErrorMessages.getErrorMessage(mActivity, code));
                        break;
                }
            }
        });
    }

    private void loginWithDevice() {
        // Saves the device type and continues with the device login of LoginMgr, which shows its
        // own progress dialog over the game; the dialog closes.
        LoginStateManager.getInstance().saveLoginType(AppConfig.TYPE_DEVICE);
        DialogUtils.dismissProgressDialog(mActivity);
        LoginMgr.getInstance().checkAccount(LoginStateManager.getInstance().loginListener);
        // finish() is called right after checkAccount returns, which closes the activity that
        // hosts this fragment.
        mActivity.finish();
    }

    private void showLoginPage() {
        // Marks the state manager as not initialized before moving to the account login page;
        // LoginHadAccFragment sets the same flag to true before the same navigation.
        LoginStateManager.getInstance().initialized = false;
        NewMainDialogActivity.getInstance().navigateTo("Login");
    }

    private void clearBlink(View view) {
        // Both steps are null-checked, so the handler, the checkbox and onDestroyView can call
        // clearBlink in any order, even when no blink ever started.
        if (view != null) {
            view.clearAnimation();
        }
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
        }
    }

    private View findViewByName(String name) {
        // Turns the resource name into an id through ResourceUtils and searches only within
        // rootView.
        return rootView.findViewById(ResourceUtils.getViewId(mActivity, name));
    }

    private void startBlink(View view) {
        if (view != null) {
            // Each call replaces the field with a new animation. Alpha runs from 0 to 1 over 500
            // ms and, with REVERSE and INFINITE, back again, so one full cycle takes 1000 ms and
            // the 3000 ms window shows three blinks.
            blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
            blinkAnimation.setInterpolator(new LinearInterpolator());
            blinkAnimation.setDuration(500);
            blinkAnimation.setRepeatCount(Animation.INFINITE);
            blinkAnimation.setRepeatMode(Animation.REVERSE);
            view.startAnimation(blinkAnimation);
        }
    }

    /**
     * Only Facebook and Google have their own messages; any other type falls back to the fenredor
     * message.
     */
    private void showErrorMessage(int loginType) {
        String messageStr = null;

        // Compares the int type from the login result with the AppConfig constants; the chosen
        // text is shown in a message dialog rather than a toast.
        if (loginType == AppConfig.TYPE_FACEBOOK) {
            messageStr = SdkResourceHelper.getString(mActivity,"eg_new_login_guest_related_dialog_msg_fb");
        } else if (loginType == AppConfig.TYPE_GOOGLE) {
            messageStr = SdkResourceHelper.getString(mActivity,"eg_new_login_guest_related_dialog_msg_gp");
        } else {
            messageStr = SdkResourceHelper.getString(mActivity,"eg_new_login_guest_related_dialog_msg_fenredor");
        }

        DialogUtils.showMessageDialog(mActivity, messageStr);
    }
}
