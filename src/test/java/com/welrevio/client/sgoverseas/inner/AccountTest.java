/*
 * Covers the engine's account calls under Robolectric. Each test calls a native thunk, awaits the
 * callback the game receives and compares its comma-separated arguments with the server's records:
 * the uid behind a token, the cp uid and the last request's fields. A login with no stored token
 * takes the guest path. A stored token, an expired one, a guest count at the bind limit or a
 * blocked account each change what the next login does. Facebook logins and binds take the user
 * from LoginManager's next-login JSON, and dialogs are checked by the Action extra of the
 * NewMainDialogActivity intent the game starts.
 */
package com.welrevio.client.sgoverseas.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.config.AppConfig;
import app.login.LoginMgr;
import app.login.LoginPrefs;

import com.evrivel.ue4.EngineTest;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.utils.HwJsonParser;

import sdk.facade.SdkFacade;

import java.lang.reflect.Field;
import java.util.Map;

import sdk.facade.model.UserSession;
import stub.start.GameStart;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The engine's account calls: login (guest, token, expired, by type), logout, switch account and bind. */
public class AccountTest extends EngineTest {

	/**
	 * Runs both before and after each test, so no test starts or ends with a Facebook access token
	 * or channel info left on the shared singletons.
	 */
	@Before
	@After
	public void resetChannelLogin() throws Exception {
		AccessToken.setCurrentAccessToken(null);
		LoginMgr.getInstance().channelInfo = null;
	}

	@Test
	public void loginWithNoStoredTokenIsTheGuestLoginWithTheServersIds() throws Exception {
		call("AndroidThunkJava_Login [\"\"]");
		// In the callback's arguments, index 0 is the cp uid and 1 the token. Index 2 is a name,
		// empty for a guest, 3 is the channel code and 5 reads "false" here.
		String[] got = args(await("nativeOnLoginSuccess"));

		// The uid comes from the server's last user-info request, and the returned token must map
		// back to it.
		long uid = Long.parseLong(server.lastRequest("uout/info/get").get("uid"));
		assertEquals(Long.valueOf(uid), server.tokenUid(got[1]));
		assertEquals(String.valueOf(server.cpUid(uid)), got[0]);
		assertEquals("", got[2]);
		assertEquals(SGInfo.getChannelCode(), got[3]);
		assertEquals("false", got[5]);

		// A success answer that lacks the token resets the session.
		UserSession session = HwJsonParser.parseToken("{\"code\":0,\"result\":{}}");
		assertEquals(-1, session.getCode());
		assertNull(session.getToken());
	}

