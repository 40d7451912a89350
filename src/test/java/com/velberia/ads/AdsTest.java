package com.velberia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.cache.SharedPrefsCache;
import app.login.LoginPrefs;
import app.net.client.StatsUploader;

import com.applovin.sdk.AppLovinSdk;
import com.evrivel.ue4.EngineTest;
import com.evrivel.ue4.GameActivity;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.velberia.ads.bean.AdconfigInfo;
import com.velberia.ads.inner.AdConfig;
import com.velberia.ads.inner.AdManager;
import com.velberia.ads.inner.BannerConfig;
import com.velberia.plugin.ads.VunglePlugin;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.welrevio.client.api.WELREVIO;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.utils.HwJsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.start.GameStart;

/** Reward, interstitial and banner ads from WELREVIO calls through the networks the server's ad config names. */
public class AdsTest extends EngineTest {

	private static final String[] EVENTS = {"loaded", "shown", "clicked", "rewarded", "closed"};
	private static int starts;
	private final WELREVIO sdk = WELREVIO.getInstance();
	private final List<ActivityController<GameActivity>> started = new ArrayList<>();
	private String units;

	/** A game's show listener: keeps "event network" for each call. */
	static class Heard implements IAdShowListener {
		final List<String> events = new ArrayList<>();

		public void onAdLoaded(String unit, String net) { events.add("loaded " + net); }
		public void onAdLoadFailed(String unit, String net, int code, String msg) { events.add("loadFailed " + net + " " + code); }
		public void onAdShown(String unit, String net) { events.add("shown " + net); }
		public void onAdClicked(String unit, String net) { events.add("clicked " + net); }
		public void onAdClosed(String unit, String net) { events.add("closed " + net); }
		public void onAdHadRewared(String unit, String net, String reward) { events.add("rewarded " + net); }
		public void onAdShowFailed(String unit, String net, String msg) { events.add("showFailed " + net); }
		public void onAdLeftApplication(String unit, String net) { events.add("left " + net); }

		/** Which of EVENTS the network told, in EVENTS' order. */
		String told(String net) {
			List<String> told = new ArrayList<>();
			for (String e : EVENTS) {
				if (events.contains(e + " " + net)) told.add(e);
			}
			return String.join(" ", told);
		}
	}

	@After
	public void stopStarted() {
		for (ActivityController<GameActivity> c : started) c.pause().stop().destroy();
		clickNextShow(false);
		AppLovinSdk.failNextLoad = false;
	}

	/**
	 * Starts the game with the server's ad config naming the network for all three layouts, under fresh
	 * unit ids (the networks keep per-unit state). The ad layer fetches its config once a process and
	 * afterwards reads its cache (AdManager.isFirst, sg_adconfig_info), so a new process is set up first.
	 */
	private GameActivity start(String net) throws Exception {
		units = net + "-" + (++starts);
		String layout = "{\"source\":\"%s\",\"account\":{\"APPID\":\"app-%1$s\"},\"adIdConfig\":{\"%s\":\"%s-%s\"}}";
		server.setAdSourceConfig("{\"banner\":" + String.format(layout, net, "banner1", units, "b")
				+ ",\"excitation\":" + String.format(layout, net, "reward1", units, "r")
				+ ",\"screen\":" + String.format(layout, net, "inter1", units, "i") + "}");
		Field first = AdManager.class.getDeclaredField("isFirst");
		first.setAccessible(true);
		first.setBoolean(null, true);
		SharedPrefsCache.getInstance(game, "sg_adconfig_info").remove("sg_adconfig_key");
		ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
		started.add(c);
		settle();
		return c.get();
	}

