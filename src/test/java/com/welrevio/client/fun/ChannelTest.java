/*
 * Drives the Facebook and Google channels through WELREVIO and the login dialogs, with the channel
 * libraries' answers scripted per test, and checks what reaches the test server, the engine's
 * native callbacks, the shown dialogs and the game's callbacks. Login tests open the entry or bind
 * page through the engine's calls and click a channel button; for Google, they also answer the
 * sign-in screen with finishSignIn before awaiting the native result, whose comma-separated
 * arguments args splits. Share, invite and social tests record every answer in the shared heard
 * list and compare it in order. A reset before and after each test clears the scripted answers and
 * config properties, so none carries into the next test.
 */
package com.welrevio.client.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.TextView;

import app.config.AppConfig;
import app.login.LoginMgr;
import app.login.LoginPrefs;

import com.evrivel.ue4.EngineTest;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.people.v1.PeopleService;
import com.welrevio.client.api.WELREVIO;
import com.welrevio.client.api.callback.InviteCallback;
import com.welrevio.client.api.callback.SGGenericCallBack;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.InviteInfo;
import com.welrevio.client.api.entity.SgFriendInfo;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.entity.SocailInfo;
import com.welrevio.client.fun.facebook.inner.Fb;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdk.facade.ChannelHelper;
import stub.start.GameStart;

/** Facebook and Google login, share (channel, apps, Line), invite and social info through the fun channels. */
public class ChannelTest extends EngineTest {

	/** What the ShareCallBack, SGGenericCallBack or InviteCallback heard, one entry a call. */
	private final List<Object> heard = new ArrayList<Object>();

	/**
	 * Runs both before and after each test. The current Facebook token, scripted logins and
	 * sign-ins, friend list, dialog cancels and the login manager's channel info outlive a single
	 * test, so a value left by one test would change the next.
	 */
	@Before
	@After
	public void resetStandIns() throws Exception {
		AccessToken.setCurrentAccessToken(null);
		LoginManager.setNextLogin(null);
		GoogleSignIn.setNextSignIn(null);
		GraphRequest.setFriends(null);
		ShareDialog.setUserCancels(false);
		GameRequestDialog.setUserCancels(false);
		LoginMgr.getInstance().channelInfo = null;
		// Both keys are set empty, so social fields or the friends flag set by one test are not
		// passed on.
		WELREVIO.getInstance().setConfigProperties("SgSocialInfo=\nSgNeedFacebookFriendsInfo=");
	}

	@Test
	public void facebookLoginFromTheEntryLogsInTheChannelUserWithItsProfile() throws Exception {
		// Asks the login for picture and gender; together with the name and picture size they fill
		// success arguments 5 to 10.
		WELREVIO.getInstance().setConfigProperties("SgSocialInfo=picture,gender");
		NewMainDialogActivity entry = loginEntry();
		LoginManager.setNextLogin(new JSONObject("{\"id\":\"fb-eve\",\"name\":\"Eve\",\"gender\":\"female\","
				+ "\"token_for_business\":\"tfb-eve\",\"picture\":{\"data\":{\"url\":\"http://img/eve\",\"width\":50,\"height\":60}}}"));
		click(entry, "eg_new_entry_login_fb_ll");
		// Index 0 of the split answer is the game's user id and index 1 is the token.
		String[] got = args(await("nativeOnLoginSuccess"));

		Map<String, String> login = server.lastRequest("uchannel/auth/login");
		// The server login carries the account's token_for_business, not its Facebook id.
		assertEquals("tfb-eve", login.get("user_data"));
		assertEquals(String.valueOf(AppConfig.TYPE_FACEBOOK), login.get("app_type"));
		// The user id handed to the engine is the one the server maps from the uid behind the
		// returned token.
		assertEquals(String.valueOf(server.cpUid(server.tokenUid(got[1]))), got[0]);
		assertEquals(Arrays.asList("true", "http://img/eve", "female", "Eve", "50", "60"), Arrays.asList(got).subList(5, 11));
		// A successful login closes the entry dialog.
		assertTrue(entry.isFinishing());
	}

