/*
 * Login screen that lets a user sign in with a typed account or a previously saved one.
 * onCreateView inflates the layout and finds views by resource name, onActivityCreated wires the
 * header tabs and listeners, and onResume prefills the last used account. Picking a saved account
 * puts a mask in the password field and stores the AccountInfo as the username field's tag;
 * doLogin then uses that tag instead of the typed text. requestLogin hands a LoginCallback to the
 * network manager, and the callbacks in this package read and write passwordEdit, currentAccount
 * and retryCount.
 */
package com.welrevio.client.sdk.fragment;

import android.annotation.SuppressLint;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.sdk.auth.login.AccountStore;
import app.login.LoginStateManager;
import app.login.NetWorkMgr;

import app.base.ui.res.SdkResourceHelper;

import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.SdkUtils;

import java.util.List;

@SuppressLint("NewApi")
public class LoginNewLoginFragment extends BaseFragment {
    private static final String TAG = "LoginNewLoginFragment";

    private String loginType = "eg";
    private EditText usernameEdit;
    EditText passwordEdit;
    private LinearLayout accountListLayout;
    private RelativeLayout accountListButton;
    private PopupWindow accountPopup;
    private ImageButton backButton;
    private Button egLoginButton;
    private Button forgetPasswordButton;
    private Activity activity;
    /**
     * Time of the last accepted login tap, in milliseconds, used by the one-second tap filter.
     */
    private long lastClickTime;

    /**
     * Counts login attempts for the buy-token retry in ServerLoginCallback. It starts at 1, goes
     * up on each retry, and is reset to 1 after giving up or when the fragment is destroyed.
     */
    int retryCount = 1;
    private View rootView;
    /**
     * Account being logged in, set by doLogin. ServerLoginCallback saves it on success and then
     * nulls it, and LoginCallback compares its username on a password error.
     */
    AccountStore.AccountInfo currentAccount;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Listeners are wired here and not in onCreateView, but they rely on the views found
		// there, which the fragment lifecycle runs earlier.
		initListeners();
		setupHeaderTabs();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.activity = getActivity();
		int layoutId = ResourceUtils.getLayoutId(hostActivity, "eg_new_account_login_fragment_layout");
		rootView = View.inflate(this.hostActivity, layoutId, null);
		usernameEdit = (EditText) findView(rootView, "eg_new_account_login_username");
		passwordEdit = (EditText) findView(rootView, "eg_new_account_login_pwd");
		egLoginButton = (Button) findView(rootView, "eg_new_account_login_eglogin");
		forgetPasswordButton = (Button) findView(rootView, "eg_new_account_login_forgetpwd");
		accountListLayout = (LinearLayout) findView(rootView, "eg_new_login_list_ll");
		accountListButton = (RelativeLayout) findView(rootView, "eg_new_egaccount_list_image_btn");
		backButton = (ImageButton) findView(rootView, "eg_new_login_back_btn");
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Resets the retry counter so that a later login on this instance starts from the first
		// attempt.
		retryCount = 1;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (rootView != null) {
			// Drops the reference to the inflated hierarchy once the view is destroyed.
			rootView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// Refills the last used account each time the screen becomes visible again.
		restoreLastAccount();
		super.onResume();
	}

