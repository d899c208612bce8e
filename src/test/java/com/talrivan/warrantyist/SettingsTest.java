/*
 * Robolectric tests for the settings area: manual sync of queued warranty, AMC and license
 * records, the role-dependent settings list, data export, the users list with search and role
 * change, inviting a user, device management and the bundled HTML pages. Helpers seed the local
 * tables and the offline queue, open activities and find list rows by the text they show. The
 * tests then click views and compare the stub server's rows, toasts and started intents with what
 * is expected. ConstantsCls.Role is static state that some tests change, so it is reset after each
 * test.
 */
package com.talrivan.warrantyist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.talrivan.warrantyist.classes.ClsAMC;
import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.classes.ClsUsers;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.DataBaseHelper;
import com.talrivan.warrantyist.database.TblAmcAdapter;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblDeviceAdapter;
import com.talrivan.warrantyist.database.TblUserAdapter;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;
import com.talrivan.warrantyist.stub.StubServer;
import com.talrivan.warrantyist.utilities.ConstantsCls;

public class SettingsTest extends AppTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The list's row whose view with this id shows the text. */
	static View row(ListView list, int id, String text) {
		// Searches only the list's attached child views, not the adapter, so a row must be laid
		// out to be found; a miss fails the test with the text in its message.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(id)).getText().toString().equals(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** "width x height" of the image the server stored at this URL. */
	static String size(String url) throws Exception {
		// server.files is keyed by the path after StubServer.HOST, so the host prefix is cut off
		// before the stored bytes are decoded.
		BufferedImage i = ImageIO.read(new ByteArrayInputStream(server.files.get(url.substring(StubServer.HOST.length()))));
		return i.getWidth() + "x" + i.getHeight();
	}

	static <T extends Activity> T open(Class<T> c) {
		// Builds and sets up the activity, then idles so its start-up work has run before the
		// caller inspects it.
		T a = Robolectric.buildActivity(c).setup().get();
		idle(0);
		return a;
	}

	static void queue(String module, String id) {
		ClsOffline o = new ClsOffline();
		o.setModule(module);
		// Queues an add (type A) for the module's row with this id, as an offline save would.
		o.setService_type("A");
		o.setDefault_table_id(id);
		TblClsOffline t = new TblClsOffline(app());
		t.open();
		t.SaveOfflineDetail(o);
		t.close();
	}

	static List<ClsUsers> localUsers() {
		TblUserAdapter t = new TblUserAdapter(app());
		t.open();
		ArrayList<ClsUsers> l = t.GetUserData();
		t.close();
		return l;
	}

	@After
	public void owner() {
		ConstantsCls.Role = ConstantsCls.wSUPER_USER;
	}

	@Test
	public void syncNowSendsTheQueuedWarrantyAndAmc() throws Exception {
		Map<String, String> user = signUp();
		// A 600x800 portrait JPEG, used as both the warranty invoice and the license image.
		File invoice = new File(app().getCacheDir(), "portrait.jpg");
		ImageIO.write(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB), "jpg", invoice);
		ClsWarranty w = new ClsWarranty();
		w.setWarranty_ID("1700000001");
		w.setWProductName("Offline TV");
		w.setWCategory("Electronics");
		w.setWStartDate("2024-01-10");
		w.setWDuration("12");
		w.setWarrantyCard("");
		w.setPurchaseInvoice(invoice.getPath());
		TblWarrantyAdapter tw = new TblWarrantyAdapter(app());
		tw.open();
		tw.SaveWarrantyDeatil(w);
		tw.close();
		queue(app().getString(R.string.warranty_table), "1700000001");
		ClsAMC a = new ClsAMC();
		a.setAMC_ID("1700000002");
		a.setProductName("Offline AC");
		a.setProviderName("CoolFix");
		a.setStartDate("2024-02-01");
		a.setWarrantyDuration("12");
		TblAmcAdapter ta = new TblAmcAdapter(app());
		ta.open();
		ta.SaveAmc(a);
		ta.close();
		queue(app().getString(R.string.amc_table), "1700000002");
		// The license row is written with raw SQL into TblLicense, with the path bound as a
		// parameter, and queued like the others.
		new DataBaseHelper(app()).getWritableDatabase().execSQL("INSERT INTO TblLicense(licenceId, softwareName, invoiceDate,"
				+ " invoiceUrl) VALUES ('1700000003', 'Offline Office', '2024-03-01', ?)", new Object[] { invoice.getPath() });
		queue(app().getString(R.string.license_table), "1700000003");

		SettingsActivity s = open(SettingsActivity.class);
		ListView list = (ListView) s.findViewById(R.id.listView);
		// Nine rows for this role, against seven for a subscriber.
		assertEquals(9, list.getCount());
		// Clicking the option view of the Synchronize Now row starts the sync, and idle(0) is run
		// before the checks.
		row(list, R.id.setting_option, "Synchronize Now").findViewById(R.id.setting_option).performClick();
		idle(0);

		String g = user.get("group_id");
		assertEquals("Offline TV", server.find("warranty", "group_id", g).get("product_name"));
		assertEquals("CoolFix", server.find("amc", "group_id", g).get("amc_provider_name"));
		// Both uploads are expected at 180x360 on the server though the file is 600x800, so the
		// stored image is scaled from the file.
		assertEquals("180x360", size(server.find("warranty", "group_id", g).get("purchase_invoice")));
		assertEquals("180x360", size(server.find("license", "group_id", g).get("image_url")));
		TblClsOffline t = new TblClsOffline(app());
		t.open();
		// The queue is empty afterwards, so each of the three queued records was handled.
		assertEquals(0, t.GetAllOfflineData().size());
		t.close();
		assertEquals("Your data is synced now.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void subscriberGetsTheShortListAndNoDeviceButtons() {
		signUp();
		// Set after sign-up and reset by owner().
		ConstantsCls.Role = ConstantsCls.wSUBSCRIBER;
		SettingsActivity s = open(SettingsActivity.class);
		ListView list = (ListView) s.findViewById(R.id.listView);
		assertEquals(7, list.getCount());
		row(list, R.id.setting_option, "Privacy Policy").findViewById(R.id.setting_option).performClick();
		assertEquals(PrivacyPolicy.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		ListView devices = (ListView) open(DeviceManagementActivity.class).findViewById(R.id.userListVw);
		// The current device's row is found by Build.MODEL; its role button is hidden, not
		// removed.
		assertEquals(View.INVISIBLE, row(devices, R.id.txtName, Build.MODEL).findViewById(R.id.btnRole).getVisibility());
	}

	@Test
	public void dataExportSendsTheCheckedModules() {
		Map<String, String> user = signUp();
		DataExportActivty d = open(DataExportActivty.class);
		ListView list = (ListView) d.findViewById(R.id.dataListVw);
		// Each checkbox click selects its module. The toast names the checked modules in list
		// order, comma-joined, followed by the user's email.
		row(list, R.id.textData, "Warranties").findViewById(R.id.checkBox).performClick();
		row(list, R.id.textData, "Documents").findViewById(R.id.checkBox).performClick();
		d.findViewById(R.id.btnExport).performClick();
		idle(0);
		assertEquals("Warranties,Documents sent to " + user.get("email"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void usersListSearchAndRoleChange() {
		Map<String, String> user = signUp();
		// Roles are numeric strings. The labels these tests expect are 1 Admin, 2 Subscriber, 3
		// User and 5 Deactivated.
		server.call("adduser", "user_id", user.get("userid"), "name", "Bob", "email", "bob@mail.example", "role", "3");
		UsersList u = open(UsersList.class);
		ListView list = (ListView) u.findViewById(R.id.userListVw);
		// Opening the list stored both the owner and Bob locally.
		assertEquals(2, localUsers().size());
		assertEquals(2, list.getChildCount());
		EditText search = (EditText) u.findViewById(R.id.edtSrch);
		search.setText("Bo");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle(0);
		assertEquals(1, list.getChildCount());

		Button role = (Button) row(list, R.id.txtName, "Bob").findViewById(R.id.btnRole);
		assertEquals("User", role.getText().toString());
		role.performClick();
		idle(0);
		assertEquals(View.VISIBLE, u.findViewById(R.id.role_layout).getVisibility());
		// The role panel preselects the radio whose tag matches the user's current role.
		assertTrue(((RadioButton) u.findViewById(R.id.radioRole).findViewWithTag("3")).isChecked());
		((RadioButton) u.findViewById(R.id.radioRole).findViewWithTag("1")).setChecked(true);
		u.findViewById(R.id.confirmBtn).performClick();
		idle(0);

		// Confirming sends the checked tag as the new role and relabels the row.
		assertEquals("1", server.find("user", "email", "bob@mail.example").get("role"));
		assertEquals("Admin", ((Button) row(list, R.id.txtName, "Bob").findViewById(R.id.btnRole)).getText().toString());
	}

	@Test
	public void usersListSearchWithNoMatchAndConfirmWithNoRoleChecked() {
		Map<String, String> user = signUp();
		server.call("adduser", "user_id", user.get("userid"), "name", "Dan", "email", "dan@mail.example", "role", "5");
		UsersList u = open(UsersList.class);
		ListView list = (ListView) u.findViewById(R.id.userListVw);
		EditText search = (EditText) u.findViewById(R.id.edtSrch);
		search.setText("Zed");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle(0);
		assertEquals("No results found", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getChildCount());
		// Clearing the text, without a search action, brings the full list back.
		search.setText("");
		idle(0);

		Button role = (Button) row(list, R.id.txtName, "Dan").findViewById(R.id.btnRole);
		assertEquals("Deactivated", role.getText().toString());
		role.performClick();
		idle(0);
		// Role 5 has no matching radio, so none is checked, and confirming with none checked
		// leaves the server role at 5.
		assertEquals(-1, ((RadioGroup) u.findViewById(R.id.radioRole)).getCheckedRadioButtonId());
		u.findViewById(R.id.confirmBtn).performClick();
		idle(0);
		assertEquals("5", server.find("user", "email", "dan@mail.example").get("role"));
		assertEquals(View.GONE, u.findViewById(R.id.snapImageView).getVisibility());
	}

	@Test
	public void inviteUserAddsThemToTheList() {
		Map<String, String> user = signUp();
		AddUser a = open(AddUser.class);
		((EditText) a.findViewById(R.id.edtName)).setText("Carol");
		((EditText) a.findViewById(R.id.edtEmail)).setText("carol@mail.example");
		((RadioButton) a.findViewById(R.id.radioGroup).findViewWithTag("2")).setChecked(true);
		a.findViewById(R.id.btnSubmit).performClick();
		idle(0);

		Map<String, String> carol = server.find("user", "email", "carol@mail.example");
		// The invited user joins the inviter's group, with the checked radio's tag as role.
		assertEquals(user.get("group_id"), carol.get("group_id"));
		assertEquals("2", carol.get("role"));
		assertTrue(a.isFinishing());
		// Offline, the list is read from local data, so the invite must have been stored there
		// too.
		offline();
		ListView list = (ListView) open(UsersList.class).findViewById(R.id.userListVw);
		assertEquals("Subscriber", ((Button) row(list, R.id.txtName, "Carol").findViewById(R.id.btnRole)).getText().toString());
	}

	@Test
	public void devicesForgetDeleteAndForgetThisOne() {
		Map<String, String> user = signUp();
		// Three logins under other device names add three devices, making four with this one.
		server.call("loginout", "email", user.get("email"), "password", PASSWORD, "device_name", "Old phone");
		server.call("loginout", "email", user.get("email"), "password", PASSWORD, "device_name", "Tablet");
		server.call("loginout", "email", user.get("email"), "password", PASSWORD, "device_name", "Laptop");
		DeviceManagementActivity d = open(DeviceManagementActivity.class);
		ListView list = (ListView) d.findViewById(R.id.userListVw);
		assertEquals(4, list.getChildCount());
		EditText search = (EditText) d.findViewById(R.id.edtSrch);
		search.setText("Zed");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle(0);
		assertEquals("No results found", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getChildCount());
		search.setText("");
		idle(0);
		assertEquals(4, list.getChildCount());

		// The role button on another device's row forgets it: the server keeps the row with status
		// 0, and the button turns to Unforget.
		row(list, R.id.txtName, "Old phone").findViewById(R.id.btnRole).performClick();
		idle(0);
		assertEquals("Are you sure you want to forget device?", ((TextView) d.findViewById(R.id.txtAreYouSure)).getText().toString());
		assertNoSharedSnapshot();
		d.findViewById(R.id.btnYesDelete).performClick();
		idle(0);
		assertEquals("0", server.find("device", "user_id", user.get("userid"), "device_name", "Old phone").get("status"));
		assertEquals("Unforget", ((Button) row(list, R.id.txtName, "Old phone").findViewById(R.id.btnRole)).getText().toString());

		// The first context-menu item deletes the device row from the server outright; the
		// forgotten device is left untouched.
		list.showContextMenuForChild(row(list, R.id.txtName, "Laptop"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		idle(0);
		assertEquals("Are you sure you want to delete this device?", ((TextView) d.findViewById(R.id.txtAreYouSure)).getText().toString());
		d.findViewById(R.id.btnYesDelete).performClick();
		idle(0);
		assertNull(server.find("device", "device_name", "Laptop"));
		assertEquals("0", server.find("device", "user_id", user.get("userid"), "device_name", "Old phone").get("status"));

		// A long click on the row goes straight to the delete confirmation.
		row(list, R.id.txtName, "Tablet").findViewById(R.id.llFull).performLongClick();
		idle(0);
		d.findViewById(R.id.btnYesDelete).performClick();
		idle(0);
		assertNull(server.find("device", "device_name", "Tablet"));
		assertEquals(2, list.getChildCount());

		// Forgetting this device signs the app out: status 0 on the server, local devices cleared,
		// the registered flag set to false and SignUpActivity started.
		row(list, R.id.txtName, Build.MODEL).findViewById(R.id.btnRole).performClick();
		idle(0);
		d.findViewById(R.id.btnYesDelete).performClick();
		idle(0);
		assertEquals("0", server.find("device", "user_id", user.get("userid"), "device_name", Build.MODEL).get("status"));
		TblDeviceAdapter t = new TblDeviceAdapter(app());
		t.open();
		assertEquals(0, t.GetDevicesData().size());
		t.close();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("registered", true));
		assertEquals(SignUpActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pagesLoadTheirAssets() throws Exception {
		signUp();
		SettingsActivity s = open(SettingsActivity.class);
		ListView list = (ListView) s.findViewById(R.id.listView);
		// Label and asset for each page. A null label means the page has no settings row, so
		// TermsConditions is opened directly.
		String[][] pages = { { "About The App", "aboutus.html" }, { "Privacy Policy", "privicypolicy.html" }, { null, "terms.html" } };
		for (String[] page : pages) {
			Class<? extends Activity> c = TermsConditions.class;
			if (page[0] != null) {
				row(list, R.id.setting_option, page[0]).findViewById(R.id.setting_option).performClick();
				// The class to open is taken from the intent that the row click started.
				c = Class.forName(shadowOf(s).getNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class);
			}
			WebView web = (WebView) open(c).findViewById(R.id.webView);
			assertEquals("file:///android_asset/" + page[1], shadowOf(web).getLastLoadedUrl());
			// The \A delimiter makes the Scanner return the whole asset as one token.
			assertTrue(new Scanner(app().getAssets().open(page[1])).useDelimiter("\\A").next().contains("<h1>"));
		}
	}
}