	@Test
	public void aFacebookAccountLogsInAgainByItsTokenAndOnceItExpiresByFacebook() throws Exception {
		JSONObject kit = new JSONObject("{\"id\":\"fb-kit\",\"name\":\"Kit\",\"token_for_business\":\"tfb-kit\"}");
		NewMainDialogActivity entry = loginEntry();
		LoginManager.setNextLogin(kit);
		click(entry, "eg_new_entry_login_fb_ll");
		String[] first = args(await("nativeOnLoginSuccess"));

		// The server's token has not expired: the next login is the token login, with no new sign-in.
		game.received.clear();
		// received was cleared just above, so await returns this second login's answer and not the
		// first one.
		call("AndroidThunkJava_Login [\"\"]");
		// The same token comes back, and the server's info call used it, so no new Facebook
		// sign-in took place.
		assertEquals(first[1], args(await("nativeOnLoginSuccess"))[1]);
		assertEquals(first[1], server.lastRequest("uout/info/get").get("access_token"));

		// Expired, in a process that opened no login screen yet (no channel callback): Facebook again.
		LoginPrefs.setTokenExpireTime(game, "1");
		ChannelHelper.getFunChannel("facebook").setUserCallBack(null);
		game.received.clear();
		LoginManager.setNextLogin(kit);
		call("AndroidThunkJava_Login [\"\"]");
		// The game user id is unchanged, and the server login again carries the token_for_business
		// from Facebook.
		assertEquals(first[0], args(await("nativeOnLoginSuccess"))[0]);
		assertEquals("tfb-kit", server.lastRequest("uchannel/auth/login").get("user_data"));
	}

	@Test
	public void googleLoginFromTheEntryLogsInTheChannelUserWithItsPeopleGender() throws Exception {
		WELREVIO.getInstance().setConfigProperties("SgSocialInfo=gender");
		// Gender is looked up through the People service by the account's email, not taken from
		// the sign-in account.
		PeopleService.setGender("gil@example.com", "male");
		NewMainDialogActivity entry = loginEntry();
		GoogleSignIn.setNextSignIn(new GoogleSignInAccount("g-gil", "Gil", "gil@example.com", Uri.parse("http://img/gil")));
		click(entry, "eg_new_entry_login_gp_ll");
		// Google sign-in runs as an activity for result; the login goes on only once that result
		// arrives.
		finishSignIn(entry, Activity.RESULT_OK);
		String[] got = args(await("nativeOnLoginSuccess"));

		Map<String, String> login = server.lastRequest("uchannel/auth/login");
		assertEquals("g-gil", login.get("user_data"));
		assertEquals(String.valueOf(AppConfig.TYPE_GOOGLE), login.get("app_type"));
		assertEquals(String.valueOf(server.cpUid(server.tokenUid(got[1]))), got[0]);
		// The Google profile has no picture size, so both size arguments are "0".
		assertEquals(Arrays.asList("true", "http://img/gil", "male", "Gil", "0", "0"), Arrays.asList(got).subList(5, 11));
		// Google access is revoked once the server login went through.
		assertTrue(logs("GoogleSignInClient").contains("revokeAccess"));
	}

	@Test
	public void aFailedOrCancelledSignInShowsTheTipAndTheEngineHearsOnlyTheClosedDialog() throws Exception {
		NewMainDialogActivity entry = loginEntry();
		// The next Facebook login fails with an error, which the entry turns into the Facebook tip
		// toast.
		LoginManager.setNextLoginError("network down");
		click(entry, "eg_new_entry_login_fb_ll");
		GameStart.pump(50);
		assertEquals(string("eg_new_error_get_fb_login_tips"), ShadowToast.getTextOfLatestToast());

		click(entry, "eg_new_entry_login_gp_ll");
		finishSignIn(entry, Activity.RESULT_CANCELED);
		GameStart.pump(50);
		assertEquals(string("eg_new_error_get_google_login_tips"), ShadowToast.getTextOfLatestToast());
		// Neither failure logged in or closed the entry; only the back press below ends it.
		assertFalse(game.received.toString(), game.received.toString().contains("nativeOnLoginSuccess"));
		assertFalse(entry.isFinishing());

		entry.onBackPressed();
		// The back press reports a cancel with code 1200 and an empty message.
		assertEquals("nativeOnLoginCancel(1200, )", await("nativeOnLoginCancel"));
	}

