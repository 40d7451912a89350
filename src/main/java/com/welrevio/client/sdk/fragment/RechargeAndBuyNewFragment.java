/*
 * Shows the user's point balance and offers two actions: recharge on a web payment page or close
 * the dialog. onCreateView inflates the layout and looks up the views. onActivityCreated then
 * fills the balance text and attaches the button handlers.
 */
package com.welrevio.client.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.base.ui.res.SdkResourceHelper;
import app.login.LoginStateManager;
import app.login.NetWorkMgr;

import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.sdk.activity.H5PayActivity;

/**
 * <p>Description:充值EG点弹窗 </p>
 */
public class RechargeAndBuyNewFragment extends BaseFragment {

	private View rootView;
	// 充值按钮
	private Button rechargeButton;
	// EG点数量显示
	private TextView egDianText;
	// 关闭按钮
	private ImageButton closeButton;

	/**
	 * 显示EG点余额
	 */
	private void showEgDianBalance() {
		// 展示EG点信息
		String tip = SdkResourceHelper.getString(hostActivity, "eg_new_pay_tv_eg_dian");
		// The "+++" placeholder in the string resource is replaced with the static
		// NetWorkMgr.pointBalance. If the text has no placeholder it stays unchanged; if
		// pointBalance is null, String.replace throws.
		String showText = tip.replace("+++", NetWorkMgr.pointBalance);
		egDianText.setText(showText);
	}

	private void initListeners() {
		/** 充值 */
		rechargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the web payment activity, then finishes the host so this dialog does not
				// stay open behind it.
				Intent intent = new Intent(hostActivity, H5PayActivity.class);
				hostActivity.startActivity(intent);
				hostActivity.finish();
			}
		});
		/** 关闭 */
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing is handed to handleThirdPay with the current activity.
				LoginStateManager.getInstance().handleThirdPay(getActivity());
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The balance is set after super.onActivityCreated; egDianText was already found in
		// onCreateView.
		showEgDianBalance();
		initListeners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(
				hostActivity,
				ResourceUtils.getLayoutId(hostActivity, "eg_new_pay_gamepay_notenough_fragment_layout"), null);
		egDianText = (TextView) findView(rootView, "eg_new_pay_eg_dian_tv");
		rechargeButton = ((Button) findView(rootView, "eg_new_pay_recharge2h5_btn"));
		closeButton = (ImageButton) findView(rootView, "eg_new_gamepay_close_img");
		return rootView;
	}
}
