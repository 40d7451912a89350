/*
 * Hosts account and payment screens as fragments inside a fixed-size dialog-style activity, which
 * other code reaches through the static getInstance. A destination string comes first from the
 * intent's "Action" extra and later from fragments calling navigateTo or navigateReset. It maps to
 * a numeric id, FragmentFactory turns that id into a fragment, and replaceFragment swaps the
 * fragment into the frame. A stack records history only for destinations that ask for it, and
 * popFragment walks back through that stack. Lifecycle and activity-result events are forwarded to
 * FunChannelIml.
 */
package com.welrevio.client.sdk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.ui.res.SdkResourceHelper;
import sdk.facade.SdkImpl;
import lib.sdk.core.account.manager.FragmentFactory;
import app.login.LoginMgr;

import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.sdk.fragment.BaseFragment;
import com.welrevio.client.sdk.fragment.LoginEntryNewFragment;
import com.welrevio.client.sgoverseas.inner.FunChannelIml;
import com.welrevio.client.utils.SdkUtils;

import java.util.Stack;

@TargetApi(9)
@SuppressLint("NewApi")
public class NewMainDialogActivity extends FragmentActivity {
	protected static final String LOG_TAG = "NewMainLoginActivity";

	/**
	 * Holds the most recently created activity so fragments can navigate without a reference of
	 * their own. It is set in onCreate before any navigation runs.
	 */
	private static NewMainDialogActivity instance;
	/**
	 * History for popFragment. Only destinations shown with a positive stack operation are pushed
	 * onto it.
	 */
	private Stack<BaseFragment> fragmentStack;
	private FragmentManager fragmentManager;
	/**
	 * The fragment now on screen. replaceFragment removes it before adding the next one, and
	 * onBackPressed checks its type.
	 */
	private BaseFragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It has to be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setFinishOnTouchOutside(false);
		instance = this;

		setContentView(ResourceUtils.getLayoutId(this, "eg_new_account_fragment_layout"));

		fragmentStack = new Stack<BaseFragment>();
		fragmentManager = getSupportFragmentManager();

