/*
 * Shows login choices for Facebook, Google and an account login, with a back button that navigates
 * to "Related". onCreateView inflates the layout, looks up views through findView and hides the
 * Facebook, Google and official rows according to the channel flags; onActivityCreated then wires
 * the listeners. Unlike LoginEntryNewFragment there is no agreement checkbox and no guest option,
 * so a tap acts at once. Facebook and Google hand over to their channel, and the account row opens
 * the login page.
 */
package com.welrevio.client.sdk.fragment;

import android.annotation.SuppressLint;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdk.facade.ChannelHelper;
import app.login.LoginStateManager;
import app.login.LoginPrefs;
import app.config.AppConfig;

import com.fenredor.common.ui.ClickThrottleListener;
import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.utils.SdkUtils;

public class LoginHadAccFragment extends BaseFragment {
    private LinearLayout fbLayout;
    private LinearLayout accountLayout;
    private LinearLayout googleLayout;
    private ImageButton backButton;
    private TextView titleText;
    private View rootView;
    private Activity activity;
    private LinearLayout fbParentLayout;
    private LinearLayout googleParentLayout;
    private LinearLayout officialLoginLayout;

    private static String TAG = LoginHadAccFragment.class.getSimpleName();

    /**
     * Set by each row's listener just before onLoginClick reads it; "eg" and any value other than
     * "fb" or "gp" lead to the login page.
     */
    private String loginType = "eg";

    /**
     * Builds the same two-tab header as LoginEntryNewFragment, but resolves each id, drawable and
     * color with Resources.getIdentifier against the activity's package name. The left tab goes to
     * "Login" when getIsFirst returns "nofirst" and to "Loginentry" otherwise; the right tab
     * always opens "Reg".
     */
    @SuppressLint("NewApi")
    private void initHeader(){
        final LinearLayout leftbtn = (LinearLayout) rootView.findViewById(mResources.getIdentifier("eg_new_fragment_header_left_btn", "id", mActivity.getPackageName()));
        final ImageView leftimage = (ImageView) rootView.findViewById(mResources.getIdentifier("eg_new_fragment_header_left_image", "id", mActivity.getPackageName()));
        final TextView leftText = (TextView) rootView.findViewById(mResources.getIdentifier("eg_new_fragment_header_left_tv", "id", mActivity.getPackageName()));
        final LinearLayout rightbtn = (LinearLayout) rootView.findViewById(mResources.getIdentifier("eg_new_fragment_header_right_btn", "id", mActivity.getPackageName()));
        final ImageView rightimage = (ImageView) rootView.findViewById(mResources.getIdentifier("eg_new_fragment_header_right_image", "id", mActivity.getPackageName()));
        final TextView rightText = (TextView) rootView.findViewById(mResources.getIdentifier("eg_new_fragment_header_right_tv", "id", mActivity.getPackageName()));
        final Drawable dunselected = mResources.getDrawable(mResources.getIdentifier("eg_new_login_unselected_logo", "drawable", mActivity.getPackageName()));
        final Drawable dselected = mResources.getDrawable(mResources.getIdentifier("eg_new_login_selected_logo", "drawable", mActivity.getPackageName()));

        final int textcolorf = mResources.getColor(mResources.getIdentifier("eg_new_fragment_header_right_tv_selected", "color", mActivity.getPackageName()));
        final int textcolorn = mResources.getColor(mResources.getIdentifier("eg_new_fragment_header_right_tv_unselected", "color", mActivity.getPackageName()));
        final Drawable headerselected = mResources.getDrawable(mResources.getIdentifier("eg_new_login_header_selected", "drawable", mActivity.getPackageName()));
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

    private void showLoginPage() {
        // Sets initialized to true, the opposite of the value the entry screen sets, before the
        // same navigation to "Login".
        LoginStateManager.getInstance().initialized = true;
        NewMainDialogActivity.getInstance().navigateTo("Login");
    }

    private void loginWithFacebook() {
        // The type is saved even when no "facebook" channel is found, and in that case the tap
        // does nothing more.
        LoginStateManager.getInstance().saveLoginType(AppConfig.TYPE_FACEBOOK);

        SGChannel fbChannel = ChannelHelper.getFunChannel("facebook");
        if (fbChannel != null) {
            fbChannel.login(mActivity, "false");
        }
    }

    private void loginWithGoogle() {
        SdkUtils.logDebug(TAG, "gpLogin...connet");
        // Same order as the Facebook path: the Google type is saved first, then the "google"
        // channel is asked to log in if it exists.
        LoginStateManager.getInstance().saveLoginType(AppConfig.TYPE_GOOGLE);

        SGChannel googleChannel = ChannelHelper.getFunChannel("google");
        if (googleChannel != null) {
            googleChannel.login(mActivity, "false");
        }
    }

    @SuppressLint("NewApi")
    private void initListeners() {
        SdkUtils.logDebug(TAG, TAG + "--------->initListeners");
        // As on the entry screen, auto login is turned off each time onActivityCreated wires these
        // listeners.
        LoginStateManager.getInstance().setAutoLogin(false);

        fbLayout.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onSingleClick(View v) {
                SdkUtils.logDebug(TAG, TAG + "---- egLogin");
                // There is no agreement gate on this screen, so onLoginClick acts on loginType at
                // once.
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

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Goes back by navigating to "Related", not by calling onBackPressed as the entry
                 // screen's close button does.
                 NewMainDialogActivity.getInstance().navigateTo("Related");
            }
        });

    }

    private void onLoginClick() {
        if ("fb".equals(loginType)) {
            loginWithFacebook();
        } else if ("gp".equals(loginType)) {
            loginWithGoogle();
        } else {
            showLoginPage();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Here setupLoginItems runs before super.onActivityCreated. It gets the row layouts, and
        // null as the fourth argument, the slot where the entry screen passes its guest image.
        initListeners();
        setupLoginItems(accountLayout, fbLayout, googleLayout, null);
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // rootView is assigned before the findView lookups that search it.
        rootView = View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "eg_new_account_had_relate_fragment_layout"), null);
        fbLayout = (LinearLayout) findView(rootView, "eg_new_entry_login_fb_ll");
        accountLayout = (LinearLayout) findView(rootView, "eg_new_entry_login_eg_ll");
        googleLayout = (LinearLayout) findView(rootView, "eg_new_entry_login_gp_ll");
        backButton = (ImageButton) findView(rootView, "eg_new_switch_login_entry_back");
        titleText = (TextView) findView(rootView, "eg_new_account_switch_title_tv");
        fbParentLayout = (LinearLayout) findView(rootView, "eg_new_had_login_fb_parent_ll");
        googleParentLayout = (LinearLayout) findView(rootView, "eg_new_had_login_gp_parent_ll");
        officialLoginLayout = (LinearLayout) findView(rootView, "ll_fenredor_login");

        // Each hidden option hides only its parent row; there are no bottom views to hide here as
        // there are on the entry screen.
        if (!ChannelHelper.isFacebookChannel()) {
            fbParentLayout.setVisibility(View.GONE);
        }

        if (!ChannelHelper.isGoogleChannel()) {
            googleParentLayout.setVisibility(View.GONE);
        }
        if (ChannelHelper.isOfficialLoginHidden()){
            officialLoginLayout.setVisibility(View.GONE);
        }
        return rootView;
    }
}