	@Test
	public void loginWithAStoredTokenIsTheTokenLoginWithoutAScreen() throws Exception {
		call("AndroidThunkJava_Login [\"\"]");
		String first = await("nativeOnLoginSuccess");
		game.received.clear();

		call("AndroidThunkJava_Login [\"\"]");
		// A device login would have issued a new token.
		assertEquals(first, await("nativeOnLoginSuccess"));
		assertEquals(args(first)[1], server.lastRequest("uout/info/get").get("access_token"));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void loginWithAnExpiredTokenLogsInAgainByTheStoredType() throws Exception {
		call("AndroidThunkJava_Login [\"\"]");
		String token = args(await("nativeOnLoginSuccess"))[1];
		// Overwrites the stored expire time so the token no longer counts as valid.
		LoginPrefs.setTokenExpireTime(game, "1");
		game.received.clear();

		call("AndroidThunkJava_Login [\"\"]");
		String renewed = args(await("nativeOnLoginSuccess"))[1];
		// A new token, also used for the user-info request, shows a fresh login rather than reuse.
		assertNotEquals(token, renewed);
		assertEquals(renewed, server.lastRequest("uout/info/get").get("access_token"));
	}

	@Test
	public void guestLoginsOverTheBindLimitOpenTheBindTips() throws Exception {
		// The guest count starts at the bind limit. The first login still reaches the engine with
		// no dialog, and the second, now over the limit, opens BindTips instead of calling back.
		LoginPrefs.setGuestLoginCount(game, Integer.parseInt(LoginPrefs.getBindTimes(game)));
		call("AndroidThunkJava_Login [\"\"]");
		await("nativeOnLoginSuccess");
		assertNull(shadowOf(game).getNextStartedActivity());
		game.received.clear();

		call("AndroidThunkJava_Login [\"\"]");
		assertDialog("BindTips");
		assertFalse(game.received.toString(), game.received.toString().contains("nativeOnLogin"));
	}

	@Test
	public void loginOfTheFacebookTypeSendsTheChannelAccountsIdsAndToken() throws Exception {
		// The Facebook login answers with this user; its token_for_business is what the server
		// receives as user_data.
		LoginManager.setNextLogin(new JSONObject("{\"id\":\"fb-ann\",\"name\":\"Ann\",\"token_for_business\":\"tfb-ann\"}"));
		call("AndroidThunkJava_Login [\"{\\\"loginType\\\":" + AppConfig.TYPE_FACEBOOK + "}\"]");
		String[] got = args(await("nativeOnLoginSuccess"));

		Map<String, String> login = server.lastRequest("uchannel/auth/login");
		assertEquals("tfb-ann", login.get("user_data"));
		assertEquals(String.valueOf(AppConfig.TYPE_FACEBOOK), login.get("app_type"));
		Long uid = server.tokenUid(got[1]);
		assertNotNull("no live token: " + got[1], uid);
		assertEquals(String.valueOf(server.cpUid(uid)), got[0]);
		assertEquals("Ann", got[2]);
		assertEquals("true", got[5]);
		assertEquals("Ann", got[8]);
		// The token from the callback is also stored for later token logins.
		assertEquals(got[1], LoginPrefs.getTokenId(game));
	}

	@Test
	public void logoutReachesTheEngineAndTheNextLoginOpensTheEntry() throws Exception {
		call("AndroidThunkJava_Login [\"\"]");
		String token = args(await("nativeOnLoginSuccess"))[1];

		call("AndroidThunkJava_Logout [\"\"]");
		assertEquals("nativeOnLogout(3, )", await("nativeOnLogout"));
		// The server's logout lands after the engine callback, so the token is polled for up to
		// 300 rounds of 20 before the check.
		for (int i = 0; i < 300 && server.tokenUid(token) != null; i++) {
			GameStart.pump(20);
		}
		assertNull("the server logout did not end the token", server.tokenUid(token));

		// With the session ended, the next login opens Loginentry instead of logging in as a
		// guest.
		call("AndroidThunkJava_Login [\"\"]");
		assertDialog("Loginentry");
	}

	@Test
	public void switchAccountOpensTheLoginEntry() throws Exception {
		call("AndroidThunkJava_SwitchAccount [\"\"]");
		assertDialog("Loginentry");
	}

	@Test
	public void associateWithAFacebookAccountBindsItToTheGuest() throws Exception {
		call("AndroidThunkJava_Login [\"\"]");
		String[] guest = args(await("nativeOnLoginSuccess"));
		game.received.clear();

		LoginManager.setNextLogin(new JSONObject("{\"id\":\"fb-bob\",\"name\":\"Bob\",\"token_for_business\":\"tfb-bob\"}"));
		// accountType 1 leads to the Facebook bind, as the bind request's facebook_id shows.
		call("AndroidThunkJava_AssociaAccount [\"{\\\"accountType\\\":1}\"]");
		String[] bound = args(await("nativeOnLoginSuccess"));

		Map<String, String> bind = server.lastRequest("uchannel/relate/bind/");
		assertEquals("tfb-bob", bind.get("facebook_id"));
		assertEquals(bind.get("uid"), String.valueOf(server.tokenUid(bound[1])));
		// The bound account keeps the guest's cp uid, while the name now comes from the Facebook
		// user.
		assertEquals(guest[0], bound[0]);
		assertEquals("Bob", bound[2]);
		assertEquals("true", bound[5]);
	}

	@Test
	public void associateWithNoAccountOpensTheBindPage() throws Exception {
		// With no accountType, the SDK opens the Related bind page.
		call("AndroidThunkJava_AssociaAccount [\"\"]");
		assertDialog("Related");
	}

	@Test
	public void aLoginTheServerRefusesReachesTheEngineAsFailed() throws Exception {
		call("AndroidThunkJava_Login [\"\"]");
		// Blocks the account behind the guest's token, so the next stored-token login is refused.
		server.blockAccount(server.tokenUid(args(await("nativeOnLoginSuccess"))[1]));
		game.received.clear();

		call("AndroidThunkJava_Login [\"\"]");
		assertEquals("nativeOnLoginFailed(1100, Login failed, 2)", await("nativeOnLoginFailed"));
		assertFalse(game.received.toString(), game.received.toString().contains("nativeOnLoginSuccess"));
	}

	@Test
	public void eachLoginAnswerOfCode2ReachesTheEngineAsFailedAlsoAtTheRetryLimit() throws Exception {
		call("AndroidThunkJava_Login [\"\"]");
		await("nativeOnLoginSuccess");
		// The server stand-in does not answer code 2: the answers go to the login's user-info callback.
		Field callback = LoginMgr.class.getDeclaredField("serverLoginCallback");
		// The callback field is private, so reflection opens it.
		callback.setAccessible(true);
		SdkFacade.AuthListener serverLogin = (SdkFacade.AuthListener) callback.get(LoginMgr.getInstance());
		// Each of three code-2 answers in a row must still reach the engine as failed.
		for (int i = 1; i <= 3; i++) {
			game.received.clear();
			serverLogin.onResult(2, null);
			assertEquals("answer " + i, "nativeOnLoginFailed(1100, Login failed, 2)", await("nativeOnLoginFailed"));
		}
	}

	/** Waits for the login dialog to be started and checks its action. */
	private void assertDialog(String action) throws Exception {
		// Polls up to 300 rounds of 20 for a started activity, then checks its class and Action.
		// If nothing was started, getComponent ends the test with a NullPointerException.
		Intent started = shadowOf(game).getNextStartedActivity();
		for (int i = 0; started == null && i < 300; i++) {
			GameStart.pump(20);
			started = shadowOf(game).getNextStartedActivity();
		}
		assertEquals(NewMainDialogActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(action, started.getStringExtra("Action"));
	}

	/** The arguments of a received native call. */
	private static String[] args(String received) {
		// Takes the text between the first '(' and the last character and splits it on ", " with
		// limit -1, so empty arguments are kept: "nativeOnLogout(3, )" gives ["3", ""].
		return received.substring(received.indexOf('(') + 1, received.length() - 1).split(", ", -1);
	}
}
