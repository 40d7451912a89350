package com.welrevio.client.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.account.sdk.auth.login.AccountStore;
import app.config.AppConfig;
import app.login.LoginStateManager;
import sdk.facade.SdkFacade;

import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.api.SDKFactory;
import com.welrevio.client.inner.SGDataMonitor;
import com.welrevio.client.utils.SdkUtils;

/**
 * Base of the screens shown in NewMainDialogActivity. The host activity and its resources are
 * kept from onAttach, so they are set before onCreateView.
 */
public class BaseFragment extends Fragment {
    protected Activity hostActivity;
    protected Activity mActivity;
    protected Resources mResources;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
        mActivity = hostActivity;
        mResources = hostActivity.getResources();
    }

    protected View findView(View root, String idName) {
        return root.findViewById(ResourceUtils.getViewId(hostActivity, idName));
    }

    /**
     * The button's click listener is set by the screen; its layout draws the button.
     */
    protected void setupBackButton(ImageButton backButton) {
    }

    /**
     * The rows' pressed look comes from their layout backgrounds.
     */
    protected void setupLoginItems(View account, View facebook, View google, View guest) {
    }

    protected void highlightLayouts(LinearLayout account, LinearLayout facebook, LinearLayout google) {
    }

    /**
     * A registered or bound e-mail account is logged in: it is stored for the account list,
     * auto-login is turned on, the game is told and the dialog closes. "reg" also reports the
     * register event.
     */
    void finishAccountLogin(String type, String username, String password, int code, SdkFacade.LoginResult result) {
        AccountStore.AccountInfo info = new AccountStore.AccountInfo();
        info.username = username;
        info.password = SdkUtils.md5(password);
        info.checksum = SdkUtils.md5(password + username);
        AccountStore.getInstance().saveAccount(info);
        LoginStateManager.getInstance().setAutoLogin(true);
        if ("reg".equals(type)) {
            for (SGDataMonitor monitor : SDKFactory.getDataMonitors()) {
                monitor.onEvent(null, "regist", AppConfig.getLoginTypeName(AppConfig.TYPE_DEFAULT), 0, null);
            }
        }
        LoginStateManager.getInstance().notifyLoginDone(code, result);
        hostActivity.finish();
    }
}
