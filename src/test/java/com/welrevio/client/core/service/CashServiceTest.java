/*
 * Drives the cash and KYC calls of WELREVIO against the test server after the guest login done in
 * login(), and checks both what each call sends to the server and what its callback reports. Every
 * callback appends one line to the shared results list, and next() pumps the main looper until a
 * line appears and takes it, so the assertions read answers in the order the calls were made. The
 * first test chains pay types, captcha, KYC creation, query, update and cash order, reading the
 * captcha back from the server for the same phone. The second feeds empty fields and requests the
 * server refuses.
 */
package com.welrevio.client.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrivel.ue4.EngineTest;
import com.welrevio.client.api.WELREVIO;
import com.welrevio.client.api.callback.KYCCallback;
import com.welrevio.client.api.callback.KYCFullCallback;
import com.welrevio.client.api.callback.PayTypeCallback;
import com.welrevio.client.api.entity.BankInfo;
import com.welrevio.client.api.entity.CashInfo;
import com.welrevio.client.api.entity.KYCFullInfo;
import com.welrevio.client.api.entity.KYCInfo;
import com.welrevio.client.api.entity.PayType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import stub.start.GameStart;

/** Cash and KYC calls through WELREVIO after the engine's login. */
public class CashServiceTest extends EngineTest {

	/**
	 * Filled by every callback below, one string per answer; next() takes them from the front, so
	 * an unconsumed answer would be read by the following assertion.
	 */
	private final List<String> results = new ArrayList<String>();
	private final WELREVIO sdk = WELREVIO.getInstance();

	/**
	 * Runs before each test, so every cash call is made as a logged-in guest; await returns only
	 * once the engine has heard the login success.
	 */
	@Before
	public void login() throws Exception {
		call("AndroidThunkJava_Login [\"\"]");
		await("nativeOnLoginSuccess");
	}

	/**
	 * Tags each answer with the call's name, so a success reads "captcha ok" and a refusal reads
	 * "create 3004 wrong captcha", and a mismatch shows which call answered.
	 */
	private KYCCallback kyc(final String name) {
		return new KYCCallback() {
			public void onSuccess() {
				results.add(name + " ok");
			}

			public void onFail(int code, String msg) {
				results.add(name + " " + code + " " + msg);
			}
		};
	}

	private final KYCFullCallback full = new KYCFullCallback() {
		public void onSuccess(KYCFullInfo info) {
			results.add("kyc ok");
		}

		public void onFail(int code, String msg) {
			results.add("kyc " + code + " " + msg);
		}
	};

	/**
	 * Records the country, the type names and the first bank only; with one pay type and one bank
	 * added for PH the line is "types ok PH [gcash] BDO bdo1".
	 */
	private final PayTypeCallback types = new PayTypeCallback() {
		public void onGetPayTypeSuccess(PayType payType) {
			BankInfo bank = payType.getBankInfoList().get(0);
			results.add("types ok " + payType.getCountryCode() + " " + payType.getTypeNameList() + " " + bank.getBankName()
					+ " " + bank.getBankCode());
		}

		public void onGetPayTypeFail(int code, String msg) {
			results.add("types " + code + " " + msg);
		}
	};

	/** The next callback's answer, or "none" when no callback came. */
	private String next() throws Exception {
		// Waits at most 150 pumps of 20 ms, about 3 s, so a call that never answers gives "none"
		// instead of hanging the test.
		for (int i = 0; i < 150 && results.isEmpty(); i++) {
			GameStart.pump(20);
		}
		return results.isEmpty() ? "none" : results.remove(0);
	}

	private KYCInfo kycInfo(String phone, String captcha) throws Exception {
		// The same three-byte temporary file is used as both the front and the back card image.
		File card = File.createTempFile("card", ".jpg");
		Files.write(card.toPath(), new byte[] {1, 2, 3});
		KYCInfo info = new KYCInfo();
		info.setCardId("ID-1");
		info.setCardName("Ana");
		info.setBirthday("2000-01-01");
		info.setSex("f");
		info.setPhone(phone);
		info.setCaptcha(captcha);
		info.setCountryCode("PH");
		info.setRegion("NCR");
		info.setNationCode("63");
		info.setCardFront(card);
		info.setCardBack(card);
		return info;
	}

