package com.talrivan.warrantyist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.PopupMenu;

import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.classes.ClsUserDetail;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblUserDetailAdapter;
import com.talrivan.warrantyist.stub.StubServer;
import com.talrivan.warrantyist.utilities.SyncOfflineDataAsync;
import com.talrivan.warrantyist.utilities.Utility;

/**
 * Base of the app tests: Robolectric, one stand-in web server per JVM reached through Java's proxy
 * settings, the network connected, and AsyncTasks held until idle() runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public static final String PASSWORD = "secret1";
	protected static StubServer server;
	static final PausedExecutorService TASKS = new PausedExecutorService();

	@BeforeClass
	public static void startServer() throws IOException {
		if (server == null) {
			server = new StubServer();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("http.nonProxyHosts", "");
	}

	@Before
	public void online() {
		ShadowPausedAsyncTask.overrideExecutor(TASKS);
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	protected static void offline() {
		network(null);
	}

	static void network(NetworkInfo info) {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** Moves the clock on by millis, then runs the main looper and the AsyncTasks until both are idle. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (TASKS.runAll() > 0);
	}

	/**
	 * Registers a new user with the server and leaves what sign-up leaves: the default prefs "registered",
	 * "User_ID", "userName" and a TblUserDetail row. Returns the server's user record.
	 */
	protected static Map<String, String> signUp() {
		String email = "user" + System.nanoTime() + "@mail.example";
		server.call("registration", "name", "Tester", "email", email, "password", PASSWORD, "device_name",
				Build.MODEL, "device_os", "Android");
		Map<String, String> user = server.find("user", "email", email);
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("registered", true)
				.putString("User_ID", user.get("userid")).putString("userName", "Tester").commit();
		ClsUserDetail detail = new ClsUserDetail();
		detail.setUserID(user.get("userid"));
		detail.setUserName("Tester");
		detail.setUserEmail(email);
		detail.setUserPassword(Utility.hashPassword(user.get("userid"), PASSWORD));
		TblUserDetailAdapter adapter = new TblUserDetailAdapter(app).open();
		adapter.SaveUserDeatil(detail);
		adapter.close();
		return user;
	}

	/** The screenshot blurred behind a dialog is kept in the app's cache, not in shared storage. */
	static void assertNoSharedSnapshot() {
		assertFalse(new File(Environment.getExternalStorageDirectory(), "snapImage.jpeg").exists());
	}

	/** Runs the offline sync, then the tasks it starts. */
	static void sync() {
		new SyncOfflineDataAsync(RuntimeEnvironment.getApplication(), null).execute();
		idle(0);
	}

	static String date(int months, String pattern) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MONTH, months);
		return new SimpleDateFormat(pattern).format(day.getTime());
	}

	/** The module and type of the TblOffline entry queued for the id, or null. */
	static String queued(String id) {
		TblClsOffline t = new TblClsOffline(RuntimeEnvironment.getApplication());
		t.open();
		ClsOffline o = t.checkRecordExist(id) ? t.GetOfflineByID(id) : null;
		t.close();
		return o == null ? null : o.getModule() + " " + o.getService_type();
	}

	/** The intent of the next screen started from a, checked to open the expected one. */
	static Intent nextIntent(Activity a, Class<?> expected) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, nextIntent(from, type)).setup().get();
	}

	/** Picks the sort menu's item at index (0 category, 1 product, 2 status). */
	static void sortBy(Activity a, int index) {
		a.findViewById(R.id.sortByBtn).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
	}
}
