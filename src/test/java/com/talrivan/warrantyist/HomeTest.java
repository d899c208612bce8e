/*
 * Robolectric tests for the home screen, the notification list, the side menu, the category picker
 * and the by-category screens. Each test builds its activity against local SQLite rows and default
 * shared preferences that it seeds itself. The static helpers write rows through DataBaseHelper,
 * store comma-joined category lists in preferences, start an activity through setup() followed by
 * idle(0), and read back the titles a ListView's adapter renders. reset() runs before every test
 * so the static role, selected category and selected menu in ConstantsCls start from the same
 * values.
 */
package com.talrivan.warrantyist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivan.warrantyist.database.DataBaseHelper;
import com.talrivan.warrantyist.utilities.ConstantsCls;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeTest extends AppTest {

	/**
	 * The ConstantsCls fields are static, so a value changed by one test, such as Role set to
	 * subscriber in the quick-add test, would otherwise carry into the next. The quick-add test
	 * also needs the super-user role to open its panel before it switches roles.
	 */
	@Before
	public void reset() {
		ConstantsCls.Role = ConstantsCls.wSUPER_USER;
		ConstantsCls.categorySelected = -1;
		ConstantsCls.selectedMenuId = 0;
	}

	/**
	 * Returns today shifted by amount units of the given Calendar field, in yyyy-MM-dd, so seeded
	 * rows stay relative to the run date. For example, day(Calendar.DATE, -1) is yesterday and
	 * day(Calendar.MONTH, -48) is four years back.
	 */
	static String day(int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.add(field, amount);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static void sql(String sql, Object... args) {
		// Each call opens its own writable connection and closes it after the single statement.
		SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL(sql, args);
		db.close();
	}

	/** A warranty whose end date (start + months, and the stored endDate) is the given day. */
	static void warranty(String id, String name, String category, String start, String months, String end) {
		// The six arguments bind in order to the placeholders, and manufacturer and support phone
		// are fixed literals. Every value, the duration included, is passed as a string.
		sql("INSERT INTO TblWarranty (Warranty_ID, product_name, catagory, start_date, duration, endDate, manufacturer_name,"
				+ " support_phone) VALUES (?,?,?,?,?,?,'Acme','0123')", id, name, category, start, months, end);
	}

	/**
	 * Takes alternating keys and values, so an odd count makes kv[i + 1] throw
	 * ArrayIndexOutOfBoundsException. commit() writes synchronously, so an activity opened right
	 * after reads the new values.
	 */
	static void prefs(String... kv) {
		android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(
				RuntimeEnvironment.getApplication()).edit();
		for (int i = 0; i < kv.length; i += 2) {
			e.putString(kv[i], kv[i + 1]);
		}
		e.commit();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		// Uses the intent-less builder when i is null. setup() drives the activity to its resumed,
		// visible state, and idle(0) is called before returning, so assertions see the state after
		// that pass.
		ActivityController<T> ctl = i == null ? Robolectric.buildActivity(c) : Robolectric.buildActivity(c, i);
		T a = ctl.setup().get();
		idle(0);
		return a;
	}

	/** The titles the list shows, read from the rows its adapter renders. */
	static List<String> rows(ListView list, int titleId) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView gets a null convertView, so each row is built fresh rather than recycled,
			// and the count comes from the adapter, not from laid-out children.
			l.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(titleId)).getText().toString());
		}
		return l;
	}

	@Test
	public void homeCountsExpiredExpiringAndTodayFromLocalRows() {
		// Radio ended yesterday, so it is the single expired warranty. Kettle started 48 months
		// ago with a 48-month duration and ends today, so it counts once as expiring and once as
		// the one Important notification, which also sets the badge to 1. The AMC ends in 40 days
		// and is counted in neither AMC total.
		offline();
		warranty("1", "Radio", "Electronics", day(Calendar.YEAR, -2), "12", day(Calendar.DATE, -1));
		warranty("2", "Kettle", "Appliances", day(Calendar.MONTH, -48), "48", day(Calendar.DATE, 0));
		sql("INSERT INTO TblAmc (AMC_ID, product_name, end_date) VALUES (5, 'Lift', ?)", day(Calendar.DATE, 40));
		HomeActivity home = open(HomeActivity.class, null);
		assertEquals("1 Expired", text(home, R.id.txtExpiration));
		assertEquals("1 Expiring", text(home, R.id.txtRenewals));
		assertEquals("0 Expired", text(home, R.id.txtAMCExpiration));
		assertEquals("0 Expiring", text(home, R.id.txtAMCRenewals));
		assertEquals("1 Important", text(home, R.id.txtNotifImp));
		assertEquals("1", text(home, R.id.Notification_text));
		// A gone progress bar shows that loading has finished.
		assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void onlineHomeStoresEachCategoryListUnderItsTypeAndSyncs() {
		// This test stays online. A signed-up user adds a Garden product on the stub server first,
		// so the warranty category list that home stores in preferences must contain Garden.
		server.call("productadd", "userid", signUp().get("userid"), "catagory", "Garden", "product_name", "Mower");
		HomeActivity home = open(HomeActivity.class, null);
		android.content.SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(home);
		assertTrue(p.getString(home.getString(R.string.warranty_category), "").contains("Garden"));
		// The other four category types only need some stored list; their contents are not
		// checked.
		for (int type : new int[] { R.string.amc_category, R.string.license_category, R.string.document_category,
				R.string.service_category }) {
			assertFalse(p.getString(home.getString(type), "").isEmpty());
		}
		assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.transprant_view).getVisibility());
	}

	@Test
	public void homeTilesOpenTheirModules() {
		offline();
		HomeActivity home = open(HomeActivity.class, null);
		// The AMC tile and the warranty button are driven by raw ACTION_DOWN touches, while the
		// notification and settings buttons are driven by clicks. Each must start its module's
		// activity, and the AMC intent must carry a non-empty screen_image byte array.
		home.findViewById(R.id.rl_AMC).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 40, 0));
		Intent amc = nextIntent(home, AMCsActivity.class);
		assertTrue(amc.getByteArrayExtra("screen_image").length > 0);
		home.findViewById(R.id.btnWarranty).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		nextIntent(home, WarrantiesActivity.class);
		home.findViewById(R.id.Notification).performClick();
		nextIntent(home, NotificationActivity.class);
		home.findViewById(R.id.btnSettings).performClick();
		nextIntent(home, SettingsActivity.class);
	}

	@Test
	public void quickAddPanelOpensAddScreensAndIsRefusedForSubscriber() {
		offline();
		HomeActivity home = open(HomeActivity.class, null);
		// Tapping option_text opens the quick-add panel, whose buttons start the add screens; the
		// licence screen is started in add mode.
		home.findViewById(R.id.option_text).performClick();
		idle(600);
		assertEquals(View.VISIBLE, home.findViewById(R.id.addView).getVisibility());
		home.findViewById(R.id.btnAddNewLicence).performClick();
		assertEquals("add", nextIntent(home, LicenseAddActivity.class).getStringExtra("function"));
		home.findViewById(R.id.btnAddNewServiceItem).performClick();
		nextIntent(home, ServiceScheduleActivity.class);
		// The transparent backdrop closes the panel without starting anything.
		home.findViewById(R.id.btnTransParent).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.addView).getVisibility());
		home.findViewById(R.id.option_text).performClick();
		idle(600);
		assertEquals(View.VISIBLE, home.findViewById(R.id.snapImageView).getVisibility());
		assertNoSharedSnapshot();
		// Back closes the open panel and hides the snapshot instead of finishing the activity.
		home.onBackPressed();
		assertEquals(View.GONE, home.findViewById(R.id.addView).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.snapImageView).getVisibility());
		assertFalse(home.isFinishing());

		// As a subscriber, the same tap only shows the access-validation toast and leaves the
		// panel hidden.
		ConstantsCls.Role = ConstantsCls.wSUBSCRIBER;
		home.findViewById(R.id.option_text).performClick();
		assertEquals(ConstantsCls.ACCESS_VALIDATION_MSG, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, home.findViewById(R.id.addView).getVisibility());
	}

	@Test
	public void sideMenuOpensClosesAndEachRowOpensItsScreen() {
		offline();
		NotificationActivity n = open(NotificationActivity.class, null);
		// frame1 toggles the slide menu: the first click opens it with its rows shown, and the
		// second closes it.
		n.findViewById(R.id.frame1).performClick();
		assertTrue(n.mSlideMenu.isOpen());
		assertEquals(View.VISIBLE, n.findViewById(R.id.option0).getVisibility());
		n.findViewById(R.id.frame1).performClick();
		assertFalse(n.mSlideMenu.isOpen());
		// The status row opens warranties selected by status, switches its icon to the blue status
		// drawable and finishes this screen, so a new notification screen is opened to test the
		// documents row.
		n.findViewById(R.id.option3).performClick();
		Intent byStatus = nextIntent(n, WarrantiesActivity.class);
		assertEquals(R.string.SelectByStatus, byStatus.getIntExtra(n.getString(R.string.select_by), 0));
		assertEquals(R.drawable.menu_status_blue,
				shadowOf(((ImageView) n.findViewById(R.id.img3)).getDrawable()).getCreatedFromResId());
		assertTrue(n.isFinishing());
		n = open(NotificationActivity.class, null);
		n.findViewById(R.id.option_doc).performClick();
		nextIntent(n, DocumentsActivity.class);
	}

	@Test
	public void notificationsListTodayAndAllThatAreNotActive() {
		offline();
		// Kettle ends today, Laptop started today and runs two years, the AMC started today and
		// runs a year, the Office licence ended years ago and the passport ends in ten days.
		warranty("2", "Kettle", "Appliances", day(Calendar.MONTH, -48), "48", day(Calendar.DATE, 0));
		warranty("3", "Laptop", "Electronics", day(Calendar.DATE, 0), "24", day(Calendar.YEAR, 2));
		sql("INSERT INTO TblLicense (licenceId, softwareName, invoiceDate, endDate) VALUES ('7', 'Office', '2019-01-01',"
				+ " '2020-01-01')");
		sql("INSERT INTO TblAmc (AMC_ID, product_name, start_date, end_date) VALUES (5, 'Lift', ?, ?)",
				day(Calendar.DATE, 0), day(Calendar.YEAR, 1));
		sql("INSERT INTO TblDocument (Doc_ID, doc_name, start_date, end_date) VALUES (9, 'Passport', '2015-01-01', ?)",
				day(Calendar.DATE, 10));
		NotificationActivity n = open(NotificationActivity.class, null);
		ListView list = (ListView) n.findViewById(R.id.listView);
		// By default only today's item, Kettle, is listed.
		assertEquals("[Kettle]", rows(list, R.id.license_title).toString());
		// All lists everything that is not active: Kettle, a fixed tip row, Office and Passport,
		// but neither Laptop nor the AMC. Index 2 is Office, shown as Expired.
		n.findViewById(R.id.btnAll).performClick();
		assertEquals("[Kettle, Keep checking notifications for managing your warranty and licence expiry effectively.,"
				+ " Office, Passport]", rows(list, R.id.license_title).toString());
		View office = list.getAdapter().getView(2, null, list);
		assertEquals("Status : Expired", ((TextView) office.findViewById(R.id.status)).getText().toString());
		n.findViewById(R.id.btnToday).performClick();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void itemPickerReturnsTheChosenCategoryToTheForm() {
		// The stored list ends with a comma, yet the picker shows three entries, so the empty
		// piece after the last comma yields no row.
		prefs("warranty", "Electronics,Appliances,Vehicle,");
		WarrantyAddActivity form = open(WarrantyAddActivity.class, null);
		form.findViewById(R.id.category_layout).performClick();
		// The form starts the picker for a result with request code 0, and the same intent then
		// opens ItemListActivity. Picking row 1 returns RESULT_OK with array_type set to the
		// category tag, and feeding that result back sets the form's category to Appliances.
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(0, asked.requestCode);
		Intent pick = asked.intent;
		ItemListActivity picker = open(ItemListActivity.class, pick);
		assertEquals("Warranty Category", text(picker, R.id.header_list_title));
		ListView list = (ListView) picker.findViewById(R.id.item_list_view);
		assertEquals("[Electronics, Appliances, Vehicle]", rows(list, R.id.item_text_view).toString());
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_row_layout).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(form.getString(R.string.category_tag), result.getStringExtra("array_type"));
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals("Appliances", text(form, R.id.categoryTextView));
	}

	@Test
	public void choosingACategoryListsTheModuleByIt() {
		ConstantsCls.categorySelected = R.string.warranty_category;
		// recent_warranty holds only TV, so the default tab shows [TV], while the All tab shows
		// the full list.
		prefs("recent_warranty", "TV,", "warranty", "TV,Fridge");
		SelectByCategoryActivity s = open(SelectByCategoryActivity.class, null);
		ListView list = (ListView) s.findViewById(R.id.listView);
		assertEquals("[TV]", rows(list, R.id.category_name).toString());
		s.findViewById(R.id.all_tab).performClick();
		assertEquals("[TV, Fridge]", rows(list, R.id.category_name).toString());
		// Choosing Fridge opens warranties by category with Fridge as the name, appends it to the
		// recent list to give "TV,Fridge,", and finishes the picker.
		list.getAdapter().getView(1, null, list).findViewById(R.id.category_name).performClick();
		Intent i = nextIntent(s, WarrantiesActivity.class);
		assertEquals(R.string.SelectByCategory, i.getIntExtra(s.getString(R.string.select_by), 0));
		assertEquals("Fridge", i.getStringExtra(s.getString(R.string.selected_catgeory_name)));
		assertEquals("TV,Fridge,", PreferenceManager.getDefaultSharedPreferences(s).getString("recent_warranty", ""));
		assertTrue(s.isFinishing());
	}

	@Test
	public void orphanMainAndWarrantiesByCategoryOpen() {
		offline();
		MainActivity main = open(MainActivity.class, null);
		ListView list = (ListView) main.findViewById(R.id.listView);
		// The menu has four rows, and index 2 is AMC's.
		assertEquals("[Warranties, Licenses, AMC's, Notifications]", rows(list, R.id.menuTitle).toString());
		list.getAdapter().getView(2, null, list).findViewById(R.id.listitem_layout).performClick();
		nextIntent(main, AMCsActivity.class);

		// Two Electronics warranties are inserted after MainActivity has opened. The category
		// screen is opened with lowercase "electronics" and shows two groups, the first expanded
		// and holding one child.
		warranty("1", "Radio", "Electronics", "2024-01-01", "12", "2025-01-01");
		warranty("2", "TV", "Electronics", "2024-01-01", "12", "2025-01-01");
		WarrantiesByCategory w = open(WarrantiesByCategory.class,
				new Intent(RuntimeEnvironment.getApplication(), WarrantiesByCategory.class).putExtra("CategorySelected",
						"electronics"));
		ExpandableListView groups = (ExpandableListView) w.findViewById(R.id.exp_list);
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(0));
		assertTrue(groups.isGroupExpanded(0));
		assertEquals("Warranties", text(w, R.id.header_text));
	}
}
