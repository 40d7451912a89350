/*
 * Checks the game activity's start, and how the engine's script calls reach analytics, XGSDK and
 * Firebase, by reading the messages each library logs under its own tag. EngineTest creates the
 * game and the server before each test and runs the calls through call(), which pumps the loop 50
 * ms each time. The local find() returns the first logged message that starts with a prefix, or
 * "none: " followed by the whole list, so a failed assertion shows what was logged.
 */
package com.evrivel.ue4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.welrevio.client.api.utils.SGInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.start.GameStart;

/** The game's start and the engine's analytics, XGSDK and Firebase calls. */
public class GameActivityTest extends EngineTest {

	@Test
	public void startHandsTheContextToWelrevioAndSendsTheInitResult() throws Exception {
		assertEquals("100", SGInfo.getSGAppId());
		// The SDK's safe API must point at the test server's base URL.
		assertEquals(server.baseUrl(), SGInfo.getSgSafeApi());
		// The expected text, with its spelling, must match the native call exactly.
		assertEquals("nativeOnInitSuccess(200, Succes., null)", await("nativeOnInitSuccess"));
	}

	@Test
	public void analyticsEventsReachTheirSdksWithTheParsedParameters() throws Exception {
		call("AndroidThunkJava_AF_TrackEvent [\"buy\", {\"currency\": \"USD\", \"n\": 2}]");
		// An empty string in place of the parameters reaches the tracker as null.
		call("AndroidThunkJava_AF_TrackEvent [\"open\", \"\"]");
		call("AndroidThunkJava_FB_LogEvent [\"start\"]");
		call("AndroidThunkJava_FB_LogEventWithParams [\"level\", {\"name\": \"five\", \"n\": 5, \"d\": 5.5}]");
		// Parameters that are not JSON still log the event, with an empty Bundle.
		call("AndroidThunkJava_FB_LogEventWithParams [\"bad\", \"{not json\"]");
		call("AndroidThunkJava_FireBase_LogEvent [\"step\", {\"s\": \"3\"}]");
		call("AndroidThunkJava_FireBase_SetUserProperty [\"tier\", \"gold\"]");

		List<String> af = logs("AppsFlyerLib");
		assertTrue(af.get(0), af.get(0).startsWith("trackEvent buy {"));
		// The currency key is sent under the name af_currency, while other keys keep their names.
		assertTrue(af.get(0), af.get(0).contains("af_currency=USD") && af.get(0).contains("n=2"));
		assertEquals("trackEvent open null", af.get(1));

		List<String> fb = logs("AppEventsLogger");
		assertTrue(fb.toString(), fb.contains("logEvent start"));
		String level = find(fb, "logEvent level");
		// String, Double and whole-number values are kept.
		assertTrue(level, level.contains("name=five") && level.contains("d=5.5") && level.contains("n=5"));
		assertTrue(find(fb, "logEvent bad"), find(fb, "logEvent bad").contains("Bundle[{}]"));

		List<String> firebase = logs("FirebaseAnalytics");
		assertTrue(find(firebase, "logEvent step"), find(firebase, "logEvent step").contains("s=3"));
		assertTrue(firebase.contains("setUserProperty tier gold"));
	}

	@Test
	public void roleAndMissionCallsReachXgsdkWithTheRoleInfo() throws Exception {
		// Fourteen arguments set the role info; later calls read it, for example balance=100.
		call("AndroidThunkJava_UpdateRoleInfo [\"u1\", \"s1\", \"Server 1\", \"z1\", \"Zone 1\", \"r1\", \"Hero\", "
				+ "\"warrior\", \"1600000000\", 5, 2, \"guild\", \"male\", \"100\"]");
		call("AndroidThunkJava_OnCreateRole []");
		call("AndroidThunkJava_OnEnterGame []");
		call("AndroidThunkJava_OnRoleLevelup [6]");
		// A broken JSON extra is passed on as null, so the event still logs.
		call("AndroidThunkJava_OnEvent [\"boss\", \"fight\", 1, \"{broken\"]");
		call("AndroidThunkJava_OnMissionBegin [\"m1\", \"Cave\", 1, 3, \"female\"]");
		call("AndroidThunkJava_OnMissionFail [\"m1\", \"Cave\", 1, 3, \"female\"]");
		call("AndroidThunkJava_OnMissionSuccess [\"m1\", \"Cave\", 1, 3, \"female\"]");
		call("AndroidThunkJava_OnPayFinish [\"u1\", \"gold\", \"Gold\", \"desc\", \"USD\", 6.5, 2, 13.0, 13.0, \"USD\", "
				+ "\"r1\", \"Hero\", 6, \"2\", \"s1\", \"z1\", \"guild\", \"100\", \"ci\", \"t1\", \"cb\", \"ap\"]");

		List<String> xg = logs("XGSDK");
		String enter = find(xg, "onEnterGame");
		assertTrue(enter, enter.contains("uid=u1") && enter.contains("roleName=Hero") && enter.contains("balance=100"));
		assertTrue(find(xg, "onRoleLevelup"), find(xg, "onRoleLevelup").contains("roleLevel=6"));
		assertTrue(find(xg, "onEvent"), find(xg, "onEvent").endsWith("boss fight 1 null"));
		assertTrue(find(xg, "onMissionBegin").endsWith("m1 Cave 1 3 female"));
		assertTrue(find(xg, "onMissionFail").endsWith("m1 Cave 1 3 female"));
		assertTrue(find(xg, "onMissionSuccess").endsWith("m1 Cave 1 3 female"));
		// Amounts go to XGSDK in cents.
		String pay = find(xg, "onPayFinish");
		// Prices are multiplied by 100: 6.5 becomes 650 and 13.0 becomes 1300.
		assertTrue(pay, pay.contains("productUnitPrice=650") && pay.contains("totalAmount=1300"));
	}

	@Test
	public void firebaseTokenAndLaunchEventReachTheEngine() throws Exception {
		// The token update must carry a non-empty token.
		assertFalse(await("nativeOnFirebaseTokenUpdate").equals("nativeOnFirebaseTokenUpdate()"));
		// With no FCMEvent extra on launch, the engine gets an empty argument.
		assertEquals("nativeOnFCMEvent()", await("nativeOnFCMEvent"));

		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("FCMEvent", "{\"gift\":1}");
		GameActivity launched = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		// Checked at once, with no await, so the FCMEvent extra reaches the engine during setup.
		assertTrue(launched.received.contains("nativeOnFCMEvent({\"gift\":1})"));

		ArtemisFirebaseMessagingService service = Robolectric.setupService(ArtemisFirebaseMessagingService.class);
		Bundle message = new Bundle();
		message.putString("from", "sender-1");
		// A RemoteMessage built from a Bundle takes its sender from the "from" key.
		service.onMessageReceived(new RemoteMessage(message));
		service.onNewToken("token-2");
		List<String> logged = logs("ArtemisFirebaseMsgService");
		assertTrue(logged.toString(), logged.contains("onMessageReceived: from sender-1")
				&& logged.contains("Refreshed token: token-2"));
		// Pumps the loop so that work posted by the service runs before teardown.
		GameStart.pump(10);
	}

	private static String find(List<String> messages, String prefix) {
		for (String message : messages) {
			if (message.startsWith(prefix)) {
				return message;
			}
		}
		// Never returns null, so callers can call startsWith or contains on the result without a
		// null check.
		return "none: " + messages;
	}
}
