/*
 * Tests for the SDK's login dialog, run under Robolectric. Each test makes an engine call through
 * EngineTest's call, which starts NewMainDialogActivity from the game activity. open builds that
 * activity from the recorded intent, and the test then taps and fills views looked up by resource
 * name. Results are checked through the fragment shown in the login frame, the latest toast, the
 * requests the fake server recorded and the native callbacks returned by await. Before each test
 * the AccountStore singleton's account list is cleared, and after each test the static login flags
 * are reset, so no test inherits another's state.
 */
package com.welrevio.client.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrivel.ue4.EngineTest;
import com.welrevio.client.sdk.fragment.BandingEGAccountFragment;
import com.welrevio.client.sdk.fragment.FindPwdCodeFragment;
import com.welrevio.client.sdk.fragment.FindPwdStyleNewFragment;
import com.welrevio.client.sdk.fragment.FindResetPwdFragment;
import com.welrevio.client.sdk.fragment.LoginBandTipsFragment;
import com.welrevio.client.sdk.fragment.LoginEntryNewFragment;
import com.welrevio.client.sdk.fragment.LoginHadAccFragment;
import com.welrevio.client.sdk.fragment.LoginNewLoginFragment;
import com.welrevio.client.sdk.fragment.LoginRelateFragment;
import com.welrevio.client.sdk.fragment.RegNewFragment;
import com.welrevio.client.utils.SdkUtils;

import java.time.Duration;
import java.util.Map;

import app.account.sdk.auth.login.AccountStore;
import app.login.LoginStateManager;
import app.login.LoginMgr;
import app.login.LoginPrefs;
import app.welcome.WelcomeToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.start.GameStart;

/** The login dialog that the engine's Login and SwitchAccount open, driven by the player's taps. */
public class LoginDialogTest extends EngineTest {

	/**
	 * Counter appended after System.nanoTime in freshEmail, so two addresses made within the same
	 * clock reading still differ. It is static and keeps counting across tests.
	 */
	private static int seq;

	/**
	 * AccountStore is a singleton that outlives each test. Clearing it means the login screen's
	 * prefill and account list hold only what the running test saves.
	 */
	@Before
	public void forgetStoredAccounts() {
		AccountStore.getInstance().accountList.clear();
	}

	/**
	 * Resets the static flags and fields a flow may have changed, so a later test's dialog does
	 * not open in a state left by an earlier one.
	 */
	@After
	public void resetLoginState() {
		WelcomeToast.dismiss();
		LoginStateManager.getInstance().initialized = false;
		LoginMgr.getInstance().loginBlocked = false;
		LoginMgr.getInstance().guestBindPending = false;
		FindResetPwdFragment.pendingAccount = "";
	}

	private static String freshEmail() {
		return "ui" + System.nanoTime() + (++seq) + "@test.com";
	}

	/**
	 * Polls up to 200 times for the activity started from game, pumping 20 between polls, and
	 * fails if none appeared. The dialog is then built from that exact intent with setup, and
	 * pumping 50 lets work posted during setup run before the caller inspects the screen.
	 */
	private NewMainDialogActivity open(String engineCall) throws Exception {
		call(engineCall);
		Intent started = null;
		for (int i = 0; i < 200 && started == null; i++) {
			started = shadowOf(game).getNextStartedActivity();
			if (started == null) {
				GameStart.pump(20);
			}
		}
		assertNotNull("no dialog was started", started);
		NewMainDialogActivity dialog = Robolectric.buildActivity(NewMainDialogActivity.class, started).setup().get();
		GameStart.pump(50);
		return dialog;
	}

	/** SwitchAccount's entry with the agreement checked, then its account row: the login screen. */
	private NewMainDialogActivity openLogin() throws Exception {
		NewMainDialogActivity dialog = open("AndroidThunkJava_SwitchAccount [\"\"]");
		// The agreement must be checked before any row is tapped: without it a row only shows the
		// waiting dialog, as mistakesShowTheirMessageAndSendNothing checks.
		agree(dialog);
		click(dialog, "eg_new_entry_login_eg_ll");
		assertEquals(LoginNewLoginFragment.class, screen(dialog));
		return dialog;
	}

	/** A guest over the guest limit logs in with the engine's Login: the bind tips open. */
	private NewMainDialogActivity openBindTips() throws Exception {
		// The guest count is stored before the engine call, so it is already in place when the
		// dialog opens.
		LoginPrefs.setGuestLoginCount(game, 4);
		NewMainDialogActivity dialog = open("AndroidThunkJava_Login [\"\"]");
		assertEquals(LoginBandTipsFragment.class, screen(dialog));
		return dialog;
	}