	/**
	 * Wires the two header tabs. The tapped tab drops its background and takes the selected text
	 * color, the other tab gets the header drawable and the unselected color, and the host
	 * activity switches to the login or the registration screen.
	 */
	@SuppressLint("NewApi")
	private void setupHeaderTabs() {
		LinearLayout headerLeftBtn = (LinearLayout) findView(rootView, "eg_new_fragment_header_left_btn");
		ImageView headerLeftImage = (ImageView) findView(rootView, "eg_new_fragment_header_left_image");
		TextView headerLeftText = (TextView) findView(rootView, "eg_new_fragment_header_left_tv");
		LinearLayout headerRightBtn = (LinearLayout) findView(rootView, "eg_new_fragment_header_right_btn");
		ImageView headerRightImage = (ImageView) findView(rootView, "eg_new_fragment_header_right_image");
		TextView headerRightText = (TextView) findView(rootView, "eg_new_fragment_header_right_tv");

		int selectedTextColor = SdkResourceHelper.getColor(this.hostActivity, "eg_new_fragment_header_right_tv_selected");
		int unselectedTextColor = SdkResourceHelper.getColor(this.hostActivity, "eg_new_fragment_header_right_tv_unselected");
		
		Drawable selectedBackground = SdkResourceHelper.getDrawable(this.hostActivity, "eg_new_login_header_selected");

		headerLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 颜色互换
				headerLeftBtn.setBackground(null);
				headerLeftText.setTextColor(selectedTextColor);

				headerRightBtn.setBackground(selectedBackground);
				headerRightText.setTextColor(unselectedTextColor);

				NewMainDialogActivity.getInstance().navigateTo("Login");
			}
		});
		headerRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 颜色互换
				headerRightBtn.setBackground(null);
				headerRightText.setTextColor(selectedTextColor);

				headerLeftBtn.setBackground(selectedBackground);
				headerLeftText.setTextColor(unselectedTextColor);

				NewMainDialogActivity.getInstance().navigateTo("Reg");
			}
		});

	}


	/**
	 * Auto-login is turned off each time this screen is set up; ServerLoginCallback turns it back
	 * on after a successful login.
	 */
	private void initListeners() {
        SdkUtils.logDebug(TAG, "LoginNewLoginFragment--------->initListeners");
        LoginStateManager.getInstance().setAutoLogin(false);
		SdkResourceHelper.getDrawable(this.hostActivity, "eg_new_account_otherlogin_none");
		SdkResourceHelper.getDrawable(this.hostActivity, "eg_new_account_otherlogin_other");

		forgetPasswordButton.setOnClickListener(new com.fenredor.common.ui.ClickThrottleListener() {

			@Override
			public void onSingleClick(View view) {
				Log.i(TAG, "LoginNewLoginFragment----> forget password btn");
                // Passes the trimmed username through a static field so the forgot-password screen
                // can prefill it.
                FindPwdCodeFragment.prefillAccount = usernameEdit.getText().toString().trim();
                NewMainDialogActivity.getInstance().navigateTo("ForgetPwd");
            }
        });
		egLoginButton.setOnClickListener(new com.fenredor.common.ui.ClickThrottleListener() {
			@Override
			public void onSingleClick(View view) {
				// Ignore repeated taps within one second
				if (System.currentTimeMillis() - lastClickTime > 1000) {
					// Example: a tap at 5000 ms is accepted and stored, one at 5800 ms (gap 800)
					// is dropped, and one at 6100 ms (gap 1100) goes through. This filter runs on
					// top of whatever throttling the listener class itself does.
					lastClickTime = System.currentTimeMillis();
					SdkUtils.logDebug(TAG, "eg login");
					loginType = "eg";
					doLogin();
				}
			}
		});

		// Any edit to the username clears the password and the stored AccountInfo tag, so a masked
		// password is never sent with a username it was not saved for. Code that prefills an
		// account must therefore set the username text first, then the password and the tag.
		usernameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				passwordEdit.setText("");
				usernameEdit.setTag(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		accountListButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListView accountListView = new ListView(hostActivity);
				int drawableId = ResourceUtils.getDrawableId(hostActivity, "eg_new_account_list_unselected");
				
				accountListView.setBackgroundResource(drawableId);
				accountListView.setVerticalScrollBarEnabled(false);
				accountListView.setAdapter(new AccountListAdapter(AccountStore.getInstance().accountList));
				// The popup matches the account row's width and is 3.5 rows tall; for example, a
				// 100 px row gives a 350 px list that shows three and a half entries.
				accountPopup = new PopupWindow(accountListView, accountListLayout.getWidth(), (int) (accountListLayout.getHeight()*3.5));
				accountPopup.setOutsideTouchable(true);
				// A PopupWindow handles outside touches through its background, so an empty
				// drawable is set together with outsideTouchable and focusable to let a tap
				// outside close the popup.
				accountPopup.setBackgroundDrawable(new BitmapDrawable());
				accountPopup.setFocusable(true);
				accountPopup.showAsDropDown(accountListLayout, 0, 0);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back target depends on whether the login state manager is initialized: the
				// account switch screen if it is, otherwise the login entry screen.
				if (LoginStateManager.getInstance().initialized) {
                    NewMainDialogActivity.getInstance().navigateTo("SwitchHad");
				} else {
                    NewMainDialogActivity.getInstance().navigateTo("Loginentry");
				}
			}
		});
	}

	/**
	 * Fills the fields from AccountStore's current account. A missing account or an empty username
	 * leaves the fields untouched. A saved password shows as the mask; otherwise the password
	 * field is cleared.
	 */
	private void restoreLastAccount() {
		AccountStore.AccountInfo info = AccountStore.getInstance().getCurrentAccount();
		if (info != null) {
			if (!TextUtils.isEmpty(info.username)) {
				usernameEdit.setText(info.username);
			} else {
				return;
			}
			String password = info.password;
			if (!TextUtils.isEmpty(password)) {
				passwordEdit.setText("********");
			} else {
				passwordEdit.setText(null);
			}
			// The tag is set last because setting the username text above fires the watcher that
			// clears it.
			usernameEdit.setTag(info);
		}
	}

	/**
	 * Builds currentAccount either from the picked saved account or from the typed fields, then
	 * shows the progress dialog and requests a token.
	 */
	private void doLogin() {
		String username = usernameEdit.getText().toString().trim();

		String password = passwordEdit.getText().toString().trim();
		// Masked text means the stored account's password is used, if an account was picked
		if ("********".equals(password) && usernameEdit.getTag() != null) {
			// The saved account's stored password is reused as it is; the mask text in the field
			// is never sent.
			AccountStore.AccountInfo loginInfo = (AccountStore.AccountInfo) usernameEdit.getTag();
			currentAccount = loginInfo;
			SdkUtils.logDebug(TAG, "item_login " + currentAccount);
		} else {
			// Validation runs only on typed credentials. A non-null message means the input is
			// invalid, so the message is shown and the login stops.
			String errMsg = SdkUtils.validatePassword(hostActivity, username, password);
			if (errMsg != null) {
				DialogUtils.showToast(hostActivity, errMsg);
				return;
			}

			currentAccount = new AccountStore.AccountInfo();
			currentAccount.username = username;
			// The typed password is MD5-hashed before it is sent or saved, the same form a saved
			// account carries after this flow stores it. The checksum hashes the password followed
			// by the username; for example, password "pw" with user "bob" hashes "pwbob".
			currentAccount.password = SdkUtils.md5(password);
			String checksum = SdkUtils.md5(password + username);
			currentAccount.checksum = checksum;
		}

		DialogUtils.showLoginProgress(hostActivity);

		requestLogin(currentAccount.username, currentAccount.password);

	}

	/**
	 * Requests a token for credentials that are already hashed. ServerLoginCallback calls this
	 * again with the same values to retry.
	 */
	void requestLogin(final String username, final String password) {
		NetWorkMgr.getInstance().getTokenAccount(username, password, new LoginCallback(LoginNewLoginFragment.this, username,  password));
	}   


	/**
	 * Lists saved accounts in the drop-down. It keeps the list reference it is given, and getCount
	 * reads that list's current size.
	 */
	class AccountListAdapter extends BaseAdapter {
		private List<AccountStore.AccountInfo> accounts = null;

		public AccountListAdapter(List<AccountStore.AccountInfo> accounts) {
			this.accounts = accounts;
		}

		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public AccountStore.AccountInfo getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				int layoutId = ResourceUtils.getLayoutId(hostActivity, "eg_new_login_list_app_item");
				convertView = View.inflate(hostActivity, layoutId, null);
				LinearLayout ll = (LinearLayout) convertView.findViewById(ResourceUtils.getViewId(hostActivity, "eg_new_login_list_account_ll"));
				// Each row is sized to the account row that the popup opens under, so 3.5 rows
				// fill the popup height.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(accountListLayout.getWidth(), accountListLayout.getHeight());
				ll.setLayoutParams(layoutParams);
				
				viewHolder.accountText = (TextView) convertView.findViewById(ResourceUtils.getViewId(hostActivity, "eg_new_login_list_account_tv"));
				viewHolder.closeButton = (RelativeLayout) convertView.findViewById(ResourceUtils.getViewId(hostActivity, "eg_new_login_list_close_ib"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Listeners are set on every bind, since recycled rows would otherwise keep the
			// account and position of an earlier item.
			final AccountStore.AccountInfo account = getItem(position);

			viewHolder.accountText.setText(account.username);
			viewHolder.accountText.setTag(account);
			viewHolder.accountText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The username text is set before the tag and the password because the
					// username watcher clears both.
					usernameEdit.setText(account.username);
					usernameEdit.setTag(account);
					String password = account.password;
					if (!TextUtils.isEmpty(password)) {
						passwordEdit.setText("********");
					} else {
						passwordEdit.setText(null);
					}
					
					accountPopup.dismiss();
				}
			});

			viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the account by position from the store, then refreshes the list; the
					// popup closes once the adapter's list is empty.
					AccountStore.getInstance().removeAccount(position);
					notifyDataSetChanged();
					if (accounts.size() == 0) {
						accountPopup.dismiss();
					}
				}
			});

			return convertView;
		}
		/**
		 * Caches the row's views in the row tag so that recycled rows skip the lookups.
		 */
		class ViewHolder {
			TextView accountText;
			RelativeLayout closeButton;
		}
	}

}
