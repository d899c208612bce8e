/*
 * Drives the account screens under Robolectric against the stub server set up in AppTest. Each
 * test types into fields and clicks, lets posted work and AsyncTasks finish through idle, and then
 * checks toasts, the next started screen, the default prefs, the TblUserDetail row and the
 * server's user record. Tests that need an existing account call signUp first. offline() clears
 * the shadow network so that sign-in and password checks run against the locally stored hash.
 * reset puts back the static role and help flag after each test, because those statics outlive a
 * single test.
 */
package com.talrivan.warrantyist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivan.warrantyist.classes.ClsUserDetail;
import com.talrivan.warrantyist.database.DataBaseHelper;
import com.talrivan.warrantyist.database.TblUserDetailAdapter;
import com.talrivan.warrantyist.utilities.ConstantsCls;

/** The account jobs: sign up, sign in online and offline, forgot and change passcode, different user, help, sign out. */
public class AccountTest extends AppTest {

	/**
	 * Runs before each test and grants READ_PHONE_STATE to the shadow application, so screens that
	 * check this permission find it granted.
	 */
	@Before
	public void phone() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * ConstantsCls fields are static and persist across tests in one JVM. Role goes back to super
	 * user, which settingsRow needs for the full Settings list, and isHelp goes back to false
	 * after the help test sets it.
	 */
	@After
	public void reset() {
		ConstantsCls.Role = ConstantsCls.wSUPER_USER;
		ConstantsCls.isHelp = false;
	}