	/**
	 * Resolves the id by name at runtime. getIdentifier gives 0 for an unknown name, findViewById
	 * then gives null, and the assertion fails with the misspelled name.
	 */
	private static View view(Activity activity, String name) {
		View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
		assertNotNull("no view " + name, view);
		return view;
	}

	/**
	 * Searches inside an adapter row rather than the activity and does not assert. The activity
	 * only supplies resources and the package name.
	 */
	private static View view(View row, Activity activity, String name) {
		return row.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	/**
	 * The pump after the click lets work the click posts, such as a fragment change, run before
	 * the caller checks the screen.
	 */
	private static void click(Activity activity, String name) throws Exception {
		view(activity, name).performClick();
		GameStart.pump(50);
	}

	/**
	 * Sets the text directly, without key events and without pumping.
	 */
	private static void type(Activity activity, String name, String text) {
		((EditText) view(activity, name)).setText(text);
	}

	/**
	 * Checks the box with setChecked rather than a click.
	 */
	private static void agree(Activity activity) {
		((CheckBox) view(activity, "checkbox_login_agreement")).setChecked(true);
	}

	/**
	 * Class of the fragment currently in the login frame, or null when the frame is empty. Tests
	 * compare it with the expected screen class.
	 */
	private static Class<?> screen(NewMainDialogActivity dialog) {
		Object fragment = dialog.getSupportFragmentManager().findFragmentById(
				dialog.getResources().getIdentifier("eg_new_account_login_frame", "id", dialog.getPackageName()));
		return fragment == null ? null : fragment.getClass();
	}

	/**
	 * Looks the string up by resource name, so assertions compare against the app's own text
	 * instead of literals.
	 */
	private static String string(String name) {
		Context context = RuntimeEnvironment.getApplication();
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	/**
	 * Polls up to 100 times, pumping 20 each time, until the latest toast shows the text. Only the
	 * latest toast counts, so a later toast hides an earlier one, and the final assert reports
	 * whichever toast is latest.
	 */
	private static void awaitToast(String text) throws Exception {
		for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			GameStart.pump(20);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** The text of the welcome banner in its own window, once its 500 ms delay has passed. */
	private String welcomeText() {
		// Idles the main looper 600 ms, past the banner's delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		WindowManager windowManager = (WindowManager) game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// The banner is added through the window manager rather than the activity's layout, so
		// each root view it holds is searched. The method returns null when none contains the text
		// view.
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
			View text = window.findViewById(game.getResources().getIdentifier("eg_user_welcome_text", "id", game.getPackageName()));
			if (text != null) {
				return ((TextView) text).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void entryShowsEveryRowAndItsCloseCancelsTheLogin() throws Exception {
		NewMainDialogActivity dialog = open("AndroidThunkJava_SwitchAccount [\"\"]");
		assertEquals(LoginEntryNewFragment.class, screen(dialog));
		// isShown is true only if the row and all its ancestors are visible.
		for (String row : new String[]{"eg_new_entry_login_fb_parent_ll", "eg_new_entry_login_gp_parent_ll",
				"ll_fenredor_login", "ll_guest_login"}) {
			assertTrue(row, view(dialog, row).isShown());
		}
		click(dialog, "eg_new_switch_login_entry_close");
		assertTrue(dialog.isFinishing());
		// Expected form of the cancel callback as await records it.
		assertEquals("nativeOnLoginCancel(1200, )", await("nativeOnLoginCancel"));
	}

	@Test
	public void guestRowLogsInAGuestAndClosesTheDialog() throws Exception {
		NewMainDialogActivity dialog = open("AndroidThunkJava_SwitchAccount [\"\"]");
		agree(dialog);
		click(dialog, "eg_new_entry_login_guest_ll");
		String success = await("nativeOnLoginSuccess");
		// In these tests guest logins are recorded with false at this position of the success
		// callback, and account logins with true.
		assertTrue(success, success.contains(", false,"));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void accountLoginClosesTheDialogWelcomesThePlayerAndReachesTheEngine() throws Exception {
		String email = freshEmail();
		server.addAccount(email, SdkUtils.md5("secret1"));
		NewMainDialogActivity dialog = openLogin();
		type(dialog, "eg_new_account_login_username", email);
		type(dialog, "eg_new_account_login_pwd", "secret1");
		click(dialog, "eg_new_account_login_eglogin");

		String success = await("nativeOnLoginSuccess");
		assertTrue(success, success.contains(", true,"));
		assertTrue(dialog.isFinishing());
		// Only the ending is checked. Whatever text comes before the welcome-back string is not.
		assertTrue(welcomeText().endsWith(string("eg_string_welcome_back")));
		assertEquals(email, AccountStore.getInstance().getCurrentAccount().username);
	}

	@Test
	public void aTypedPasswordOfEightAsterisksIsSentAsTyped() throws Exception {
		String email = freshEmail();
		// The password is the same text the login screen shows as a mask for a stored password.
		// Login succeeds only if the typed asterisks are hashed and sent as a real password.
		server.addAccount(email, SdkUtils.md5("********"));
		NewMainDialogActivity dialog = openLogin();
		type(dialog, "eg_new_account_login_username", email);
		type(dialog, "eg_new_account_login_pwd", "********");
		click(dialog, "eg_new_account_login_eglogin");

		String success = await("nativeOnLoginSuccess");
		assertTrue(success, success.contains(", true,"));
		assertEquals(email, server.lastRequest("uout/auth/email").get("email"));
	}

	@Test
	public void storedAccountsArePickedAndDeletedFromTheList() throws Exception {
		String kept = freshEmail();
		String deleted = freshEmail();
		server.addAccount(kept, SdkUtils.md5("secret1"));
		// Saved in the order kept, then deleted, so deleted is the newest and is the one
		// prefilled.
		for (String email : new String[]{kept, deleted}) {
			AccountStore.AccountInfo info = new AccountStore.AccountInfo();
			info.username = email;
			info.password = SdkUtils.md5("secret1");
			AccountStore.getInstance().saveAccount(info);
		}
		NewMainDialogActivity dialog = openLogin();
		// The newest account is filled in, its password masked.
		assertEquals(deleted, ((EditText) view(dialog, "eg_new_account_login_username")).getText().toString());
		assertEquals("********", ((EditText) view(dialog, "eg_new_account_login_pwd")).getText().toString());

		click(dialog, "eg_new_egaccount_list_image_btn");
		// The stored accounts open in a popup whose content is a ListView.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the newest account, deleted. Its close button removes it from the store, and
		// the prefs slots shift: slot 0 then holds kept and slot 1 is empty.
		view(list.getAdapter().getView(0, null, list), dialog, "eg_new_login_list_close_ib").performClick();
		assertEquals(1, AccountStore.getInstance().accountList.size());
		assertEquals(kept, LoginPrefs.getAccount(game, 0));
		assertEquals("", LoginPrefs.getAccount(game, 1));

		// The row is rebuilt after the removal, so row 0 is now kept.
		view(list.getAdapter().getView(0, null, list), dialog, "eg_new_login_list_account_tv").performClick();
		assertEquals(kept, ((EditText) view(dialog, "eg_new_account_login_username")).getText().toString());
		assertEquals("********", ((EditText) view(dialog, "eg_new_account_login_pwd")).getText().toString());
		click(dialog, "eg_new_account_login_eglogin");
		await("nativeOnLoginSuccess");
		// The stored hash is sent, not a hash of the "********" mask shown in the field.
		assertEquals(SdkUtils.md5("secret1"), server.lastRequest("uout/auth/email").get("password"));
		assertEquals(kept, server.lastRequest("uout/auth/email").get("email"));
	}

	@Test
	public void registerFromTheLoginTabsLogsInTheNewAccount() throws Exception {
		String email = freshEmail();
		NewMainDialogActivity dialog = openLogin();
		click(dialog, "eg_new_fragment_header_right_btn");
		assertEquals(RegNewFragment.class, screen(dialog));
		type(dialog, "eg_reg_et_input_username", email);
		type(dialog, "eg_reg_et_input_pwd", "secret1");
		click(dialog, "eg_reg_btn_register");

		String success = await("nativeOnLoginSuccess");
		assertTrue(success, success.contains(", true,"));
		// Registration sends the MD5 of the password, not the plain text.
		assertEquals(SdkUtils.md5("secret1"), server.lastRequest("uout/auth/regist").get("password"));
		assertTrue(dialog.isFinishing());
		assertEquals(email, AccountStore.getInstance().getCurrentAccount().username);
	}

	@Test
	public void forgottenPasswordIsResetThroughTheCodeAndLoginOpensAgain() throws Exception {
		String email = freshEmail();
		server.addAccount(email, SdkUtils.md5("secret1"));
		NewMainDialogActivity dialog = openLogin();
		type(dialog, "eg_new_account_login_username", email);
		click(dialog, "eg_new_account_login_forgetpwd");
		assertEquals(FindPwdStyleNewFragment.class, screen(dialog));
		click(dialog, "eg_new_find_pwd_style_phone_btn");
		assertEquals(FindPwdCodeFragment.class, screen(dialog));
		click(dialog, "eg_new_find_pwd_code_send_btn");
		awaitToast(string("eg_new_find_pwd_yzm_sent_tips"));
		// The code as the fake server recorded it for this address.
		String code = server.lastCaptcha(email);

		// A wrong code is refused: the screen stays and the password is not reset.
		Map<String, String> lastReset = server.lastRequest("uout/auth/reset_pw");
		// Picks a wrong code that is guaranteed to differ: "111111" if the real code is "000000",
		// else "000000".
		type(dialog, "eg_new_find_pwd_code_et", code.equals("000000") ? "111111" : "000000");
		click(dialog, "eg_new_find_pwd_code_next_btn");
		awaitToast(string("eg_new_find_pwd_yzm_isvalid_tips"));
		assertEquals(FindPwdCodeFragment.class, screen(dialog));
		assertSame(lastReset, server.lastRequest("uout/auth/reset_pw"));

		GameStart.pump(1500); // a button takes one tap in 1.5 s
		type(dialog, "eg_new_find_pwd_code_et", code);
		click(dialog, "eg_new_find_pwd_code_next_btn");
		// The code check goes to the server, so the test polls until the reset screen appears.
		for (int i = 0; i < 100 && screen(dialog) != FindResetPwdFragment.class; i++) {
			GameStart.pump(20);
		}
		assertEquals(FindResetPwdFragment.class, screen(dialog));
		type(dialog, "eg_new_input_pwd_new_et", "secret1");
		type(dialog, "eg_new_input_pwd_confirm_et", "secret2");
		click(dialog, "eg_new_change_pwd_btn");
		// The new password and its confirmation differ, so the tip toast appears at once, with no
		// request.
		assertEquals(string("eg_new_string_user_phone_tip2"), ShadowToast.getTextOfLatestToast());
		// Waits out the one-tap-per-1.5 s limit again before the second tap on the same button.
		GameStart.pump(1500);
		type(dialog, "eg_new_input_pwd_new_et", "secret2");
		type(dialog, "eg_new_input_pwd_confirm_et", "secret2");
		click(dialog, "eg_new_change_pwd_btn");
		for (int i = 0; i < 100 && screen(dialog) != LoginNewLoginFragment.class; i++) {
			GameStart.pump(20);
		}
		assertEquals(LoginNewLoginFragment.class, screen(dialog));
		assertEquals(string("eg_new_reset_pwd_success_tips"), ShadowToast.getTextOfLatestToast());
		Map<String, String> reset = server.lastRequest("uout/auth/reset_pw");
		// The reset request carries the e-mail as uid and the MD5 of the new password.
		assertEquals(email, reset.get("uid"));
		assertEquals(SdkUtils.md5("secret2"), reset.get("new_pw"));

		// The e-mail way leads to the same screen; back twice returns to the login.
		click(dialog, "eg_new_account_login_forgetpwd");
		click(dialog, "eg_new_find_pwd_style_email_btn");
		assertEquals(FindPwdCodeFragment.class, screen(dialog));
		click(dialog, "eg_new_find_pwd_code_back_btn");
		assertEquals(FindPwdStyleNewFragment.class, screen(dialog));
		click(dialog, "eg_new_find_pwd_style_back_btn");
		assertEquals(LoginNewLoginFragment.class, screen(dialog));
	}

	@Test
	public void mistakesShowTheirMessageAndSendNothing() throws Exception {
		// Snapshots taken before any tap, so the assertSame checks at the end prove none of these
		// endpoints received a request.
		Map<String, String> lastRegister = server.lastRequest("uout/auth/regist");
		Map<String, String> lastSend = server.lastRequest("uout/auth/send_code");
		Map<String, String> lastCheck = server.lastRequest("uout/auth/check_code");
		Map<String, String> lastLookup = server.lastRequest("uout/info/new_relate_type");
		NewMainDialogActivity dialog = open("AndroidThunkJava_SwitchAccount [\"\"]");
		// Without the agreement a row only shows the waiting dialog.
		click(dialog, "eg_new_entry_login_guest_ll");
		// The waiting dialog shows, and the entry screen stays.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		assertEquals(LoginEntryNewFragment.class, screen(dialog));

		agree(dialog);
		click(dialog, "eg_new_entry_login_eg_ll");
		click(dialog, "eg_new_fragment_header_right_btn");
		// An empty name is refused before a short password is checked.
		type(dialog, "eg_reg_et_input_username", "");
		type(dialog, "eg_reg_et_input_pwd", "secret1");
		click(dialog, "eg_reg_btn_register");
		assertEquals(string("eg_string_user_hint_name_empty"), ShadowToast.getTextOfLatestToast());

		click(dialog, "eg_new_fragment_header_right_btn");
		type(dialog, "eg_reg_et_input_username", freshEmail());
		// A five-character password is refused as short, while "secret1", seven characters, is
		// accepted elsewhere.
		type(dialog, "eg_reg_et_input_pwd", "12345");
		click(dialog, "eg_reg_btn_register");
		assertEquals(string("eg_string_user_hint_pwd_short"), ShadowToast.getTextOfLatestToast());

		// The left header button leaves registration for the login screen, where the
		// forgotten-password link lives.
		click(dialog, "eg_new_fragment_header_left_btn");
		click(dialog, "eg_new_account_login_forgetpwd");
		click(dialog, "eg_new_find_pwd_style_phone_btn");
		type(dialog, "eg_new_find_pwd_code_account_et", "");
		click(dialog, "eg_new_find_pwd_code_send_btn");
		assertEquals(string("eg_new_find_pwd_email_empty_tips"), ShadowToast.getTextOfLatestToast());
		type(dialog, "eg_new_find_pwd_code_account_et", freshEmail());
		// Next with an empty code field gives its own toast.
		click(dialog, "eg_new_find_pwd_code_next_btn");
		assertEquals(string("eg_new_find_pwd_yzm_empty_tips"), ShadowToast.getTextOfLatestToast());

		// Gives any late request time to be recorded before the comparisons.
		GameStart.pump(200);
		assertSame(lastRegister, server.lastRequest("uout/auth/regist"));
		assertSame(lastSend, server.lastRequest("uout/auth/send_code"));
		assertSame(lastCheck, server.lastRequest("uout/auth/check_code"));
		assertSame(lastLookup, server.lastRequest("uout/info/new_relate_type"));
		// No mistake closes the dialog.
		assertFalse(dialog.isFinishing());
	}

	@Test
	public void bindTipsLetTheGuestPlayOn() throws Exception {
		NewMainDialogActivity dialog = openBindTips();
		click(dialog, "eg_new_login_bind_tip_guest_login");
		String success = await("nativeOnLoginSuccess");
		assertTrue(success, success.contains(", false,"));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void relatedPageSwitchesToAnAlreadyLinkedAccount() throws Exception {
		String email = freshEmail();
		server.addAccount(email, SdkUtils.md5("secret1"));
		NewMainDialogActivity dialog = openBindTips();
		// The relate page opens; its back button returns to the bind tips before the page is
		// opened again.
		click(dialog, "eg_new_login_bind_tip_relate_btn");
		assertEquals(LoginRelateFragment.class, screen(dialog));
		click(dialog, "eg_new_releate_login_back");
		assertEquals(LoginBandTipsFragment.class, screen(dialog));
		click(dialog, "eg_new_login_bind_tip_relate_btn");

		click(dialog, "eg_new_account_relate_aleady_has");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameStart.pump(50);
		assertEquals(LoginHadAccFragment.class, screen(dialog));
		// From the linked-account screen the account row opens the ordinary login screen.
		click(dialog, "eg_new_entry_login_eg_ll");
		assertEquals(LoginNewLoginFragment.class, screen(dialog));
		// Back from this login returns to the linked-account screen.
		click(dialog, "eg_new_login_back_btn");
		assertEquals(LoginHadAccFragment.class, screen(dialog));
		click(dialog, "eg_new_entry_login_eg_ll");
		type(dialog, "eg_new_account_login_username", email);
		type(dialog, "eg_new_account_login_pwd", "secret1");
		click(dialog, "eg_new_account_login_eglogin");

		String success = await("nativeOnLoginSuccess");
		assertTrue(success, success.contains(", true,"));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void relatedPageBindsTheGuestToAnEgAccount() throws Exception {
		String email = freshEmail();
		NewMainDialogActivity dialog = openBindTips();
		click(dialog, "eg_new_login_bind_tip_relate_btn");
		// From the relate page the same row id opens the binding screen instead of the login
		// screen.
		click(dialog, "eg_new_entry_login_eg_ll");
		assertEquals(BandingEGAccountFragment.class, screen(dialog));
		type(dialog, "eg_new_pay_reg_banding_account_et", email);
		type(dialog, "eg_new_pay_reg_banding_input_pwd_et", "secret1");
		click(dialog, "eg_new_pay_reg_or_banding_btn");

		String success = await("nativeOnLoginSuccess");
		assertTrue(success, success.contains(", true,"));
		// The binding request carries the typed e-mail.
		assertEquals(email, server.lastRequest("uout/new_relate/email").get("email"));
		assertTrue(dialog.isFinishing());
	}
}
