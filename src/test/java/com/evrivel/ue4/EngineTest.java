package com.evrivel.ue4;

import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.welcome.WelcomeToast;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.welrevio.client.api.SDKFactory;
import com.welrevio.client.inner.SGDataMonitor;
import stub.server.StubServer;
import stub.start.GameStart;
import stub.start.ShadowNativeActivity;

/**
 * Base of the tests that run the program from its start: the application hands WELREVIO its
 * context, the SDK's settings point at the server stand-in, and the engine's GameActivity is created.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public abstract class EngineTest {

	protected StubServer server;
	protected ActivityController<GameActivity> controller;
	protected GameActivity game;

	@Before
	public void startGame() throws Exception {
		server = GameStart.startServer();
		forgetDevice();
		// Each test's application adds its data monitor to the process's one list: keep this test's, so an event goes once.
		List<SGDataMonitor> monitors = SDKFactory.getDataMonitors();
		monitors.subList(0, monitors.size() - 1).clear();
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
		GameStart.pump(50);
	}

	@After
	public void stopGame() throws Exception {
		WelcomeToast.dismiss();
		controller.pause().stop().destroy();
		forgetDevice();
	}

	/** The device id is one per process: its guest account and bound type must not pass between tests. */
	private void forgetDevice() throws Exception {
		server.forgetDevice(AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId());
	}

	/** Performs one engine call of the script format: name, then its arguments as a JSON array. */
	protected void call(String line) throws Exception {
		game.perform(line);
		GameStart.pump(50);
	}

	/** Waits for the engine to receive a native call starting with the prefix, and returns it. */
	protected String await(String prefix) throws Exception {
		for (int i = 0; i < 300; i++) {
			for (String received : new ArrayList<String>(game.received)) {
				if (received.startsWith(prefix)) {
					return received;
				}
			}
			GameStart.pump(20);
		}
		fail("the engine did not receive " + prefix + "; it received " + game.received);
		return null;
	}

	/** The messages a stand-in or class logged under the tag. */
	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