	@Test
	public void facebookAndGoogleFromTheBindPageAreBoundToTheGuest() throws Exception {
		// A guest is logged in first, and the bind page attaches channel accounts to that guest.
		call("AndroidThunkJava_Login [\"\"]");
		String[] guest = args(await("nativeOnLoginSuccess"));

		game.received.clear();
		NewMainDialogActivity page = bindPage();
		LoginManager.setNextLogin(new JSONObject("{\"id\":\"fb-fay\",\"name\":\"Fay\",\"token_for_business\":\"tfb-fay\"}"));
		click(page, "eg_new_entry_login_fb_ll");
		String[] facebook = args(await("nativeOnLoginSuccess"));
		Map<String, String> bind = server.lastRequest("uchannel/relate/bind/");
		assertEquals("tfb-fay", bind.get("facebook_id"));
		// The bind request is made for the uid behind the token now returned.
		assertEquals(String.valueOf(server.tokenUid(facebook[1])), bind.get("uid"));
		// The game user id stays the guest's, and the success carries the bound account's name at
		// index 8.
		assertEquals(Arrays.asList(guest[0], "true", "Fay"), Arrays.asList(facebook[0], facebook[5], facebook[8]));

		game.received.clear();
		page = bindPage();
		GoogleSignIn.setNextSignIn(new GoogleSignInAccount("g-gus", "Gus", "gus@example.com", null));
		click(page, "eg_new_entry_login_gp_ll");
		finishSignIn(page, Activity.RESULT_OK);
		String[] google = args(await("nativeOnLoginSuccess"));
		bind = server.lastRequest("uchannel/relate/bind/");
		// A Google bind sends the Google user id under its own key, while Facebook sends its
		// token_for_business.
		assertEquals("g-gus", bind.get("google_user_id"));
		assertEquals(Arrays.asList(guest[0], "true", "Gus"), Arrays.asList(google[0], google[5], google[8]));
	}

