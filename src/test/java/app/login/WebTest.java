/*
 * Drives the SDK's web pages through engine script calls and the SDK's public entry points, then
 * checks each opened activity's WebView, its JavaScript bridge and the activities that follow. The
 * tests share EngineTest's game activity and server, and login() must run before any step that
 * reads the account's token or uid. open() and waitFor() advance the game's loop in 50 ms or 20 ms
 * steps until an activity start or a callback appears. webView() finds a page's WebView by a
 * depth-first walk from the window's decor view, and the bridges are then taken from that view's
 * shadow.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import app.config.ErrorCodes;

import com.evrivel.ue4.EngineTest;
import com.fenredor.ui.web.SGWebActivity;
import com.fenredor.ui.web.SGWebPlugin;
import com.welrevio.client.api.WELREVIO;
import com.welrevio.client.api.callback.AnnounceCallback;
import com.welrevio.client.api.callback.SGGenericCallBack;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.sdk.activity.AdvertiseActivity;
import com.welrevio.client.sdk.activity.AnnounceActivity;
import com.welrevio.client.sdk.activity.Center;
import com.welrevio.client.sdk.activity.HrefWebActivity;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.pay.gp.PayGooglePayActivity;
import com.welrevio.client.sgoverseas.inner.SGChannelImpl;
import com.welrevio.client.utils.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import stub.start.GameStart;

/** The SDK's web pages: user center, href and FAQ pages, message count, announcements, SG page, channel dialogs. */
public class WebTest extends EngineTest {

	@Test
	public void userCenterOpensWithTheEgUserBridge() throws Exception {
		// The center needs a logged-in account, since its bridge must hand the page the same auth
		// token that SGInfo holds.
		login();
		call("AndroidThunkJava_OpenUCenter [\"\"]");
		// Uses no extra wait, so the center's start must already be queued by the 50 ms that
		// call() pumped.
		Center center = open(Center.class, game);
		WebView web = webView(center);
		// The loaded URL is also the failure message, so a wrong page shows which URL it loaded.
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(ApiUrls.userPageUrl + "?"));
		// The page with the bridge loads no plain-http parts.
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
		// The object registered under "eg_user" must be a CenterJsBridge, or the cast fails the
		// test.
		CenterJsBridge bridge = (CenterJsBridge) shadowOf(web).getJavascriptInterface("eg_user");
		assertEquals(SGInfo.getAuthToken(), bridge.getToken());

