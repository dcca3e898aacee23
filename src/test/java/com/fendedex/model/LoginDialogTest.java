/*
 * Drives the login dialog that MainActivity.sdkLogin opens, working only through its views: the
 * register checks, the server's refusals with their codes, a network failure, the saved account
 * offered again, and the cancel button. logsIn and refused clear the UnityPlayer message log
 * before clicking, then wait up to 10 s. Success means a Platform.Android_login message with the
 * current unid and the dialog closed; refusal means the expected toast with the dialog still up
 * and no login message. Tests that need an existing account first register one through the same
 * dialog.
 */
package com.fendedex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.dr.mhly.MainActivity;
import com.dr.mhly.host.Host;
import com.fendedex.sdk.r.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The game's login (MainActivity.sdkLogin -> AppUtils.startLogin) driven through SdkDialog's views. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

	/**
	 * The order matters: fill pairs these ids with its texts by index, so forms give username,
	 * password, repeated password and email in that order.
	 */
	private static final int[] REG_FIELDS = {R.id.reg_username_edit, R.id.reg_password_edit, R.id.reg_password_edit_2, R.id.reg_email_edit};

	/**
	 * Account first, then password.
	 */
	private static final int[] LOGIN_FIELDS = {R.id.login_account_edit, R.id.login_password_edit};

	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = Host.start();
	}

	private Dialog open() {
		activity.sdkLogin();
		return ShadowDialog.getLatestDialog();
	}

	private Dialog registerPage() {
		Dialog dialog = open();
		dialog.findViewById(R.id.register_button).performClick();
		return dialog;
	}

	private static void fill(Dialog dialog, int[] ids, String... texts) {
		// texts must have at least as many entries as ids, or an ArrayIndexOutOfBoundsException
		// ends the test.
		for (int i = 0; i < ids.length; i++) {
			((EditText) dialog.findViewById(ids[i])).setText(texts[i]);
		}
	}

	private static String text(Dialog dialog, int id) {
		return ((EditText) dialog.findViewById(id)).getText().toString();
	}

	private static boolean gameLoggedIn() {
		// Built from the unid read at check time, so a login message that carries an older unid
		// does not count.
		return UnityPlayer.messages.toString().contains("Platform.Android_login(" + AppUtils.getUnid() + ")");
	}

	/** Clicks the view; says whether the game was handed the saved unid and the dialog closed. */
	private static boolean logsIn(Dialog dialog, int id) throws InterruptedException {
		UnityPlayer.messages.clear();
		dialog.findViewById(id).performClick();
		// The unid is checked for null first, since a null unid would otherwise be matched against
		// the text null.
		return Host.await(() -> AppUtils.getUnid() != null && gameLoggedIn(), 10000) && !dialog.isShowing();
	}

	/** Clicks the view; says whether the message was toasted while the dialog stayed up and the game got no login. */
	private static boolean refused(Dialog dialog, int id, String message) throws InterruptedException {
		UnityPlayer.messages.clear();
		// The toast log is reset so that only a toast from this click can match.
		ShadowToast.reset();
		dialog.findViewById(id).performClick();
		return Host.await(() -> message.equals(ShadowToast.getTextOfLatestToast()), 10000) && dialog.isShowing()
				&& !UnityPlayer.messages.toString().contains("Android_login");
	}

	private boolean register(String accountId, String pwd) throws InterruptedException {
		Dialog dialog = registerPage();
		// An empty email passes the register checks, while the last form below shows a malformed
		// email being refused.
		fill(dialog, REG_FIELDS, accountId, pwd, pwd, "");
		return logsIn(dialog, R.id.signup_button);
	}

	@Test
	public void debugStartLoginToastsAndShowsTheDialog() throws Exception {
		// Debug is switched off straight after open(), which has already produced the toast and
		// dialog, so later tests do not run with it on.
		AppUtils.setDebugable(true);
		Dialog dialog = open();
		AppUtils.setDebugable(false);
		assertEquals(activity.getString(R.string.debug_login), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void registerChecksShowTheirMessages() throws Exception {
		Dialog dialog = registerPage();
		// Each form pairs with the message at the same index: an empty username, an empty
		// password, player#1 drawing accountid_size, a five-character password, passwords that
		// differ, and an email the format check rejects. The dialog is reused, so each refusal
		// must leave it open for the next form.
		String[][] forms = {{"", "secret1", "secret1", ""}, {"player1", "", "", ""}, {"player#1", "secret1", "secret1", ""},
				{"player1", "12345", "12345", ""}, {"player1", "secret1", "secret2", ""}, {"player1", "secret1", "secret1", "player1@mail"}};
		int[] messages = {R.string.login_empty, R.string.login_empty, R.string.accountid_size, R.string.pwd_size,
				R.string.pwd_not_the_same, R.string.email_format_error};
		for (int i = 0; i < forms.length; i++) {
			fill(dialog, REG_FIELDS, forms[i]);
			assertTrue(forms[i][0], refused(dialog, R.id.signup_button, activity.getString(messages[i])));
		}
	}

	@Test
	public void takenAccountIdShowsTheServersMessage() throws Exception {
		assertTrue(register("taken-id", "secret1"));
		Dialog dialog = registerPage();
		fill(dialog, REG_FIELDS, "taken-id", "secret2", "secret2", "");
		// A refusal from the server is toasted as the localized message followed by its code in
		// parentheses, 1002 here.
		assertTrue(refused(dialog, R.id.signup_button, activity.getString(R.string.CODE_ACCOUNT_EXISTS) + "(1002)"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		assertTrue(register("wrong_pwd", "secret1"));
		Dialog dialog = open();
		fill(dialog, LOGIN_FIELDS, "wrong_pwd", "secret9");
		// The same format as above, with code 1003.
		assertTrue(refused(dialog, R.id.login_button, activity.getString(R.string.CODE_PASSWORD_ERROR) + "(1003)"));
	}

	@Test
	public void accountLoginShowsEmptyFieldsAndNetworkFailure() throws Exception {
		Dialog dialog = open();
		fill(dialog, LOGIN_FIELDS, "someone", "");
		assertTrue(refused(dialog, R.id.login_button, activity.getString(R.string.login_empty)));
		// Pointing AppUtils at a path the test server does not answer turns the login into a
		// network failure.
		AppUtils.changeServer(Host.server().url() + "/gone");
		fill(dialog, LOGIN_FIELDS, "someone", "secret1");
		assertTrue(refused(dialog, R.id.login_button, activity.getString(R.string.network_fail)));
	}

	@Test
	public void registeredAccountIsOfferedNextTimeAndLogsIn() throws Exception {
		assertTrue(register("saved_player", "secret1"));
		String unid = AppUtils.getUnid();
		Dialog dialog = open();
		// The fields come back filled with the registered account and password, and logging in
		// keeps the unid from registration.
		assertEquals("saved_player", text(dialog, R.id.login_account_edit));
		assertEquals("secret1", text(dialog, R.id.login_password_edit));
		assertTrue(logsIn(dialog, R.id.login_button));
		assertEquals(unid, AppUtils.getUnid());
	}

	@Test
	public void cancelOnTheRegisterPageReturnsToLoginPage() {
		Dialog dialog = registerPage();
		dialog.findViewById(R.id.cannel_login).performClick();
		// The register fields are gone from the dialog and the login button is back, while the
		// dialog stays open.
		assertNull(dialog.findViewById(R.id.reg_username_edit));
		assertNotNull(dialog.findViewById(R.id.login_button));
		assertTrue(dialog.isShowing());
	}
}