	/**
	 * setup runs create, start and resume with no extras, so the screen reads only stored state
	 * such as prefs and tables.
	 */
	static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs what the click posted or started, such as server calls in AsyncTasks, so the
		// asserts see the finished result.
		idle(0);
	}

	/**
	 * Gives the class name of the next started screen, or null if none was started. Each call
	 * takes one intent off the shadow queue, so a second call returns the one after it.
	 */
	static String next(Activity a) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static ClsUserDetail stored() {
		TblUserDetailAdapter adapter = new TblUserDetailAdapter(RuntimeEnvironment.getApplication()).open();
		// Uses the User_ID that signUp or the sign-up screen saved. The key defaults to an empty
		// string when it is missing.
		ClsUserDetail detail = adapter.GetUserDetail(prefs().getString("User_ID", ""));
		adapter.close();
		return detail;
	}

	static long rows(String table) {
		return DatabaseUtils.queryNumEntries(new DataBaseHelper(RuntimeEnvironment.getApplication())
				.getReadableDatabase(), table);
	}

	/** A licence with a calendar event, as the wipes must erase both. */
	static void licenceWithEvent() {
		// Writes the row straight into TblLicense. assertWiped then expects the calendar event
		// with id 77 from this value to be deleted.
		new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
				"INSERT INTO TblLicense(licenceId, calendarEvent_id) VALUES ('9', '77----78')");
	}

	static void assertWiped() {
		// The default is true, so a missing key fails the check. A wipe must write false
		// explicitly.
		assertFalse(prefs().getBoolean("registered", true));
		assertEquals(0, rows("TblLicense"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getDeletedUris()
				.contains(Uri.parse("content://com.android.calendar/events/77")));
	}

	/** Clicks the Settings row at this position (Role 0: the full list). */
	static SettingsActivity settingsRow(int position) {
		SettingsActivity settings = open(SettingsActivity.class);
		ListView list = (ListView) settings.findViewById(R.id.listView);
		// Builds the row's view from the adapter and clicks its setting_option view, without
		// needing the ListView laid out. idle lets the click finish before the caller reads the
		// next screen.
		list.getAdapter().getView(position, null, list).findViewById(R.id.setting_option).performClick();
		idle(0);
		return settings;
	}

	@Test
	public void signUpThenSignInWithThePasscodeAndTheRoleFromTheReply() {
		// nanoTime keeps the email unique, because one server serves every test in the JVM.
		String email = "ann" + System.nanoTime() + "@mail.example";
		SignUpActivity up = open(SignUpActivity.class);
		type(up, R.id.email_box, email);
		type(up, R.id.passwrd_box, PASSWORD);
		// Name is still empty, so its check fires before the email check.
		click(up, R.id.btnSubmit);
		assertEquals(up.getString(R.string.alert_enter_name), ShadowToast.getTextOfLatestToast());
		type(up, R.id.name_box, "Ann");
		type(up, R.id.email_box, "ann@");
		click(up, R.id.btnSubmit);
		assertEquals(up.getString(R.string.alert_invalid_email), ShadowToast.getTextOfLatestToast());
		// The malformed email is rejected on the phone and never reaches the server.
		assertNull(server.find("user", "email", "ann@"));
		type(up, R.id.email_box, email);
		click(up, R.id.btnSubmit);
		assertEquals(HomeActivity.class.getName(), next(up));

		Map<String, String> user = server.find("user", "email", email);
		assertEquals(PASSWORD, user.get("password"));
		assertTrue(prefs().getBoolean("registered", false));
		assertEquals(user.get("userid"), prefs().getString("User_ID", ""));
		assertEquals(email, stored().getUserEmail());
		// signUp stores a hash of the passcode, never the typed passcode itself.
		assertFalse(stored().getUserPassword().contains(PASSWORD));

		// The sign-in reply then carries role 2, and the test expects it saved in prefs as
		// wSUBSCRIBER.
		user.put("role", "2");
		SignInActivity in = open(SignInActivity.class);
		// The greeting uses the name "Ann" stored by the sign-up earlier in this test.
		assertEquals("As Ann", ((TextView) in.findViewById(R.id.signInName)).getText().toString());
		type(in, R.id.passwrd, "wrong12");
		click(in, R.id.arrowImg);
		// This message comes from the online check, unlike the offline "Incorrect Password".
		assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
		assertNull(next(in));
		type(in, R.id.passwrd, PASSWORD);
		click(in, R.id.arrowImg);
		assertEquals(HomeActivity.class.getName(), next(in));
		assertEquals(ConstantsCls.wSUBSCRIBER, prefs().getInt("role", -1));
		assertFalse(stored().getUserPassword().contains(PASSWORD));
	}

	@Test
	public void signInOfflineChecksTheStoredPasscode() {
		signUp();
		offline();
		SignInActivity in = open(SignInActivity.class);
		type(in, R.id.passwrd, "wrong12");
		click(in, R.id.arrowImg);
		// With no network the passcode is compared to the stored hash, and the toast text differs
		// from the server's.
		assertEquals("Incorrect Password", ShadowToast.getTextOfLatestToast());
		assertNull(next(in));
		type(in, R.id.passwrd, PASSWORD);
		click(in, R.id.arrowImg);
		assertEquals(HomeActivity.class.getName(), next(in));
	}

	@Test
	public void forgotPasscodeSendsTheStoredEmail() {
		Map<String, String> user = signUp();
		SignInActivity in = open(SignInActivity.class);
		click(in, R.id.forgotPasswrdTxt1);
		assertEquals(ForgotPassword.class.getName(), next(in));
		ForgotPassword forgot = open(ForgotPassword.class);
		// Nothing is typed on this screen: the reset goes to the email stored at sign-up.
		click(forgot, R.id.btnSubmit);
		assertEquals("A password reset mail was sent to " + user.get("email"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changePasscodeChecksTheOldOne() {
		Map<String, String> user = signUp();
		assertEquals(Change_Password_Activity.class.getName(), next(settingsRow(1)));
		Change_Password_Activity change = open(Change_Password_Activity.class);
		type(change, R.id.edtOldPassword, "wrong12");
		type(change, R.id.edtNewPassword, "newpass");
		type(change, R.id.edtConfirmPassword, "newpass");
		click(change, R.id.btnSave);
		// The old passcode is checked first against the local hash, before any server call.
		assertEquals("Old passcode did not match", ShadowToast.getTextOfLatestToast());
		type(change, R.id.edtOldPassword, PASSWORD);
		// The local check now passes but the server rejects the old passcode. The progress bar
		// must hide again and the screen stay open.
		user.put("password", "fromanotherphone");
		click(change, R.id.btnSave);
		assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, change.findViewById(R.id.progressBar).getVisibility());
		assertFalse(change.isFinishing());
		user.put("password", PASSWORD);
		click(change, R.id.btnSave);
		assertEquals("Passcode changed successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		assertFalse(stored().getUserPassword().contains("newpass"));
		assertEquals("newpass", user.get("password"));
		// A successful offline sign-in with the new passcode shows that the local hash was
		// replaced as well.
		offline();
		SignInActivity in = open(SignInActivity.class);
		type(in, R.id.passwrd, "newpass");
		click(in, R.id.arrowImg);
		assertEquals(HomeActivity.class.getName(), next(in));
	}

	@Test
	public void differentUserErasesTheLocalDataAndGoesToSignUp() {
		signUp();
		licenceWithEvent();
		SignInActivity in = open(SignInActivity.class);
		click(in, R.id.differentUsr);
		assertEquals(View.VISIBLE, in.findViewById(R.id.deleteView).getVisibility());
		// The confirm dialog blurs a screenshot behind it, and that file must not appear in shared
		// storage.
		assertNoSharedSnapshot();
		click(in, R.id.btnYesDelete);
		assertEquals(SignUpActivity.class.getName(), next(in));
		assertWiped();
	}

	@Test
	public void helpOpensTheIntroThatOnlyCloses() {
		assertEquals(LauncherActivity.class.getName(), next(settingsRow(2)));
		assertTrue(ConstantsCls.isHelp);
		LauncherActivity intro = open(LauncherActivity.class);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
		// Jumps to the third page without animation, then checks every built page for the start
		// button.
		pager.setCurrentItem(2, false);
		idle(0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			assertFalse(pager.getChildAt(i).findViewById(R.id.start_btn).isShown());
		}
		// In help mode the close icon finishes the intro, starts no screen and clears isHelp.
		pager.getChildAt(0).findViewById(R.id.closeIcon).performClick();
		assertTrue(intro.isFinishing());
		assertNull(next(intro));
		assertFalse(ConstantsCls.isHelp);
	}

	@Test
	public void signOutErasesTheLocalDataAndAnAccountSignsBackIn() {
		Map<String, String> user = signUp();
		licenceWithEvent();
		// Row 8 opens the sign-out confirmation on the same Settings screen.
		SettingsActivity settings = settingsRow(8);
		assertNoSharedSnapshot();
		click(settings, R.id.btnYesDelete);
		assertEquals(SignUpActivity.class.getName(), next(settings));
		assertWiped();

		SignUpActivity up = open(SignUpActivity.class);
		((TextView) up.findViewById(R.id.alreadyUserChkBox)).performClick();
		// The checkbox switches the form to sign-in with an existing account, so only email and
		// passcode are typed. The same userid must come back into prefs.
		type(up, R.id.email_box, user.get("email"));
		type(up, R.id.passwrd_box, PASSWORD);
		click(up, R.id.btnSubmit);
		assertEquals(HomeActivity.class.getName(), next(up));
		assertTrue(prefs().getBoolean("registered", false));
		assertEquals(user.get("userid"), prefs().getString("User_ID", ""));
	}
}
