/*
 * The start: launches the engine's stand-in GameActivity under Robolectric (the Android host) with the
 * backend's stand-in server, performs the engine calls of a script and prints what the engine receives.
 * It is a run, not a test. README: mvn -q test -Dtest=GameStart -Dscript=scripts/start.txt
 * Properties: script (file, one engine call a line), step.ms (time given to each call, default 3000),
 * fcm.event (the FCMEvent extra of the launching intent).
 */
package stub.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evrivel.ue4.GameActivity;
import com.welrevio.client.api.WELREVIO;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.List;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class GameStart {

	/** Starts the server stand-in and points the SDK's settings at it, with a sign key made for this run. */
	public static StubServer startServer() {
		String signKey;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			signKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		StubServer server = StubServer.start(signKey);
		WELREVIO.getInstance().setConfigProperties("SgSafeApi=" + server.baseUrl() + "\nSgDataReportUrl="
				+ server.baseUrl() + "log/slot\nSgDataUrl=" + server.baseUrl().replaceFirst("/$", "")
				+ "\nSgSignKey=" + signKey);
		return server;
	}

	/** Runs the main looper and lets background work finish for the given time. */
	public static void pump(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	@Test
	public void start() throws Exception {
		startServer();
		String script = System.getProperty("script");
		List<String> lines = script == null ? Collections.<String>emptyList() : Files.readAllLines(Paths.get(script));
		long step = Long.getLong("step.ms", 3000);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (System.getProperty("fcm.event") != null) {
			intent.putExtra("FCMEvent", System.getProperty("fcm.event"));
		}
		System.out.println("[start] GameActivity");
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		pump(step);
		for (String line : lines) {
			if (controller.get().perform(line)) {
				pump(step);
			}
		}
		controller.pause().stop().destroy();
		System.out.println("[start] done");
	}
}
