/*
 * Drives the engine's pay call through the SDK's EG-point screens under Robolectric. The server's
 * thirdpay setting is set to "only" before each game start and reset to "no" after each test. Each
 * point test logs an SG account in on the Login dialog with a chosen point balance, then sends
 * PAY. It reads the Action extra of the next started NewMainDialogActivity intent to see which
 * screen the SDK chose. Enough points lead to a confirmed pay that debits the server balance, too
 * few lead to Recharge and its web page, a guest goes to binding, and thirdpay "yes" goes to
 * Google Play.
 */
package com.welrevio.client.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.login.CenterJsBridge;
import app.login.LoginPrefs;
import app.login.NetWorkMgr;

import com.android.billingclient.api.BillingClient;
import com.evrivel.ue4.EngineTest;
import com.welrevio.client.sdk.activity.H5PayActivity;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.pay.gp.PayGooglePayActivity;
import com.welrevio.client.utils.SdkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.start.GameStart;

/** EG-point pay: the server's thirdpay setting "only" sends the engine's pay to the SDK's point screens. */
public class EgPointPayTest extends EngineTest {

	/**
	 * Pays for product "gem", whose price startGame sets; "t1" comes back in each pay callback, as
	 * the assertions on ", t1," show.
	 */
	private static final String PAY = "AndroidThunkJava_Pay [\"u1\", \"gem\", \"Gem\", \"desc\", \"USD\", 0.99, 1, "
			+ "0.99, 0.99, \"USD\", \"r1\", \"Hero\", 5, \"2\", \"s1\", \"z1\", \"guild\", \"100\", \"ci\", \"t1\", \"cb\", \"ap\"]";

	@Before
	@Override
	public void startGame() throws Exception {
		// The setting is fetched when the game's activity starts.
		GameStart.startServer().setParam("thirdpay", "only");
		super.startGame();
		// The price is set after the start: at 99 points, a balance of 500 is enough and leaves
		// 401, and a balance of 50 is too few.
		server.setPrice("gem", 99);
	}

	@After
	public void resetPaySetting() {
		// Resets the server's setting so "only" does not carry into later tests.
		server.setParam("thirdpay", "no");
	}

	/**
	 * Takes the next activity the game started and checks its Action extra. It then builds the
	 * dialog from that very intent so it sees the same extras; if nothing was started,
	 * getStringExtra ends the test with a NullPointerException.
	 */
	private ActivityController<NewMainDialogActivity> openDialog(String action) {
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(action, started.getStringExtra("Action"));
		return Robolectric.buildActivity(NewMainDialogActivity.class, started).setup();
	}

	/**
	 * Looks a view up by its id name at run time from the package's resources. The cast to T is
	 * unchecked, so a wrong type only fails where the caller casts it.
	 */
	private static <T> T view(Activity activity, String name) {
		@SuppressWarnings("unchecked")
		T view = (T) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
		return view;
	}

	/** The engine asks for an SG account login after a guest login; the player logs in on the Login screen. */
	private long loginWithPoints(int points) throws Exception {
		// nanoTime gives each call a new email, so accounts made by earlier tests on the same
		// server do not clash.
		String email = "eg" + System.nanoTime() + "@test.com";
		long uid = server.addAccount(email, SdkUtils.md5("secret1"));
		server.setEgPoints(uid, points);
		call("AndroidThunkJava_Login [\"\"]");
		await("nativeOnLoginSuccess");
		// Drops the guest login's callback so that the await below waits for the account login's
		// own success.
		game.received.clear();
		call("AndroidThunkJava_Login [\"{\\\"loginType\\\":2}\"]");
		NewMainDialogActivity login = openDialog("Login").get();
		((EditText) view(login, "eg_new_account_login_username")).setText(email);
		((EditText) view(login, "eg_new_account_login_pwd")).setText("secret1");
		((android.view.View) view(login, "eg_new_account_login_eglogin")).performClick();
		await("nativeOnLoginSuccess");
		return uid;
	}