	@Test
	public void aCancelledGoogleBindShowsTheGoogleTip() throws Exception {
		call("AndroidThunkJava_Login [\"\"]");
		await("nativeOnLoginSuccess");
		NewMainDialogActivity page = bindPage();
		// With no scripted Google account, the cancelled sign-in on the bind page shows the Google
		// tip as well.
		click(page, "eg_new_entry_login_gp_ll");
		finishSignIn(page, Activity.RESULT_CANCELED);
		GameStart.pump(50);
		assertEquals(string("eg_new_error_get_google_login_tips"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLinkAndAnImageSharedThroughFacebookReachTheShareCallBack() throws Exception {
		// This first share runs before the storage state is set to mounted just below.
		ShareInfo image = share(AppConfig.shareImage, null, "#shot", picture().getPath());
		WELREVIO.getInstance().sgShareViaChannel(game, image, shareCallBack());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Not logged in to Facebook: the share logs in first.
		LoginManager.setNextLogin(new JSONObject("{\"id\":\"fb-sam\",\"name\":\"Sam\"}"));
		WELREVIO.getInstance().openSgShare(game, share(AppConfig.shareLink, "https://game.example/e", "#play", null), shareCallBack());
		WELREVIO.getInstance().sgShareViaChannel(game, image, shareCallBack());
		// From here on the dialog is cancelled, which affects only the last image share.
		ShareDialog.setUserCancels(true);
		WELREVIO.getInstance().sgShareViaChannel(game, image, shareCallBack());
		GameStart.pump(50);

		// Storage not ready, posted, posted, cancelled.
		assertEquals(Arrays.asList("fail 1602", "success 201", "success 201", "fail 1601"), heard);
		List<String> shown = logs("ShareDialog");
		// The logged contents show that the hashtag and the URL reached Facebook's dialogs, and
		// that the 4x4 picture file was read back as a photo.
		assertTrue(shown.toString(), shown.contains("show ShareLinkContent{hashtag=#play, url=https://game.example/e}"));
		assertTrue(shown.toString(), shown.contains("show SharePhotoContent{hashtag=#shot, url=null, photos=[SharePhoto{4x4}]}"));
	}

	@Test
	public void aLinkAndAnImageSharedToAppsByCallSgMethodGoThroughTheChosenApp() throws Exception {
		// callSGMethod takes the method name, its ShareInfo, the callback and a tag that is echoed
		// back in the answer.
		WELREVIO.getInstance().callSGMethod("shareLinkToApps", share(null, "https://game.example/a", "#play", null), generic(), "link");
		chooseLastTarget();
		// The chooser wraps the share intent; the inner intent carries the content and the link
		// joined by a space.
		Intent link = (Intent) shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("#play https://game.example/a", link.getStringExtra(Intent.EXTRA_TEXT));

		// Robolectric's media store gives the first image id 1; its bytes are kept here.
		Uri stored = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Writes to that URI land in bytes, so the test can check that the image was copied into
		// the media store.
		shadowOf(game.getContentResolver()).registerOutputStream(stored, bytes);
		WELREVIO.getInstance().callSGMethod("shareImageToApps", share(null, null, null, picture().getPath()), generic(), "image");
		chooseLastTarget();
		Intent image = (Intent) shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The image goes out as the media store URI, not as the original file path.
		assertEquals(stored, image.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(bytes.size() > 0);

		WELREVIO.getInstance().callSGMethod("shareLinkToApps", share(null, "https://game.example/a", null, null), generic(), "link");
		GameStart.pump(50);
		// Cancelling the share list answers 1600 with the tag and "cancel".
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		GameStart.pump(50);
		// A picture path that does not exist is answered at once, with no pump, and the path is in
		// the answer.
		WELREVIO.getInstance().callSGMethod("shareImageToApps", share(null, null, null, "/no/such.png"), generic(), "image");
		// Successes carry an empty message, so "200 " plus the tag plus "" ends in a trailing
		// space.
		assertEquals(Arrays.asList("200 link ", "200 image ", "1600 link cancel", "1600 image /no/such.png"), heard);
	}

	@Test
	public void aLineShareOpensLineWhenItIsInstalledAndOtherwiseTellsToInstallIt() throws Exception {
		ShareInfo line = share(AppConfig.shareLineLink, "https://game.example/l", null, null);
		WELREVIO.getInstance().openSgShare(game, line, shareCallBack());
		GameStart.pump(50);
		// Without the Line package installed nothing is started; a toast built from a custom view
		// tells the player to install Line.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(string("line_share_install_tip"), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

		PackageInfo lineApp = new PackageInfo();
		lineApp.packageName = "jp.naver.line.android";
		// Installing a package under that name is enough for the share to open Line.
		shadowOf(game.getPackageManager()).installPackage(lineApp);
		WELREVIO.getInstance().openSgShare(game, line, shareCallBack());
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("line://msg/text/https%3A%2F%2Fgame.example%2Fl", opened.getDataString());
		// Neither Line share answered the share callback.
		assertTrue(heard.isEmpty());
	}

	@Test
	public void anInviteGoesToTheFacebookFriendsAndReachesTheInviteCallback() throws Exception {
		// The invite goes to each friend id in this list, so two here.
		GraphRequest.setFriends(new JSONArray("[{\"id\":\"f1\"},{\"id\":\"f2\"}]"));
		LoginManager.setNextLogin(new JSONObject("{\"id\":\"fb-ivy\",\"name\":\"Ivy\"}"));
		InviteInfo invite = new InviteInfo();
		invite.setChannelName("Join me");
		InviteCallback callback = inviteCallback();
		// No token is current after the reset, so the invite first logs in with the scripted
		// account.
		WELREVIO.getInstance().invite(invite, callback);
		GameStart.pump(50);
		GameRequestDialog.setUserCancels(true);
		WELREVIO.getInstance().invite(invite, callback);
		GameStart.pump(50);

		// Sent to the two friends, then cancelled.
		assertEquals(Arrays.asList("202 2 ", "1701  "), heard);
		// The dialog shows the invite's channel name as its message.
		assertTrue(logs("GameRequestDialog").contains("show GameRequestContent{message=Join me}"));
	}

	@Test
	public void socialInfoAndFriendInfoByCallSgMethodAreTheFacebookProfileAndFriends() throws Exception {
		// Both social info and the friends list are turned on for this test.
		WELREVIO.getInstance().setConfigProperties("SgSocialInfo=picture\nSgNeedFacebookFriendsInfo=true");
		GraphRequest.setFriends(new JSONArray("[{\"id\":\"f1\",\"name\":\"Fay\"},{\"id\":\"f2\",\"name\":\"Flo\"}]"));
		LoginManager.setNextLogin(new JSONObject("{\"id\":\"fb-dee\",\"name\":\"Dee\"}"));
		// Each call answers with a "code tag" entry followed by its data object, so the two calls
		// give four entries.
		WELREVIO.getInstance().callSGMethod("getSocailInfo", null, generic(), "social");
		// The friends are read with the token of that login, which was granted the friends list.
		WELREVIO.getInstance().callSGMethod("getFriendInfo", null, generic(), "friends");
		GameStart.pump(50);

		assertEquals(4, heard.size());
		assertEquals("200 social", heard.get(0));
		// SocailInfo carries the Facebook profile's name as its nickname.
		assertEquals("Dee", ((SocailInfo) heard.get(1)).getNickName());
		assertEquals("200 friends", heard.get(2));
		List<?> friends = (List<?>) heard.get(3);
		assertEquals(2, friends.size());
		SgFriendInfo second = (SgFriendInfo) friends.get(1);
		// Friends keep the order of the graph's list; the second one is checked by id and name.
		assertEquals(Arrays.asList("f2", "Flo"), Arrays.asList(second.getId(), second.getNickName()));
	}

	@Test
	public void aGoogleAccountWithNoGenderLogsInWithoutIt() throws Exception {
		// Gender is asked for, but no gender was set in People for this account's email.
		WELREVIO.getInstance().setConfigProperties("SgSocialInfo=gender");
		NewMainDialogActivity entry = loginEntry();
		GoogleSignIn.setNextSignIn(new GoogleSignInAccount("g-nia", "Nia", "nia@example.com", null));
		click(entry, "eg_new_entry_login_gp_ll");
		finishSignIn(entry, Activity.RESULT_OK);
		String[] got = args(await("nativeOnLoginSuccess"));
		assertEquals("g-nia", server.lastRequest("uchannel/auth/login").get("user_data"));
		// Missing picture and gender come through as empty strings rather than being dropped, so
		// the argument positions stay fixed.
		assertEquals(Arrays.asList("true", "", "", "Nia"), Arrays.asList(got).subList(5, 9));
	}

	@Test
	public void aFailedOrCancelledFacebookLoginAnswersOnlyTheCallThatAskedForIt() throws Exception {
		ShareInfo link = share(AppConfig.shareLink, "https://game.example/e", "#play", null);
		InviteInfo invite = new InviteInfo();
		invite.setChannelName("Join me");
		InviteCallback callback = inviteCallback();
		// A cancelled login for social info, then for friends: each hears its cancel once.
		WELREVIO.getInstance().callSGMethod("getSocailInfo", null, generic(), "social");
		WELREVIO.getInstance().callSGMethod("getFriendInfo", null, generic(), "friends");
		GameStart.pump(50);
		assertEquals(Arrays.asList("1802 social Facebook login cancel for get socail info",
				"1902 friends Facebook login cancel for get friend info"), heard);

		// A login error, then a cancelled login, for a share and for an invite.
		heard.clear();
		// For a share, a login error answers 1600 and a cancel 1601; for an invite they answer
		// 1700 and 1701.
		LoginManager.setNextLoginError("network down");
		WELREVIO.getInstance().openSgShare(game, link, shareCallBack());
		GameStart.pump(50);
		WELREVIO.getInstance().openSgShare(game, link, shareCallBack());
		GameStart.pump(50);
		LoginManager.setNextLoginError("network down");
		WELREVIO.getInstance().invite(invite, callback);
		GameStart.pump(50);
		WELREVIO.getInstance().invite(invite, callback);
		GameStart.pump(50);
		assertEquals(Arrays.asList("fail 1600", "fail 1601", "1700 Facebook invite failed null", "1701  "), heard);
		// None of these failed logins reaches the engine's login failure callback.
		assertFalse(game.received.toString(), game.received.toString().contains("nativeOnLoginFailed"));
	}

	@Test
	public void friendInfoWithAFacebookTokenLackingTheFriendsListAsksForItFirst() throws Exception {
		WELREVIO.getInstance().setConfigProperties("SgNeedFacebookFriendsInfo=true");
		JSONObject pat = new JSONObject("{\"id\":\"fb-pat\",\"name\":\"Pat\"}");
		// The current token was granted only public_profile, without the friends permission.
		AccessToken.setCurrentAccessToken(new AccessToken(Collections.singleton("public_profile"), pat));
		GraphRequest.setFriends(new JSONArray("[{\"id\":\"f1\",\"name\":\"Fay\"}]"));
		// The scripted login answers the request for the missing permission, and the friends are
		// read after it.
		LoginManager.setNextLogin(pat);
		WELREVIO.getInstance().callSGMethod("getFriendInfo", null, generic(), "friends");
		GameStart.pump(50);

		assertEquals(2, heard.size());
		assertEquals("200 friends", heard.get(0));
		// Two entries again: the "code tag" line and the list with one friend.
		assertEquals(1, ((List<?>) heard.get(1)).size());
	}

	@Test
	public void aPhotoSharedBeforeAnyLinkShareGoesWithoutLinkAndHashtag() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A new Fb instance, separate from the shared one, is used for this single photo share.
		Fb fb = new Fb();
		fb.init(game);
		fb.sharePhoto(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), shareCallBack());
		Fb.getInstance().init(game);

		assertEquals(Arrays.asList("success 201"), heard);
		// The logged content has a null hashtag and a null URL for this photo.
		assertTrue(logs("ShareDialog").contains("show SharePhotoContent{hashtag=null, url=null, photos=[SharePhoto{4x4}]}"));
	}

	/** The login entry, as the engine's login opens it after a logout, with the agreement ticked. */
	private NewMainDialogActivity loginEntry() throws Exception {
		// Logging out first makes the following login open the entry dialog instead of logging in
		// with a stored token.
		call("AndroidThunkJava_Logout [\"\"]");
		call("AndroidThunkJava_Login [\"\"]");
		NewMainDialogActivity entry = dialog("Loginentry");
		((CheckBox) find(entry, "checkbox_login_agreement")).setChecked(true);
		return entry;
	}

	/** The bind page, as the engine's account association with no account opens it. */
	private NewMainDialogActivity bindPage() throws Exception {
		call("AndroidThunkJava_AssociaAccount [\"\"]");
		return dialog("Related");
	}

	private NewMainDialogActivity dialog(String action) {
		// Takes the next started activity, so this call must directly follow the engine call that
		// opened the page, with no other activity start in between.
		Intent started = shadowOf(game).getNextStartedActivity();
		// Checking the Action extra makes a wrong page fail here rather than later at a missing
		// button.
		assertEquals(action, started.getStringExtra("Action"));
		return Robolectric.buildActivity(NewMainDialogActivity.class, started).setup().get();
	}

	/** The Google sign-in screen the activity started answers with the result code; a cancelled screen sends no data. */
	private static void finishSignIn(Activity activity, int resultCode) {
		IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		// The test expects the sign-in screen to be started with request code 9001.
		assertEquals(9001, signIn.requestCode);
		// A cancelled result carries null data, as a dismissed screen would.
		shadowOf(activity).receiveResult(signIn.intent, resultCode, resultCode == Activity.RESULT_OK ? new Intent() : null);
	}

	/** The player picks the last row of the share list: the system chooser. */
	private static void chooseLastTarget() throws Exception {
		GameStart.pump(50);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks the last item, with the count taken from the dialog's list view.
		shadowOf(list).clickOnItem(list.getListView().getCount() - 1);
	}

	private File picture() throws Exception {
		// Writes a 4x4 PNG to the cache directory; every call overwrites the same file.
		File file = new File(game.getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * Any argument may be null; tests leave out what their share type does not use.
	 */
	private static ShareInfo share(String type, String url, String content, String picturePath) {
		ShareInfo info = new ShareInfo();
		info.setShareType(type);
		info.setShareLinkUrl(url);
		info.setShareContent(content);
		info.setSharePicturePath(picturePath);
		return info;
	}

	private ShareCallBack shareCallBack() {
		return new ShareCallBack() {
			@Override
			public void onShareSuccess(Object result) {
				// Appends "success " plus the result's text, for example "success 201".
				heard.add("success " + result);
			}

			@Override
			public void onShareFail(Object result) {
				heard.add("fail " + result);
			}
		};
	}

	/** Records "code tag" and, when it is not text, the data itself. */
	private InviteCallback inviteCallback() {
		return new InviteCallback() {
			@Override
			public void onInviteResult(int code, String msg, String data) {
				// An empty message and empty data give "1701  ", with two trailing spaces.
				heard.add(code + " " + msg + " " + data);
			}
		};
	}

	private SGGenericCallBack generic() {
		return new SGGenericCallBack() {
			@Override
			public void onSGGenericCallBack(int code, String tag, Object data) {
				// Text data stays in one entry; any other data is added as its own entry after
				// "code tag", so one call can give two entries.
				if (data instanceof String) {
					heard.add(code + " " + tag + " " + data);
				} else {
					heard.add(code + " " + tag);
					heard.add(data);
				}
			}
		};
	}

	private static android.view.View find(Activity activity, String name) {
		// Looks views up by resource name, so the tests follow the layout's ids without using the
		// R class.
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	private static void click(Activity activity, String name) {
		find(activity, name).performClick();
	}

	private String string(String name) {
		// Resolves the string by resource name in the game's package, as find does for views.
		return game.getString(game.getResources().getIdentifier(name, "string", game.getPackageName()));
	}

	/** The arguments of a received native call. */
	private static String[] args(String received) {
		// Takes the text between the first '(' and the last character and splits it on ", " with
		// limit -1, so trailing empty arguments are kept: "f(1, , )" gives ["1", "", ""].
		return received.substring(received.indexOf('(') + 1, received.length() - 1).split(", ", -1);
	}
}
