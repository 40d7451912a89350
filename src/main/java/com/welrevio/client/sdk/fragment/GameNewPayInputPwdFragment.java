/*
 * Confirms and pays for the current product with the user's point balance. The labels show the
 * balance and the price both as money and as points, where points are the unit price times 100.
 * The buy button opens a confirmation dialog whose approval starts doResumeEGPoint. That method
 * reuses the order id kept in LoginPrefs or, when none is stored, submits an order first and
 * continues from orderCallback; either way resumeCallback closes the progress dialog and reports
 * to PayManager. onDestroy clears the stored id, so retries within this fragment reuse one order
 * and the id is not left behind.
 */
package com.welrevio.client.sdk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.config.AppConfig;
import sdk.facade.SdkImpl;
import app.login.LoginStateManager;
import app.login.LoginPrefs;
import app.login.NetWorkMgr;
import app.login.PayManager;
import app.sdk.model.SessionInfo;
import app.base.ui.res.SdkResourceHelper;

import com.fenredor.common.ui.ClickThrottleListener;
import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.core.service.OrderCallBack;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.ErrorMessages;
import com.welrevio.client.utils.SdkUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class GameNewPayInputPwdFragment extends BaseFragment {

	private static String TAG = "GameNewPayInputPwdFragment";
	private Button buyButton;
	private ImageButton closeButton;
	private TextView orderIdText;
	private TextView remainderText;

	/**
	 * Counts results with status 2007 across every purchase attempt of this instance; it is not
	 * reset in this class.
	 */
	private int failCount = 0;
	private String pendingOrderId;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(hostActivity, ResourceUtils.getLayoutId(hostActivity, "eg_new_pay_egpay_input_fragment_layout"), null);
		orderIdText = (TextView) findView(rootView, "eg_new_pay_input_orderid_number_tv");
		buyButton = (Button) findView(rootView, "eg_new_pay_input_ensure_buy_btn");
		remainderText = (TextView) findView(rootView, "eg_new_pay_egpoint_remainder_tv");
		closeButton = (ImageButton) findView(rootView, "eg_new_egpay_close_img");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateTexts();
		initListeners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LoginPrefs.setOrderId(hostActivity, "");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void doResumeEGPoint() {
		DialogUtils.showLoginProgress(hostActivity);
		// An empty id, never stored or cleared in onDestroy, means no order exists yet, so one is
		// submitted and the resume request follows from orderCallback.
		String orderId = LoginPrefs.getOrderId(hostActivity);
		SdkUtils.logDebug(TAG, "orderId "+orderId);
		if (TextUtils.isEmpty(orderId)) {
			PayManager.getInstance().submitOrder(hostActivity, AppConfig.CHANNEL_ID_C, orderCallback);
		} else {
			NetWorkMgr.getInstance().resumeEGPoint(orderId, resumeCallback);
		}
	}

	/**
	 * 确认恢复图星点对话框
	 */
	private void showResumeDialog() {
		try {
			//确认恢复图星点多少
			String message = SdkResourceHelper.getString(hostActivity, "ks_string_resume_sgpoint_tips");
			double unitPrice = PayManager.getInstance().payInfo.getProductUnitPrice();
			BigDecimal b = new BigDecimal(unitPrice);
			// DecimalFormat "######" prints no fraction digits, so a unit price of 1.5 becomes
			// 150.0 and is shown as 150.
			double value = b.doubleValue() * 100;
			message = String.format(message, new DecimalFormat("######").format(value));
			DialogUtils.showConfirmDialog(hostActivity, message, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doResumeEGPoint();
				}
			});
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private OrderCallBack orderCallback = new OrderCallBack() {
		@Override
		public void onOrderResult(PayInfo payInfo, SessionInfo session) {
			// The order result comes back in the session: its token holds the numeric status and,
			// on status 0, its user id holds the new order id.
			int status = Integer.valueOf(session.getToken());
			if (status == 0) {
				String orderid = session.getUserId();
				LoginPrefs.setOrderId(hostActivity, orderid);
				NetWorkMgr.getInstance().resumeEGPoint(orderid, resumeCallback);
			} else {
				// Only the failure branch dismisses here; on success the progress dialog stays up
				// until resumeCallback runs.
				DialogUtils.dismissProgressDialog(hostActivity);
				DialogUtils.showToast(hostActivity, ErrorMessages.getErrorMessage(hostActivity, status));
			}
		}
	};

	private NetWorkMgr.ResultCallback resumeCallback = new NetWorkMgr.ResultCallback() {
		@Override
		public void onResult(int status, NetWorkMgr.Response rsp) {
			SGLog.d(TAG + "   doResumeEGPoint ");
			DialogUtils.dismissProgressDialog(hostActivity);
			if (status == 0) {
				PayManager.getInstance().notifyPayResult(status);
				GameNewPayInputPwdFragment.this.hostActivity.finish();
				return;
			} else if (status == 2007) {
				failCount++;
				// The third 2007 result (failCount 3 > 2) reports status 2 to PayManager and
				// finishes the activity. The toast below still runs for every 2007 result and for
				// any other non-zero status.
				if (failCount > 2) {
					PayManager.getInstance().notifyPayResult(2);
					GameNewPayInputPwdFragment.this.hostActivity.finish();
				}
			}
			DialogUtils.showToast(hostActivity, ErrorMessages.getErrorMessage(hostActivity, status));
		}
	};

	private void updateTexts() {
		//更新EGCOIN图星点余额
		String format = SdkResourceHelper.getString(hostActivity, "eg_new_pay_tv_eg_dian");
		// Every "+++" in the resource text is replaced with the static point balance held by
		// NetWorkMgr.
		format = format.replace("+++", NetWorkMgr.pointBalance);

		remainderText.setText(format);
		//根据当前支付信息更新购买界面UI
		PayInfo payInfo = PayManager.getInstance().payInfo;
		// A price of zero or less triggers processPaymentWithoutPrice, but the labels are still
		// filled in below.
		if(payInfo.getProductUnitPrice()<=0) {
			SdkImpl.getInstance().processPaymentWithoutPrice("only");
		}

		String unitPriceStr = String.valueOf(payInfo.getProductUnitPrice());
		String priceText = SdkResourceHelper.getString(hostActivity, "eg_new_pay_choose_orderId_number");

		//金额转换EG点
		BigDecimal b = new BigDecimal(unitPriceStr);
		DecimalFormat decimalFormat = new DecimalFormat("######");
		double value = b.doubleValue() * 100;
		// For a unit price of 1.5, "+++" becomes "1.5" and "---" becomes "150".
		priceText = priceText.replace("+++", unitPriceStr).replace("---", decimalFormat.format(value));
		orderIdText.setText(priceText);

		SdkUtils.logDebug(TAG, "sOrderIdNumber = " + priceText);
	}

	private void initListeners() {
		buyButton.setOnClickListener(new ClickThrottleListener() {
			@Override
			public void onSingleClick(View v) {
				showResumeDialog();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing hands the activity to handleThirdPay rather than popping the fragment or
				// finishing here.
				LoginStateManager.getInstance().handleThirdPay(GameNewPayInputPwdFragment.this.getActivity());
			}
		});
	}

}