		LoginMgr.getInstance().initChannelCallbacks(instance);
		resizeDialog();
		FunChannelIml.onCreate(instance, savedInstanceState);
		// When the activity is recreated, the intent is not handled again, so the "Action"
		// destination is shown only on first creation.
		if (savedInstanceState != null) {
			return;
		}
		handleIntent(getIntent());
	}

	private void handleIntent(Intent intent) {
		navigateTo(intent.getStringExtra("Action"));
	}

	private void resizeDialog() {
		LinearLayout dialogLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(instance, "eg_new_account_login_ll"));

		SdkUtils.logDebug("NewMainLoginActivity", "NewMainLoginActivity--------->changeDialogSize");

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();
		float width = ResourceUtils.getDimen(instance, "main_dialog_width");
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, a dimension of
		// 320.6 becomes 321 and 320.4 becomes 320.
		layoutParams.height = ((int) (0.5F + ResourceUtils.getDimen(instance, "main_dialog_height")));

		layoutParams.width = ((int) (0.5F + width));
		dialogLayout.setLayoutParams(layoutParams);
	}

	/**
	 * 设置dialog背景
	 */
	private void setDialogBackground() {
		// 修改dialog背景
		Drawable bgDrawable = SdkResourceHelper.getDrawable(instance, "eg_new_pay_bg");
		LinearLayout dialogLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(instance, "eg_new_account_login_ll"));
		dialogLayout.setBackground(bgDrawable);

	}

	private float getScreenDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}

	/**
	 * Returns null until the first onCreate has run.
	 */
	public static NewMainDialogActivity getInstance() {
		return instance;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FunChannelIml.onActivityResult(instance, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling, using the fragment that was current when back was
		// pressed. Cancel is reported only when leaving from the login entry screen.
		if (currentFragment instanceof LoginEntryNewFragment) {
			// 授权取消后续处理
			SdkImpl.getInstance().notifyAuthCancel();
		}
	}

	@Override
	public void onDestroy() {
		if (fragmentStack != null) {
			fragmentStack = null;
		}
		FunChannelIml.onDestroy(instance);
		// After this dialog's onDestroy is forwarded, FunChannelIml receives onCreate again with
		// the SDK's own activity.
		FunChannelIml.onCreate(SdkImpl.getInstance().getActivity());
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FunChannelIml.onStart(instance);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FunChannelIml.onStop(instance);
	}

	public void popFragment() {
		// At least two entries are needed so a fragment remains to show after popping. For
		// example, stack [Login, ForgetPwd] pops ForgetPwd and shows Login again, while a
		// single-entry stack is left unchanged.
		if (fragmentStack.size() >= 2) {
			fragmentStack.pop();
			BaseFragment baseFragment = fragmentStack.peek();
			replaceFragment(baseFragment);
		}
	}

	private void showFragment(int id, int stackOperation) {
		BaseFragment newFragment = FragmentFactory.create(id);
		// A stackOperation of 2 pushes the outgoing fragment and then the new one, 1 pushes only
		// the new one, and 0 pushes nothing, so plain switches leave the history unchanged. For
		// example, going from Login to "ForgetPwd" (value 2) pushes Login and then the
		// forget-password fragment.
		if (stackOperation > 1) {
			fragmentStack.add(currentFragment);
		}
		if (stackOperation >0) {
			fragmentStack.add(newFragment);
		}
		replaceFragment(newFragment);
	}

	public void navigateTo(String destination) {
		SdkUtils.logDebug("NewMainLoginActivity", "NewMainLoginActivity--------->" + destination);
		// A null destination, such as an intent with no "Action" extra, changes nothing.
		if (destination == null) {
			return;
		}
		// An unrecognised name matches no branch and leaves the screen unchanged.
		int targetFragment = 0;
		int stackOperation = 0;
		if (destination != null && destination.contentEquals("Loginentry")) {
			targetFragment = 101;
			showFragment(targetFragment, stackOperation);
		} else if (destination.contentEquals("Login")) {
			targetFragment = 102;
			showFragment(targetFragment, stackOperation);
		} else if (destination.contentEquals("Reg")) {
			targetFragment = 103;
			showFragment(targetFragment, stackOperation);
		} else if (destination.equals("ForgetPwd")) {
			targetFragment = 1101;
			stackOperation = 2;
			showFragment(targetFragment, stackOperation);
		} else if (destination.equals("Phone")) {
			targetFragment = 1102;
			stackOperation = 1;
			showFragment(targetFragment, stackOperation);
		} else if (destination.equals("Email")) {
			targetFragment = 1103;
			stackOperation = 1;
			showFragment(targetFragment, stackOperation);
		} else if (destination.equals("ResetPwd")) {
			targetFragment = 1104;
			stackOperation = 1;
			showFragment(targetFragment, stackOperation);
		} else if (destination.equals("GooglePay")) {
			targetFragment = 2101;
			showFragment(targetFragment, stackOperation);
		} else if (destination.equals("EGPointEnoughPay")) {
			targetFragment = 2102;
			showFragment(targetFragment, stackOperation);
		} else if (destination.equals("BandingSuccess")) {
			targetFragment = 2103;
			showFragment(targetFragment, stackOperation);
		} else if (destination.equals("Recharge")) {
			targetFragment = 2104;
			showFragment(targetFragment, stackOperation);
		} else if (destination.equals("Banding")) {
			targetFragment = 2105;
			showFragment(targetFragment, stackOperation);
		} else if (destination.equals("BindAccount")) {
			targetFragment = 2106;
			showFragment(targetFragment, stackOperation);
		} else if (destination.equals("BindEmail")) {
			targetFragment = 2107;
			showFragment(targetFragment, stackOperation);
		} else if (destination.equals("Related")) {
			targetFragment = 104;
			showFragment(targetFragment, stackOperation);
		} else if (destination.equals("SwitchHad")) {
			targetFragment = 1105;
			stackOperation = 1;
			showFragment(targetFragment, stackOperation);
		} else if (destination.equals("BindTips")) {
			targetFragment = 1106;
			stackOperation = 1;
			showFragment(targetFragment, stackOperation);
		}
	}

	private void replaceFragment(BaseFragment newFragment) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (currentFragment != null) {
			fragmentTransaction.remove(currentFragment);
		}
		currentFragment = newFragment;

		// 新界面存在则替换
		if (newFragment != null) {
			fragmentTransaction.replace(ResourceUtils.getViewId(instance, "eg_new_account_login_frame"), newFragment);
		}
		// Committing with allowed state loss lets navigation run even after the activity state has
		// been saved. The cost is that such a change is not restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void navigateReset(String destination, boolean isReset) {
		// Clearing first makes the destination the start of a fresh history, so popFragment cannot
		// return to screens shown before the reset.
		if (isReset) {
			fragmentStack.clear();
		}
		navigateTo(destination);
	}
}