	/** Runs the main looper until the background HTTP calls are done and their answers handled. */
	private static void settle() throws InterruptedException {
		ThreadPoolExecutor http = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 300 && (i < 2 || http.getActiveCount() > 0 || !http.getQueue().isEmpty()); i++) {
			GameStart.pump(50);
		}
		GameStart.pump(50);
	}

	private static void clickNextShow(boolean click) {
		MobileAds.clickNextShow = AppLovinSdk.clickNextShow = AudienceNetworkAds.clickNextShow = IronSource.clickNextShow
				= Vungle.clickNextShow = click;
	}

	/** Ad network views on screen under the view. */
	private static int adViewsShown(View v) {
		int n = v.getClass().getName().matches("com\\.(google|applovin|facebook|ironsource|vungle)\\..*") && v.isShown() ? 1 : 0;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			n += adViewsShown(((ViewGroup) v).getChildAt(i));
		}
		return n;
	}

	@Test
	public void eachConfiguredNetworkLoadsAndShowsRewardInterstitialAndBanner() throws Exception {
		// network, what its reward, interstitial and banner tell the show listener, whether its banner is a view.
		// AdMob's rewarded ads and Unity Ads have no click callback; Audience Network banners report no show;
		// Vungle banners end with no click; Unity Ads shows the banner as a full-screen ad.
		String[][] table = {
				{"AdMob", "loaded shown rewarded closed", "loaded shown clicked closed", "loaded shown clicked", "true"},
				{"AppLovin", "loaded shown clicked rewarded closed", "loaded shown clicked closed", "loaded shown clicked", "true"},
				{"Fb", "loaded shown clicked rewarded closed", "loaded shown clicked closed", "loaded clicked", "true"},
				{"IronSource", "loaded shown clicked rewarded closed", "loaded shown clicked closed", "loaded shown clicked", "true"},
				{"UnityAds", "loaded shown rewarded closed", "loaded shown rewarded closed", "loaded shown rewarded closed", "false"},
				{"Vungle", "loaded shown clicked rewarded closed", "loaded shown clicked closed", "loaded shown", "true"}};
		for (String[] row : table) {
			String net = row[0];
			Heard reward = new Heard(), inter = new Heard(), banner = new Heard();
			// Set before the start: AdMob and AppLovin preload their units when they start.
			sdk.setRewardAdCallback(reward);
			sdk.setIntersitalAdCallback(inter);
			sdk.setBannerAdCallback(banner);
			GameActivity a = start(net);

			sdk.loadRewardAd(a, "reward1");
			settle();
			assertTrue(net, sdk.isRewardAdReady("reward1"));
			clickNextShow(true);
			sdk.showRewardAd(a, "reward1");
			settle();
			clickNextShow(false);
			assertEquals(net + " reward " + reward.events, row[1], reward.told(net));

			// Unity Ads keeps one listener for all ad types: the one set last hears.
			sdk.setBannerAdCallback(banner);
			sdk.loadBannerAd(a, "banner1");
			settle();
			assertTrue(net, sdk.isBannerAdReady("banner1"));
			clickNextShow(true);
			sdk.showBannerAd(a, "banner1", Gravity.BOTTOM, null);
			settle();
			clickNextShow(false);
			assertEquals(net + " banner " + banner.events, row[3], banner.told(net));
			assertEquals(net, Boolean.parseBoolean(row[4]) ? 1 : 0, adViewsShown(a.getWindow().getDecorView()));
			sdk.hideBanner(a, "banner1");
			settle();
			assertEquals(net, 0, adViewsShown(a.getWindow().getDecorView()));

			sdk.setIntersitalAdCallback(inter);
			sdk.loadIntersitalAd(a, "inter1");
			settle();
			assertTrue(net, sdk.isIntersitalAdReady("inter1"));
			clickNextShow(true);
			sdk.showIntersitalAd(a, "inter1");
			settle();
			clickNextShow(false);
			assertEquals(net + " interstitial " + inter.events, row[2], inter.told(net));
		}
	}

	@Test
	public void theBannerSectionIsReadFromItsCacheAndFromAFetchWithoutIt() throws Exception {
		GameActivity a = start("AdMob");
		Object banner = AdConfig.getBannerAdConfigInfo(a);
		assertEquals("AdMob", ((AdconfigInfo.BannerBean) banner).getSource());

		// A unit id asked for before the layouts are known; the config fetched then has no banner.
		server.setAdSourceConfig("{\"excitation\":{\"source\":\"AdMob\",\"account\":{\"APPID\":\"app-AdMob\"},"
				+ "\"adIdConfig\":{\"reward1\":\"" + units + "-r\"}}}");
		Field info = BannerConfig.class.getDeclaredField("mBannerInfo");
		info.setAccessible(true);
		info.set(null, null);
		List<String> ids = new ArrayList<>();
		BannerConfig.getUnitId(a, "banner1", ids::add);
		settle();
		assertEquals(Arrays.asList(""), ids);
	}

	@Test
	public void aShownAdIsSpentAndEachEndReachesItsCaller() throws Exception {
		// AppLovin: a shown interstitial is not ready again while its reload fails; a later screen shows its own.
		GameActivity a = start("AppLovin");
		sdk.loadIntersitalAd(a, "inter1");
		settle();
		AppLovinSdk.failNextLoad = true;
		sdk.showIntersitalAd(a, "inter1");
		settle();
		assertFalse(sdk.isIntersitalAdReady("inter1"));
		started.remove(0).pause().stop().destroy();
		GameActivity b = start("AppLovin");
		sdk.loadIntersitalAd(b, "inter1");
		settle();
		sdk.showIntersitalAd(b, "inter1");
		settle();
		List<String> dialogs = logs("AppLovinInterstitialAd");
		assertTrue(dialogs.toString(), !dialogs.isEmpty() && dialogs.get(dialogs.size() - 1).endsWith(" " + b));

		// AdMob: a load of a unit that is already loaded is answered.
		List<String> loads = new ArrayList<>();
		IAdLoadListener loadListener = new IAdLoadListener() {
			public void onAdLoaded(String msg) { loads.add("loaded " + msg); }
			public void onAdFailedToLoad(int code, String msg) { loads.add("failed " + code + " " + msg); }
		};
		GameActivity c = start("AdMob");
		sdk.loadRewardAd(c, "reward1");
		settle();
		assertTrue(sdk.isRewardAdReady("reward1"));
		sdk.loadRewardAd(c, "reward1", loadListener);
		settle();
		assertEquals(Arrays.asList("loaded AdMob"), loads);

		// Vungle: a full-screen ad the player closes before its end, without a click, is closed.
		Heard reward = new Heard();
		sdk.setRewardAdCallback(reward);
		GameActivity d = start("Vungle");
		sdk.loadRewardAd(d, "reward1");
		settle();
		sdk.showRewardAd(d, "reward1");
		settle();
		reward.events.clear();
		Field played = VunglePlugin.class.getDeclaredField("playAdCallback");
		played.setAccessible(true);
		((PlayAdCallback) played.get(null)).onAdEnd(units + "-r", false, false);
		assertEquals("closed", reward.told("Vungle"));
	}

	@Test
	public void bannersShowAgainHideAndFollowTheirScreen() throws Exception {
		// Audience Network: a banner shown twice moves to the new place.
		GameActivity a = start("Fb");
		sdk.loadBannerAd(a, "banner1");
		settle();
		sdk.showBannerAd(a, "banner1", Gravity.BOTTOM, null);
		sdk.showBannerAd(a, "banner1", Gravity.TOP, null);
		settle();
		assertEquals(1, adViewsShown(a.getWindow().getDecorView()));
		sdk.hideBanner(a, "banner1");

		// Unity Ads: a banner loaded through its own calls reaches the listener and the screen, and moves.
		Heard unity = new Heard();
		GameActivity b = start("UnityAds");
		UnityAdsApi.getInstance().setAdListener(unity);
		UnityAdsApi.getInstance().loadBannerAd(b, units + "-b");
		settle();
		UnityAdsApi.getInstance().showBannerAd(b, Gravity.BOTTOM, null);
		settle();
		assertEquals(unity.events.toString(), "loaded shown", unity.told("UnityAds"));
		UnityAdsApi.getInstance().showBannerAd(b, Gravity.TOP, null);
		UnityAdsApi.getInstance().hideBanner();

		// IronSource: a banner shown without a placement name is hidden without one.
		GameActivity c = start("IronSource");
		IronSourceApi.getInstance().showBanner(c, "", Gravity.BOTTOM, null);
		settle();
		assertEquals(1, adViewsShown(c.getWindow().getDecorView()));
		IronSourceApi.getInstance().hideBanner("");
		assertEquals(0, adViewsShown(c.getWindow().getDecorView()));

		// IronSource: after its screen is gone, the banner is shown in a container of the new screen.
		started.remove(started.size() - 1).pause().stop().destroy();
		GameActivity d = start("IronSource");
		IronSourceApi.getInstance().showBanner(d, "", Gravity.BOTTOM, null);
		settle();
		assertEquals(d, ((View) findAdView(d.getWindow().getDecorView()).getParent()).getContext());
		IronSourceApi.getInstance().hideBanner("");
	}

	/** The first ad network view under the view, or null. */
	private static View findAdView(View v) {
		if (v.getClass().getName().matches("com\\.(google|applovin|facebook|ironsource|vungle)\\..*")) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = findAdView(((ViewGroup) v).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void aFailedLoadReachesTheListenersWithItsErrorCode() throws Exception {
		Heard inter = new Heard();
		List<String> loads = new ArrayList<>();
		IAdLoadListener loadListener = new IAdLoadListener() {
			public void onAdLoaded(String msg) { loads.add("loaded " + msg); }
			public void onAdFailedToLoad(int code, String msg) { loads.add("failed " + code + " " + msg); }
		};
		sdk.setIntersitalAdCallback(inter);
		GameActivity a = start("AppLovin");

		// A show point the config does not name fails with the code's own -100001.
		sdk.loadRewardAd(a, "nowhere", loadListener);
		AppLovinSdk.failNextLoad = true;
		sdk.loadRewardAd(a, "reward1", loadListener);
		settle();
		assertEquals(Arrays.asList("failed -100001 unknow", "failed 204 AppLovin"), loads);

		AppLovinSdk.failNextLoad = true;
		sdk.loadIntersitalAd(a, "inter1");
		settle();
		assertTrue(inter.events.toString(), inter.events.contains("loadFailed AppLovin 204"));
	}

	@Test
	public void theAdConfigsRewardIntervalsAreKeptUnderTheRewardKeys() throws Exception {
		HwJsonParser.parseAdConfig(game, "{\"code\":0,\"result\":{\"errorMessage\":\"\",\"adConfig\":{\"excitation\":{\"1\":30,\"2\":40}}}}");
		assertEquals(30, LoginPrefs.getAdLong(game, LoginPrefs.AD_REWARD_SUCCESS_INTERVAL));
		assertEquals(40, LoginPrefs.getAdLong(game, LoginPrefs.AD_REWARD_FAILED_INTERVAL));
	}

	@Test
	public void adEventsReachWelrevioOnEvent() throws Exception {
		GameActivity a = start("AdMob");
		sdk.loadRewardAd(a, "reward1");
		settle();
		sdk.isRewardAdReady("reward1");
		sdk.showRewardAd(a, "reward1");
		settle();

		// WELREVIO.onEvent logs each event it is given; the reward ad's actions, in order.
		List<String> actions = new ArrayList<>();
		for (String m : logs("welrevio")) {
			if (m.startsWith("begin to onEvent.") && m.contains("eventId=sdkreward")) {
				JSONObject body = new JSONObject(m.substring(m.indexOf("eventBody=") + "eventBody=".length()));
				if ((units + "-r").equals(body.optString("adunit"))) actions.add(body.getString("adaction"));
			}
		}
		assertTrue(actions.toString(), actions.contains("Loadedsdk"));
		List<String> expected = Arrays.asList("receivedload", "AdrReadysdk", "AdReadytsdk", "ReceivedRrequest", "ShowSdk",
				"ShowSuccessSdk", "close");
		int next = 0;
		for (String action : actions) {
			if (next < expected.size() && expected.get(next).equals(action)) next++;
		}
		assertEquals(actions.toString(), expected.size(), next);
	}

	@Test
	public void aNewGuestsRegistAndAnAdEventReachTheDataServerInOneBatch() throws Exception {
		int before = server.batches().size();
		// As if the uploader had just sent a batch: what it is given in the next 6 s goes out together.
		Field lastSend = StatsUploader.class.getDeclaredField("lastSendTime");
		lastSend.setAccessible(true);
		lastSend.setLong(StatsUploader.instance, System.currentTimeMillis());
		call("AndroidThunkJava_Login [\"\"]");
		await("nativeOnLoginSuccess");
		sdk.isRewardAdReady("reward1");

		// Events left from earlier tests come before the guest's regist in the batch, the ad event after it.
		boolean sent = false;
		for (int i = 0; i < 500 && !sent; i++) {
			GameStart.pump(20);
			List<JSONArray> batches = server.batches();
			for (JSONArray batch : batches.subList(before, batches.size())) {
				String messages = batch.toString();
				int regist = messages.indexOf("\"msgType\":\"regist\"");
				sent |= regist >= 0 && messages.indexOf("\"adaction\":\"AdrReadysdk\"", regist) > 0;
			}
		}
		assertTrue(server.batches().subList(before, server.batches().size()).toString(), sent);
	}

	@Test
	public void theGamesRoleInfoGoesOutInTheHeartbeat() throws Exception {
		int before = server.batches().size();
		StatsUploader.clearRole();
		StatsUploader.onRoleEnter(new JSONObject().put("roleId", "r1").toString());
		StatsUploader.updateRoleInfo("r1", "Hero", "5", "guild");
		// As if the role had not been in the game when it was paused: its return sends a heartbeat.
		Field lastEnter = StatsUploader.class.getDeclaredField("lastRoleEnterTime");
		lastEnter.setAccessible(true);
		lastEnter.setLong(StatsUploader.instance, -1);
		try {
			StatsUploader.onGameStart(game.getApplicationContext());
			boolean sent = false;
			for (int i = 0; i < 500 && !sent; i++) {
				GameStart.pump(20);
				List<JSONArray> batches = server.batches();
				for (JSONArray batch : batches.subList(before, batches.size())) {
					sent |= batch.toString().contains("\"roleName\":\"Hero\"") && batch.toString().contains("device.heartbeat");
				}
			}
			assertTrue(server.batches().subList(before, server.batches().size()).toString(), sent);
		} finally {
			StatsUploader.clearRole();
		}
	}

	@Test
	public void aBatchTheFullUploadQueueRefusesIsKeptForResending() throws Exception {
		Field executor = StatsUploader.class.getDeclaredField("uploadExecutor");
		executor.setAccessible(true);
		ThreadPoolExecutor uploads = (ThreadPoolExecutor) executor.get(StatsUploader.instance);
		Field queue = StatsUploader.class.getDeclaredField("resendQueue");
		queue.setAccessible(true);
		Collection<?> resend = (Collection<?>) queue.get(StatsUploader.instance);
		final CountDownLatch networkBack = new CountDownLatch(1);
		final CountDownLatch hanging = new CountDownLatch(1);
		Runnable upload = new Runnable() {
			@Override
			public void run() {
				hanging.countDown();
				try {
					networkBack.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		};
		// As if the network were down: one upload hangs and the queue behind it fills up.
		uploads.execute(upload);
		hanging.await();
		while (uploads.getQueue().remainingCapacity() > 0) {
			uploads.execute(upload);
		}
		try {
			String type = "queue-full-" + System.nanoTime();
			StatsUploader.enqueue(new JSONObject().put("msgType", type));
			Field lastSend = StatsUploader.class.getDeclaredField("lastSendTime");
			lastSend.setAccessible(true);
			lastSend.setLong(StatsUploader.instance, 0);
			// Kept: in a resend_ file, or already sent by the resender, which takes the files every 200 s.
			boolean kept = false;
			for (int i = 0; i < 250 && !kept; i++) {
				GameStart.pump(20);
				for (Object file : resend.toArray()) {
					kept |= ((File) file).exists() && new String(Files.readAllBytes(((File) file).toPath()), StandardCharsets.UTF_8).contains(type);
				}
				kept |= server.batches().toString().contains(type);
			}
			assertTrue(resend.toString(), kept);
		} finally {
			networkBack.countDown();
		}
	}

	@Test
	public void aLogLeftFromAnEarlierRunIsUploaded() throws Exception {
		File log = new File(game.getCacheDir(), "welrevio/" + System.currentTimeMillis() + ".log");
		log.getParentFile().mkdirs();
		String text = "left from run " + log.getName();
		Files.write(log.toPath(), text.getBytes(StandardCharsets.UTF_8));

		started.add(Robolectric.buildActivity(GameActivity.class).setup());
		boolean uploaded = false;
		for (int i = 0; i < 300 && !(uploaded && !log.exists()); i++) {
			GameStart.pump(20);
			for (byte[] file : server.uploadedLogs().values()) {
				uploaded |= text.equals(new String(file, StandardCharsets.UTF_8));
			}
		}
		assertTrue(uploaded);
		assertFalse(log.exists());
	}
}