	@Test
	public void enoughPointsPayOnTheConfirmedPasswordScreen() throws Exception {
		long uid = loginWithPoints(500);
		call(PAY);
		// Enough points open EGPointEnoughPay. Its buy button leads to a dialog whose positive
		// button completes the pay.
		ActivityController<NewMainDialogActivity> pay = openDialog("EGPointEnoughPay");
		((android.view.View) view(pay.get(), "eg_new_pay_input_ensure_buy_btn")).performClick();
		// Lets the click's follow-up work run before the latest dialog is read.
		GameStart.pump(50);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		String paid = await("nativeOnPaySuccess");
		assertTrue(paid, paid.contains(", 200, Pay Successed!, t1,"));
		// 500 points less the price of 99 leaves 401.
		assertEquals(401, server.egPoints(uid));
		// The order id the SDK stored for this pay must be the one sent in the sg_pay request.
		String tradeNo = LoginPrefs.getOrderId(pay.get());
		assertEquals(tradeNo, server.lastRequest("pout/p_order/purchase_order/sg_pay").get("order_id"));
		assertTrue(pay.get().isFinishing());
		// The next pay must make a new order: the dialog's end clears the stored one.
		pay.pause().destroy();
		// A cleared order id reads as an empty string, not null.
		assertEquals("", LoginPrefs.getOrderId(game));
	}

	@Test
	public void tooFewPointsOpenTheRechargeScreen() throws Exception {
		long uid = loginWithPoints(50);
		call(PAY);
		// 50 points are fewer than the 99 the product costs, so Recharge opens and shows the
		// balance of 50.
		NewMainDialogActivity recharge = openDialog("Recharge").get();
		assertTrue(((TextView) view(recharge, "eg_new_pay_eg_dian_tv")).getText().toString().contains("50"));

		((android.view.View) view(recharge, "eg_new_pay_recharge2h5_btn")).performClick();
		// The recharge button opens H5PayActivity; after a pump, no pay callback may have reached
		// the engine just from leaving for recharge.
		Intent h5 = shadowOf(recharge).getNextStartedActivity();
		assertEquals(H5PayActivity.class.getName(), h5.getComponent().getClassName());
		GameStart.pump(200);
		assertTrue(game.received.toString(), !game.received.toString().contains("nativeOnPay"));

		// The recharge page reports the recharge: with the points now enough, the point pay screen opens.
		server.setEgPoints(uid, 500);
		// Builds the page from the started intent. It finds the JavaScript bridge registered as
		// eg_user on the WebView in the page's view tree and calls it as the page would.
		H5PayActivity page = Robolectric.buildActivity(H5PayActivity.class, h5).setup().get();
		((CenterJsBridge) shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("eg_user")).SuccessRecharge(0);
		// Runs queued work in steps of 20 until the page finishes, giving up after 50 rounds; the
		// point pay dialog must then have been started.
		for (int i = 0; i < 50 && !page.isFinishing(); i++) {
			GameStart.pump(20);
		}
		openDialog("EGPointEnoughPay");
	}

	@Test
	public void aPriceOfTwentyNinePointsIsMoreThanTwentyEight() throws Exception {
		// A price of 29 against 28 points is one point short, and even that shortfall must still
		// go to Recharge.
		server.setPrice("gem", 29);
		loginWithPoints(28);
		call(PAY);
		openDialog("Recharge");
	}

	private static WebView webView(View view) {
		// Searches the view tree depth first, children before the view itself, and returns the
		// first WebView or null. For a view that is not a ViewGroup the loop never runs, because
		// the instanceof check fails first.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof WebView ? (WebView) view : null;
	}

	/** With thirdpay "yes" the dialog's GooglePay step starts the Google Play purchase and closes. */
	@Test
	public void thirdPayYesPaysThroughGooglePlay() throws Exception {
		// Switches to "yes" and fetches the sync config again, so the running game sees the new
		// setting without a restart.
		server.setParam("thirdpay", "yes");
		NetWorkMgr.getInstance().getSyncConfig(game);
		// The Google Play path needs the Play Store package installed on the shadow package
		// manager and a store price for the product.
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(game.getPackageManager()).installPackage(store);
		BillingClient.setSkuPrice("gem", "$0.99");
		call("AndroidThunkJava_Login [\"\"]");
		await("nativeOnLoginSuccess");
		call(PAY);
		NewMainDialogActivity pay = openDialog("GooglePay").get();
		assertTrue(pay.isFinishing());
		Intent started = shadowOf(pay).getNextStartedActivity();
		assertEquals(PayGooglePayActivity.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(PayGooglePayActivity.class, started).setup();

		// The billing stand-in leaves it unpaid: the engine hears of it as on the Google Play path.
		String failed = await("nativeOnPay");
		assertTrue(failed, failed.startsWith("nativeOnPayFail(u1, gem,") && failed.endsWith(", 2000, Pay failed, t1, , 2, Pay Failed!)"));
	}

	@Test
	public void guestIsAskedToBindFirst() throws Exception {
		// A guest has no SG account, so the pay goes to the Banding screen instead of a point
		// screen.
		call("AndroidThunkJava_Login [\"\"]");
		await("nativeOnLoginSuccess");
		call(PAY);
		openDialog("Banding");
	}
}