		// An incomplete pay is told to the page's function; a complete one opens Google Play's pay.
		bridge.doGooglePay("", "Gold", "r1", "s1", "t1", "page.onPay");
		// The product id is empty, so the bridge answers by loading a URL that ends with the
		// page's function name and the code '2'.
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("('page.onPay','2')"));
		PackageInfo vending = new PackageInfo();
		vending.packageName = "com.android.vending";
		// Registers a package with that name in the shadow package manager before the complete
		// request, so that the pay activity's start is what the next check reads.
		shadowOf(center.getPackageManager()).installPackage(vending);
		bridge.doGooglePay("gold", "Gold", "r1", "s1", "t1", "page.onPay");
		// getNextStartedActivity removes the start it returns, so later checks on this activity
		// only see later starts.
		assertEquals(PayGooglePayActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());

		// Share: the player picks the system chooser, the last row of the list.
		bridge.doShareLinkToApps("", "Play with me", "https://play.example/x", "");
		android.app.AlertDialog share = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Clicks the last position of the list: with four rows, getCount() - 1 is position 3.
		shadowOf(share.getListView()).performItemClick(share.getListView().getCount() - 1);
		Intent chooser = shadowOf(center).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT, and the shared text is the title and
		// the link joined by one space.
		assertEquals("Play with me https://play.example/x",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// close() goes on to the adverts.
		server.addAdvert("center-" + System.nanoTime(), "https://www.vendor-one.example/ad");
		// The advert added above has an id with a nanoTime suffix, so it is new on each run and no
		// earlier not-show-again choice can hide it.
		bridge.close("center");
		// Adverts start asynchronously, so the game's loop is pumped for 1500 ms before the start
		// is read.
		GameStart.pump(1500);
		assertEquals(AdvertiseActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());

		// A recharge done in the center closes it.
		bridge.SuccessRecharge(0);
		// SuccessRecharge(0) is enough to finish the center activity, with no dialog and no
		// further call.
		assertTrue(center.isFinishing());

		// logout() closes the page and asks the player; going on as a guest logs out.
		Center again = Robolectric.buildActivity(Center.class).setup().get();
		CenterJsBridge bridge2 = (CenterJsBridge) shadowOf(webView(again)).getJavascriptInterface("eg_user");
		bridge2.logout();
		assertTrue(again.isFinishing());
		AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
		logout.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Lets the click's work run once; await then polls for up to 300 rounds of 20 ms.
		GameStart.pump(20);
		await("nativeOnLogout");
	}

	@Test
	public void hrefAndFaqPagesOpenWithTheirUrlAndQuery() throws Exception {
		// The query asks for orientation=1, which the check below expects as user landscape on
		// this page.
		String url = "https://www.vendor-one.example/news?orientation=1&id=7";
		call("AndroidThunkJava_OpenHrefWeb [\"" + url + "\", \"news\"]");
		// The engine is told the result 0 before the page activity is even created.
		assertEquals("nativeOnOpenHrefWeb(0)", await("nativeOnOpenHrefWeb"));
		HrefWebActivity href = open(HrefWebActivity.class, game);
		assertEquals(url, shadowOf(webView(href)).getLastLoadedUrl());
		// The same orientation=1 query gives user portrait on the SG page further down, so each
		// activity reads the value in its own way.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, href.getRequestedOrientation());

		// The FAQ call takes no arguments, so the activity builds its own URL from the SDK's
		// settings.
		call("AndroidThunkJava_OpenFAQWeb []");
		HrefWebActivity faq = open(HrefWebActivity.class, game);
		String faqUrl = shadowOf(webView(faq)).getLastLoadedUrl();
		assertTrue(faqUrl, faqUrl.startsWith(ApiUrls.faqPageUrl + "?"));
		// The query must carry isCenter=yes and the app id 100, and it must include the
		// displayName key even when that value is empty.
		assertTrue(faqUrl, faqUrl.contains("isCenter=yes") && faqUrl.contains("app_id=100") && faqUrl.contains("displayName="));
		// With no orientation in the query, the page follows the sensor.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, faq.getRequestedOrientation());
	}

	@Test
	public void newMessageCountReachesTheEngine() throws Exception {
		login();
		// The server keys messages by the numeric uid, so the long uid string is parsed, and the
		// test fails if it is not all digits.
		server.setNewMessages(Long.parseLong(SGInfo.getLongUid()), 4);
		call("AndroidThunkJava_GetNewMessageNum []");
		// The unread count is passed to the engine as the native call's only argument.
		assertEquals("nativeOnGetNewMessageNum(4)", await("nativeOnGetNewMessageNum"));
	}

	@Test
	public void announceGoesThroughAuditAnnouncementAndAdverts() throws Exception {
		final List<String> results = new ArrayList<String>();
		// Records each result as the code and the custom info, for example "1 p1".
		AnnounceCallback callback = new AnnounceCallback() {
			@Override
			public void onAnnounceResult(int code, String msg, String customInfo) {
				results.add(code + " " + customInfo);
			}
		};
		// Under audit nothing is shown.
		server.setAudit(true);
		// The third argument comes back unchanged as customInfo, which tells the results of each
		// call apart.
		WELREVIO.getInstance().openAnnounce(game, callback, "p1");
		// Polls for at most 150 rounds of 20 ms, so 3 s.
		waitFor(results, 1);
		assertEquals("1 p1", results.get(0));
		// Under audit the callback gets code 1 and no activity is started at all.
		assertNull(shadowOf(game).getNextStartedActivity());

		server.setAudit(false);
		String ad = "ad-" + System.nanoTime();
		server.addAdvert(ad, "https://www.vendor-one.example/ad");
		WELREVIO.getInstance().openAnnounce(game, callback, "p2");
		// Waits up to 1500 ms, because the announcement only starts after the audit and advert
		// requests have been answered.
		AnnounceActivity announce = open(AnnounceActivity.class, game, 1500);
		assertTrue(shadowOf(webView(announce)).getLastLoadedUrl().startsWith(ApiUrls.htmlPageUrl + "?"));
		CenterJsBridge bridge = (CenterJsBridge) shadowOf(webView(announce)).getJavascriptInterface("eg_user");
		// Marks the announcement as not to show again today; the p3 call at the end depends on
		// this.
		bridge.noMoreShow("anno", true);
		bridge.close("anno");
		// Closing the announcement starts the adverts from the announcement activity itself, and
		// that activity then finishes.
		AdvertiseActivity advert = open(AdvertiseActivity.class, announce, 1500);
		assertTrue(announce.isFinishing());
		String adUrl = shadowOf(webView(advert)).getLastLoadedUrl();
		// The advert page's URL carries the advert id that the server was given.
		assertTrue(adUrl, adUrl.contains(ad));
		((CenterJsBridge) shadowOf(webView(advert)).getJavascriptInterface("eg_user")).close("adv");
		assertTrue(advert.isFinishing());
		// The announce callback only fires after the advert page is closed, and it again reports
		// code 1.
		assertEquals("1 p2", results.get(1));

		// The announcement was set not to show again today: the adverts come at once.
		WELREVIO.getInstance().openAnnounce(game, callback, "p3");
		// Expects the advert activity straight from the game, because open() checks the type and
		// would fail if the announcement started again.
		open(AdvertiseActivity.class, game, 1500);
	}

	@Test
	public void announceEndsWithTheNetworkErrorWhenAuditOrAdvertsCannotBeAsked() throws Exception {
		final List<String> results = new ArrayList<String>();
		AnnounceCallback callback = new AnnounceCallback() {
			@Override
			public void onAnnounceResult(int code, String msg, String customInfo) {
				results.add(code + " " + customInfo);
			}
		};
		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the active network so that the second part can restore it.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// A null active network makes the SDK see the device as offline, so it cannot ask for the
		// audit state.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		WELREVIO.getInstance().openAnnounce(game, callback, "p1");
		waitFor(results, 1);
		assertEquals(ErrorCodes.ERROR_NETWORK + " p1", results.get(0));

		// The announcement is shown, then the network goes before its close asks for the adverts.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		server.setAudit(false);
		WELREVIO.getInstance().openAnnounce(game, callback, "p2");
		AnnounceActivity announce = open(AnnounceActivity.class, game, 1500);
		// Drops the network after the page exists but before close(), so only the advert request
		// fails.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		((CenterJsBridge) shadowOf(webView(announce)).getJavascriptInterface("eg_user")).close("anno");
		waitFor(results, 2);
		assertEquals(ErrorCodes.ERROR_NETWORK + " p2", results.get(1));
		assertTrue(announce.isFinishing());
	}

	@Test
	public void oneAdvertNotToShowAgainTodayLeavesTheOthersShownOnEveryClose() throws Exception {
		login();
		call("AndroidThunkJava_OpenUCenter [\"\"]");
		Center center = open(Center.class, game);
		CenterJsBridge bridge = (CenterJsBridge) shadowOf(webView(center)).getJavascriptInterface("eg_user");
		String hidden = "hidden-" + System.nanoTime();
		server.addAdvert(hidden, "https://www.vendor-one.example/h");
		server.addAdvert("shown-" + System.nanoTime(), "https://www.vendor-one.example/s");
		// Hides only the first advert; the other stays eligible.
		bridge.noMoreShow(hidden, true);

		bridge.close("center");
		// ad_data is a JSON array whose first element is the list of adverts to show; its length
		// sets how many more closes are tried.
		int adverts = new JSONArray(open(AdvertiseActivity.class, center, 1500).getIntent().getStringExtra("ad_data")).getJSONArray(0).length();
		// Each extra close must start an advert page again: if the list holds one advert, one more
		// close is tried, and the hidden advert never stops the other from showing.
		for (int i = 0; i < adverts; i++) {
			bridge.close("center");
			open(AdvertiseActivity.class, center, 1500);
		}
	}

	@Test
	public void sgWebPageHasItsBridgeAndCookiesForWhitelistedHostsOnly() throws Exception {
		login();
		// Same orientation query as the href page, but this activity maps it to user portrait.
		String url = "https://www.vendor-one.example/event?orientation=1";
		WELREVIO.getInstance().openSGWebActivity(game, url, "Event");
		SGWebActivity page = open(SGWebActivity.class, game);
		WebView web = webView(page);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// For a whitelisted host, the title travels as an extra HTTP header named "title".
		assertEquals("Event", shadowOf(web).getLastAdditionalHttpHeaders().get("title"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, page.getRequestedOrientation());

		// The SG page registers its plugin under "sgAndroidWeb" and only does so for whitelisted
		// hosts, as the other-host checks below show.
		SGWebPlugin plugin = (SGWebPlugin) shadowOf(web).getJavascriptInterface("sgAndroidWeb");
		JSONObject app = new JSONObject(plugin.getSGAppInfo());
		assertEquals("100", app.getString("appId"));
		assertEquals(SGInfo.getChannelCode(), app.getString("appChannel"));
		assertFalse(new JSONObject(plugin.getDeviceInfo()).getString("deviceId").isEmpty());
		assertEquals("Event", new JSONObject(plugin.getCpCustomParams()).getString("title"));
		// The copied text is trimmed: " CODE-1 " reaches the clipboard as "CODE-1".
		plugin.toCopy(" CODE-1 ");
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("CODE-1", clipboard.getText().toString());

		// Robolectric loads no real page, so the client's onPageStarted is called by hand; that
		// call is what sets the cookies.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		String cookies = CookieManager.getInstance().getCookie("https://www.vendor-one.example/");
		assertTrue(cookies, cookies.contains("sgToken=" + SGInfo.getAuthToken()) && cookies.contains("uid=" + SGInfo.getLongUid()));

		WELREVIO.getInstance().openSGWebActivity(game, "https://other.example/event", "Other");
		SGWebActivity other = open(SGWebActivity.class, game);
		// A host outside the white list gets no extra headers, no cookies and no plugin.
		assertNull(shadowOf(webView(other)).getLastAdditionalHttpHeaders());
		shadowOf(webView(other)).getWebViewClient().onPageStarted(webView(other), "https://other.example/event", null);
		assertNull(CookieManager.getInstance().getCookie("https://other.example/"));
		assertNull(shadowOf(webView(other)).getJavascriptInterface("sgAndroidWeb"));
		// A page with no host (about:blank) counts as outside the white list.
		View header = page.findViewById(page.getResources().getIdentifier("sg_web_header_rl", "id", page.getPackageName()));
		// On a whitelisted page the native header is hidden.
		assertEquals(View.GONE, header.getVisibility());
		shadowOf(web).getWebViewClient().onPageStarted(web, "about:blank", null);
		assertEquals(View.VISIBLE, header.getVisibility());
		// An https page loads no http content.
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

		// sgLogout with an empty argument still logs out, and the engine receives nativeOnLogout.
		plugin.sgLogout("");
		await("nativeOnLogout");
		// webClose finishes the page activity.
		plugin.webClose();
		assertTrue(page.isFinishing());
	}

	@Test
	public void scoreDialogAnswersPraiseLaterAndBad() throws Exception {
		// "Later" answers code 1 and records the time the dialog was shown.
		assertEquals(1, score("ks_dialog_later_ll"));
		// Shown at most once in the interval.
		assertEquals(-1, score(null));

		// Setting the last-shown time back to "0" puts the interval behind us, so the dialog may
		// show again.
		LoginPrefs.setLocalString(game, LoginPrefs.LAST_SHOW_SCORE, "0");
		// "Bad" answers code 2 and opens a feedback page in HrefWebActivity.
		assertEquals(2, score("ks_dialog_bad_ll"));
		assertEquals(HrefWebActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// Once scored it is not asked again.
		LoginPrefs.setLocalString(game, LoginPrefs.LAST_SHOW_SCORE, "0");
		assertEquals(-1, score(null));

		// Clears the scored flag so the dialog may be asked once more.
		LoginPrefs.setScored(game, false);
		// "Praise" answers code 0 and opens the market page for the game's own package.
		assertEquals(0, score("ks_dialog_praise_ll"));
		assertEquals("market://details?id=" + game.getPackageName(),
				shadowOf(game).getNextStartedActivity().getData().toString());
	}

	@Test
	public void channelMethodsOpenMailExitBindTipsAndReadTheNotice() throws Exception {
		// The arguments are the activity and the address; the mail goes out as SENDTO wrapped in a
		// chooser.
		WELREVIO.getInstance().callSGMethod("faqToEmail", new Object[] { game, "help@vendor-one.example" }, null, null);
		Intent chooser = shadowOf(game).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:help@vendor-one.example", mail.getData().toString());

		WELREVIO.getInstance().callSGMethod("showExistDialog", new Object[] { game }, null, null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameStart.pump(20);
		// Confirming the exit dialog kills this process, and ShadowProcess only records that.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Clears the record so a later test does not see this kill.
		ShadowProcess.clearKilledProcesses();

		// Takes no arguments and opens the bind tips as NewMainDialogActivity with the Action
		// extra "BindTips".
		WELREVIO.getInstance().callSGMethod("showBindTipsView", null, null, null);
		Intent tips = shadowOf(game).getNextStartedActivity();
		assertEquals(NewMainDialogActivity.class.getName(), tips.getComponent().getClassName());
		assertEquals("BindTips", tips.getStringExtra("Action"));

		// A channel method's result comes back to the caller.
		Context context = SGChannelImpl.getGlobalContext();
		assertTrue(context != null);
		// Uses identity and not equals, so the very same context object must come back.
		assertTrue(context == WELREVIO.getInstance().callSGMethod("getGlobalContext", null, null, null));

		server.setNotice("Maintenance at five");
		final List<String> answers = new ArrayList<String>();
		// The notice arrives asynchronously through the callback, with the tag passed as the last
		// argument.
		WELREVIO.getInstance().callSGMethod("getAnnoSetting", "", new SGGenericCallBack() {
			@Override
			public void onSGGenericCallBack(int code, String tag, Object data) {
				answers.add(code + " " + tag + " " + data);
			}
		}, "anno");
		waitFor(answers, 1);
		// The answer is code 200, then the tag, then the notice text from the server.
		assertEquals("200 anno Maintenance at five", answers.get(0));
	}

	/** The user center marks the SDK as opened from it and nothing clears the mark: clear it for the next tests. */
	@After
	public void leaveTheCenter() {
		LoginStateManager.getInstance().setCustomParams("");
	}

	private void login() throws Exception {
		// An empty argument list inside the array still logs in; await then blocks until the
		// engine hears of the success.
		call("AndroidThunkJava_Login [\"\"]");
		await("nativeOnLoginSuccess");
	}

	/** Clicks the view of that name in the score dialog (none: expects no dialog); returns the callback's code. */
	private int score(String name) throws Exception {
		// The dialog before the call lets the no-dialog case be checked by identity.
		Dialog before = ShadowDialog.getLatestDialog();
		// A one-element array lets the anonymous callback write the code; it stays -1 if the
		// callback never runs.
		final int[] code = { -1 };
		WELREVIO.getInstance().callSGMethod("showScoreDialog", new Object[] { game }, new SGGenericCallBack() {
			@Override
			public void onSGGenericCallBack(int result, String tag, Object data) {
				code[0] = result;
			}
		}, "score");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (name == null) {
			// The same latest dialog as before means showScoreDialog showed nothing new.
			assertTrue(dialog == before);
		} else {
			// Views are found by resource name, since the ids are not constants here.
			dialog.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName())).performClick();
			assertFalse(dialog.isShowing());
		}
		// Returns at once, so the callback must have run during the click or the helper returns
		// -1.
		return code[0];
	}

	private <T extends Activity> T open(Class<T> type, Activity from) throws Exception {
		// With a wait of 0 the polling loop never runs, so the start must already be queued.
		return open(type, from, 0);
	}

	/** Waits for the activity's next start, checks it is of that type and creates it. */
	private <T extends Activity> T open(Class<T> type, Activity from, long wait) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Pumps 50 ms per round while no start is queued: a wait of 1500 allows rounds 0 to 29, so
		// at most 30 pumps.
		for (int i = 0; intent == null && i * 50 < wait; i++) {
			GameStart.pump(50);
			intent = shadowOf(from).getNextStartedActivity();
		}
		// If nothing started, intent is null and this line throws, which fails the test.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Builds the activity with the captured intent so it sees the same extras and data.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static WebView webView(Activity activity) {
		return find(activity.getWindow().getDecorView());
	}

	private static WebView find(View view) {
		// Depth-first in child order, returning the first WebView found, or null when the tree
		// holds none.
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void waitFor(List<String> list, int size) throws Exception {
		// At most 150 pumps of 20 ms, so 3 s, stopping early once enough entries have arrived.
		for (int i = 0; list.size() < size && i < 150; i++) {
			GameStart.pump(20);
		}
		// The exact size is checked, so extra callbacks also fail, and the list is printed on
		// failure.
		assertEquals(list.toString(), size, list.size());
	}
}