	private CashInfo cashInfo() {
		CashInfo cash = new CashInfo();
		cash.setAmount("10.5");
		// The nanoTime suffix gives each order its own trade number, which is later matched
		// against the request the server received.
		cash.setTradeNo("T" + System.nanoTime());
		cash.setPayType("gcash");
		cash.setCountryCode("PH");
		cash.setBankCard("123");
		cash.setPayName("Ana");
		cash.setNotifyCpUrl("http://cp");
		return cash;
	}

	@Test
	public void kycAndCashOrderReachTheServerAndTheCallbacks() throws Exception {
		server.addPayType("PH", "gcash");
		server.addBank("PH", "BDO", "bdo1");
		sdk.getPayTypeByCountryCode(game, "PH", types);
		assertEquals("types ok PH [gcash] BDO bdo1", next());

		// A fresh phone for each run: "9" followed by nanoTime modulo 10^9, so a nanoTime of
		// 123456789012 gives "9456789012".
		String phone = "9" + System.nanoTime() % 1000000000L;
		sdk.sendCaptcha("63", phone, kyc("captcha"));
		assertEquals("captcha ok", next());
		assertEquals("63", server.lastRequest("pcash/cash/client/kyc/send/code").get("nationCode"));

		// Passes the captcha the server issued for this phone in the step above, so the server's
		// check accepts the creation.
		sdk.createKYCInfo(kycInfo(phone, server.lastCaptcha(phone)), kyc("create"));
		assertEquals("create ok", next());
		// The query's answer holds the card, name, birthday and phone: outside debug mode they stay out of the log.
		ShadowLog.clear();
		sdk.getKYCInfo(full);
		assertEquals("kyc ok", next());
		for (String line : logs("welrevio")) {
			assertFalse(line, line.contains(phone) || line.contains("2000-01-01"));
		}

		// Only the name and the card id are given; the request is then checked for exactly those
		// two values.
		sdk.updateKYCInfo("Bea", "ID-2", null, null, kyc("update"));
		assertEquals("update ok", next());
		Map<String, String> update = server.lastRequest("pcash/cash/client/kyc/update");
		assertEquals("Bea", update.get("cardName"));
		assertEquals("ID-2", update.get("cardId"));

		CashInfo cash = cashInfo();
		sdk.createCashOrder(cash, kyc("cash"));
		assertEquals("cash ok", next());
		Map<String, String> order = server.lastRequest("pcash/cash/client/applyPayment");
		assertEquals(cash.getTradeNo(), order.get("tradeNo"));
		assertEquals("10.5", order.get("amount"));
	}

	@Test
	public void emptyFieldsAndRefusalsEndAsTheCodeSays() throws Exception {
		// No phone: nothing is sent and no callback comes.
		sdk.sendCaptcha("63", "", kyc("captcha"));
		assertEquals("none", next());

		// No country code: the device's is asked for; none offered there ends as an empty list.
		sdk.getPayTypeByCountryCode(game, "", types);
		// Only the code prefix is checked; the message after it is not.
		assertTrue(next().startsWith("types -10001 "));
		// The request carries the device's country, which is US in this test environment.
		assertEquals("US", server.lastRequest("pcash/cash/client/getPayData").get("countryCode"));

		// The server's refusals reach the callbacks with its code and reason.
		sdk.createKYCInfo(kycInfo("9000000001", ""), kyc("create"));
		// An empty captcha is refused by the server with 3004.
		assertEquals("create 3004 wrong captcha", next());
		sdk.createCashOrder(cashInfo(), kyc("cash"));
		// This test created no KYC record for the logged-in guest, so the cash order is refused.
		assertEquals("cash 4001 no KYC record", next());
	}
}
