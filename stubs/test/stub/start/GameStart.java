/*
 * The start: launches the engine's stand-in GameActivity under Robolectric (the Android host) with the
 * backend's stand-in server, performs the engine calls of a script and prints what the engine receives.
 * It plays Android's part: after each step it creates each activity the program started (another app's
 * intent is only printed, and one started for result is cancelled), and prints the front screen.
 * The player's script lines act on the front screen: tap <view id name>, type <view id name> <text>, back.
 * It is a run, not a test. README: mvn -q test -Dtest=GameStart -Dscript=scripts/start.txt
 * The host has the Play Store, selling the products given (default gold=$0.99).
 * Properties: script (file, one engine call or player line a line), step.ms (time given to each line,
 * default 3000), fcm.event (the FCMEvent extra of the launching intent), products (id=price,...).
 */
package stub.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.evrivel.ue4.GameActivity;
import com.welrevio.client.api.WELREVIO;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class GameStart {

	private ActivityController<GameActivity> controller;
	private GameActivity game;
	/** The activities the program started, oldest first; the newest is the front screen. */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	private String shown;
	private int toasts;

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
		PackageInfo playStore = new PackageInfo();
		playStore.packageName = "com.android.vending";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playStore);
		for (String product : System.getProperty("products", "gold=$0.99").split(",")) {
			BillingClient.setSkuPrice(product.split("=")[0], product.split("=")[1]);
		}
		System.out.println("[start] GameActivity");
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		game = controller.get();
		pump(step);
		show();
		for (String line : lines) {
			if (act(line.trim()) || game.perform(line)) {
				pump(step);
				show();
			}
		}
		if (screens.isEmpty()) {
			controller.pause();
		}
		controller.stop().destroy();
		System.out.println("[start] done");
	}

	private Activity front() {
		return screens.isEmpty() ? game : screens.get(screens.size() - 1).get();
	}

	/** Performs a player's line on the front screen (or its shown dialog); false for any other line. */
	private boolean act(String line) {
		String[] words = line.split(" ", 3);
		if (!words[0].equals("tap") && !words[0].equals("type") && !words[0].equals("back")) {
			return false;
		}
		System.out.println("[player] " + line);
		Activity front = front();
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean onDialog = dialog != null && dialog.isShowing();
		if (words[0].equals("back")) {
			if (onDialog) {
				dialog.onBackPressed();
			} else {
				front.onBackPressed();
			}
			return true;
		}
		String name = words.length > 1 ? words[1] : "";
		int id = front.getResources().getIdentifier(name, "id", front.getPackageName());
		id = id != 0 ? id : front.getResources().getIdentifier(name, "id", "android");
		View view = id == 0 ? null : onDialog && dialog.findViewById(id) != null ? dialog.findViewById(id) : front.findViewById(id);
		if (view == null || (words[0].equals("type") && !(view instanceof TextView))) {
			System.out.println("[start] no view " + name + " to " + words[0] + " on " + front.getClass().getSimpleName());
		} else if (words[0].equals("tap")) {
			view.performClick();
		} else {
			((TextView) view).setText(words.length > 2 ? words[2] : "");
		}
		return true;
	}

	/**
	 * Creates each activity the program started, in order, prints another app's intent (cancelling one
	 * started for result), closes the screens that finished and prints the front screen when it changed.
	 * The game is paused while a screen covers it, and resumed when it is in front again.
	 */
	private void show() throws Exception {
		boolean changed = true;
		while (changed) {
			List<IntentForResult> started = new ArrayList<IntentForResult>();
			for (IntentForResult next; (next = shadowOf(game).getNextStartedActivityForResult()) != null; ) {
				started.add(0, next);
			}
			changed = !started.isEmpty();
			for (IntentForResult next : started) {
				ComponentName component = next.intent.getComponent();
				if (component == null || !component.getPackageName().equals(game.getPackageName())) {
					System.out.println("[intent] " + next.intent.getAction() + " " + next.intent.getDataString());
					if (next.requestCode >= 0) {
						shadowOf(front()).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
					}
				} else {
					if (front() == game) {
						controller.pause();
					}
					screens.add(Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class),
							next.intent).setup());
					pump(50);
					print();
				}
			}
			for (ActivityController<? extends Activity> screen : new ArrayList<ActivityController<? extends Activity>>(screens)) {
				if (screen.get().isFinishing()) {
					screens.remove(screen);
					screen.pause().stop().destroy();
					changed = true;
				}
			}
			if (screens.isEmpty() && !game.isResumed()) {
				controller.resume();
			}
		}
		print();
	}

	/** Prints the front screen's line when it changed or a new toast was shown. */
	private void print() {
		String line = describe(front());
		String toast = ShadowToast.shownToastCount() > toasts ? " toast \"" + ShadowToast.getTextOfLatestToast() + "\"" : "";
		toasts = ShadowToast.shownToastCount();
		if (!line.equals(shown) || !toast.isEmpty()) {
			System.out.println(line + toast);
		}
		shown = line;
	}

	/** The activity, the fragment in the dialog's frame, the URL its WebView loaded and the text of a shown dialog. */
	private static String describe(Activity screen) {
		StringBuilder line = new StringBuilder("[screen] ").append(screen.getClass().getSimpleName());
		if (screen instanceof FragmentActivity) {
			Fragment fragment = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(
					screen.getResources().getIdentifier("eg_new_account_login_frame", "id", screen.getPackageName()));
			line.append(fragment == null ? "" : " " + fragment.getClass().getSimpleName());
		}
		for (View view : views(screen.getWindow().getDecorView(), new ArrayList<View>())) {
			if (view instanceof WebView) {
				line.append(' ').append(shadowOf((WebView) view).getLastLoadedUrl());
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			StringBuilder text = new StringBuilder();
			for (View view : views(dialog.getWindow().getDecorView(), new ArrayList<View>())) {
				if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
					text.append(text.length() == 0 ? "" : " | ").append(((TextView) view).getText());
				}
			}
			line.append(" dialog ").append(dialog.getClass().getSimpleName()).append(text.length() == 0 ? "" : " \"" + text + "\"");
		}
		return line.toString();
	}

	private static List<View> views(View view, List<View> all) {
		all.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views(((ViewGroup) view).getChildAt(i), all);
		}
		return all;
	}
}
