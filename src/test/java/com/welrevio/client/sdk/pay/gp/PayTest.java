/*
 * Checks the engine's Google Play pay end to end under Robolectric: a guest login, the PAY call,
 * then PayGooglePayActivity built from the intent the game started. The engine receives the result
 * as nativeOnPaySuccess or nativeOnPayFail. The billing library's static state decides the
 * outcome: setSkuPrice makes the product known, and setNextPurchaseSucceeds(true) makes the next
 * flow paid, otherwise it is cancelled. The server's recorded requests are read back to check the
 * order create, the channel pay verification and a refused purchase. The store's unconsumed
 * purchases are static and outlive a test, so a test that leaves one behind consumes it.
 */
package com.welrevio.client.sdk.pay.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.login.LoginMgr;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.evrivel.ue4.EngineTest;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.start.GameStart;

/** The engine's Google Play pay after its login: order, purchase flow, verify, consume, callback. */
public class PayTest extends EngineTest {

	/**
	 * Pays for product "gold"; "t1" is sent as cp_order_id and comes back in each callback.
	 */
	private static final String PAY = "AndroidThunkJava_Pay [\"u1\", \"gold\", \"Gold\", \"desc\", \"USD\", 0.99, 1, "
			+ "0.99, 0.99, \"USD\", \"r1\", \"Hero\", 5, \"2\", \"s1\", \"z1\", \"guild\", \"100\", \"ci\", \"t1\", \"cb\", \"ap\"]";

	@After
	public void resetBindTips() {
		// Clears the singleton's loginBlocked flag after each test so it does not carry over to
		// the next.
		LoginMgr.getInstance().loginBlocked = false;
	}

	/**
	 * Without the com.android.vending package, the SDK shows an install toast instead of paying,
	 * as the last test shows.
	 */
	private void installPlayStore() {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(game.getPackageManager()).installPackage(store);
	}

	/** Logs in as a guest and pays; returns the engine's pay callback. */
	private String loginAndPay() throws Exception {
		installPlayStore();
		// Without a price, the store returns no details for gold.
		BillingClient.setSkuPrice("gold", "$0.99");
		call("AndroidThunkJava_Login [\"\"]");
		await("nativeOnLoginSuccess");
		call(PAY);
		// The pay must start PayGooglePayActivity; building it through setup runs its lifecycle,
		// which leads to the callback awaited next.
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(PayGooglePayActivity.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(PayGooglePayActivity.class, started).setup();
		return await("nativeOnPay");
	}

	@Test
	public void paidPurchaseIsVerifiedConsumedAndReachesTheEngine() throws Exception {
		// Only this flag makes the next flow paid; without it the flow is cancelled.
		BillingClient.setNextPurchaseSucceeds(true);
		String paid = loginAndPay();

		assertTrue(paid, paid.startsWith("nativeOnPaySuccess(u1, gold, Gold,") && paid.contains(", 200, Pay Successed!, t1,"));
		Map<String, String> order = server.lastRequest("pchannel/order/create");
		assertEquals("gold", order.get("goods_id"));
		assertEquals("t1", order.get("cp_order_id"));
		assertTrue(server.lastRequest("pchannel/order/channel_pay/").get("signed_data").contains("\"productId\":\"gold\""));
		// The last BillingClient log line must be a consumeAsync that found the purchase, showing
		// it was consumed after verification.
		String consumed = logs("BillingClient").get(logs("BillingClient").size() - 1);
		assertTrue(consumed, consumed.startsWith("consumeAsync") && consumed.endsWith("consumed=true"));
		// A guest who paid is shown the bind tips (is_show_bind defaults to yes).
		GameStart.pump(200);
		assertEquals("BindTips", shadowOf(game).getNextStartedActivity().getStringExtra("Action"));
	}

	@Test
	public void cancelledPurchaseReachesTheEngineAsPayFail() throws Exception {
		// No setNextPurchaseSucceeds call here, so the flow is cancelled and the engine gets the
		// fail answer.
		String failed = loginAndPay();

		assertTrue(failed, failed.startsWith("nativeOnPayFail(u1, gold,")
				&& failed.endsWith(", 2000, Pay failed, t1, , 2, Pay Failed!)"));
	}

	@Test
	public void noWaitingDialogStaysOnceThePayIsOver() throws Exception {
		loginAndPay();
		// Lets queued work run, after which every dialog ever shown must be dismissed.
		GameStart.pump(200);
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing());
		}
	}

	@Test
	public void purchaseTheServerRefusesReachesTheEngineAsPayFail() throws Exception {
		BillingClient.setNextPurchaseSucceeds(true);
		// The store pays, but the server refuses the verification.
		server.refuseNextPurchase();
		String failed = loginAndPay();

		assertTrue(failed, failed.startsWith("nativeOnPayFail(u1, gold,")
				&& failed.endsWith(", 2000, Pay failed, t1, , 2, Pay Failed!)"));
		// The refused purchase stays with the store unconsumed: consume it so that later pays start clean.
		BillingClient store = BillingClient.newBuilder(game).build();
		// Only the refused purchase is owned, so it is the first in the list.
		String token = new JSONObject(store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().get(0).d())
				.getString("purchaseToken");
		store.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), (result, purchaseToken) -> { });
	}

	@Test
	public void payThatCannotStartGivesTheCodesAnswer() throws Exception {
		installPlayStore();
		call(PAY);
		// Before login the channel only logs: no callback, no pay screen.
		assertNull(shadowOf(game).getNextStartedActivity());

		call("AndroidThunkJava_Login [\"\"]");
		await("nativeOnLoginSuccess");
		// A missing product name fails the check with code 2.
		call(PAY.replace("\"Gold\"", "\"\""));
		assertTrue(await("nativeOnPay"), await("nativeOnPay").endsWith(", 2000, Pay failed, t1, , 2, Pay Failed!)"));
		// Cleared so the final check sees only callbacks from the pay made without the Play Store.
		game.received.clear();

		// The same logged-in game now lacks the Play Store package.
		shadowOf(game.getPackageManager()).deletePackage("com.android.vending");
		call(PAY);
		// Without the Play Store a toast tells so, and no callback comes.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(game.getString(game.getResources().getIdentifier("eg_string_install_gg_tip", "string",
				game.getPackageName())), ShadowToast.getTextOfLatestToast());
		// Waits so that any late callback would arrive before the check that none came.
		GameStart.pump(200);
		assertTrue(game.received.toString(), !game.received.toString().contains("nativeOnPay"));
	}
}
