/*
 * Robolectric tests that drive the AMC add, list and detail screens against the server object and
 * the signUp, offline and queued helpers inherited from AppTest. Static helpers build server
 * records, local rows and launch intents, fill the add form and read the list through its adapter.
 * Each test then checks one AMC in three places: on the server, in TblAmcAdapter and on screen.
 * Online saves and deletes must reach the server at once, while offline ones change the local
 * table and leave a queue entry that queued reads.
 */
package com.talrivan.warrantyist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import com.talrivan.warrantyist.classes.ClsAMC;
import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblAmcAdapter;
import com.talrivan.warrantyist.database.TblClsOffline;

public class AMCsTest extends AppTest {

	static String serverWarranty(Map<String, String> user, String name) {
		return String.valueOf(server.call("productadd", "userid", user.get("userid"), "product_name", name,
				"catagory", "Electronics", "start_date", date(0, "yyyy-MM-dd"), "warranty_duration", "24")
				.get("productid"));
	}

	/** An AMC in the user's group on the server, started the given months ago for 12 months. */
	static String serverAmc(Map<String, String> user, String productId, String name, String category, int monthsAgo) {
		// Only the product link, name, category and start offset vary; provider FixIt with its
		// phone and email, duration 12 and reminder 7 are fixed, and the details and edit tests
		// expect these values back.
		return String.valueOf(server.call("addamcwarranty", "userid", user.get("userid"), "product_id", productId,
				"product_name", name, "category_name", category, "amc_provider_name", "FixIt",
				"amc_provider_address", "1 Main St", "amc_provider_phone", "0123456789", "amc_provider_email",
				"fix@mail.example", "amc_start_date", date(-monthsAgo, "yyyy-MM-dd"), "duration", "12",
				"reminder", "7").get("amcid"));
	}

	/** An AMC stored on this device only. */
	static void saveLocal(String id, String name, String warrantyId, String endDate) {
		ClsAMC amc = new ClsAMC();
		amc.setAMC_ID(id);
		amc.setWarranty_ID(warrantyId);
		amc.setProductName(name);
		amc.setProductCategory("Appliances");
		amc.setEndDate(endDate);
		// open() returns the adapter, so it chains; the row goes only into the local table, yet
		// later lists and status groups must include it.
		TblAmcAdapter t = new TblAmcAdapter(RuntimeEnvironment.getApplication()).open();
		t.SaveAmc(amc);
		t.close();
	}

	static Intent forWarranty(String id, String name) {
		ClsWarranty w = new ClsWarranty();
		w.setWarranty_ID(id);
		w.setWProductName(name);
		w.setWCategory("Electronics");
		Bundle bundle = new Bundle();
		bundle.putSerializable("current_product", w);
		// The warranty travels as a Serializable inside a Bundle; amc_view_type
		// R.string.product_amc puts the add and detail screens in per-warranty mode, seen as a
		// locked product name and a visible view_previous_btn.
		return new Intent().putExtra("amc_view_type", R.string.product_amc).putExtra("current_product", bundle);
	}

	static ClsAMC local(String id) {
		TblAmcAdapter t = new TblAmcAdapter(RuntimeEnvironment.getApplication());
		t.open();
		ClsAMC a = t.GetAmcByID(id);
		t.close();
		// GetAmcByID is expected to give an empty ClsAMC for an unknown id, so a null AMC_ID is
		// turned into null for assertNull.
		return a.getAMC_ID() == null ? null : a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets text with no key events; text watchers still run, but a search needs an explicit
	 * onEditorAction.
	 */
	static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	static AMCAddActivity fill(Intent intent, String name) {
		AMCAddActivity a = Robolectric.buildActivity(AMCAddActivity.class, intent).setup().get();
		type(a, R.id.categoryTextView, "Appliances");
		type(a, R.id.product_name_txt, name);
		type(a, R.id.provider_name, "FixIt");
		type(a, R.id.provider_address, "1 Main St");
		type(a, R.id.provider_phone, "0123456789");
		type(a, R.id.provider_email, "fix@mail.example");
		type(a, R.id.warranty_duration, "12");
		// Typed as dd-MM-yyyy; the first test expects the server to receive yyyy-MM-dd and the
		// local end date to be twelve months later.
		type(a, R.id.start_date, date(0, "dd-MM-yyyy"));
		return a;
	}

	static AMCsActivity openList(Intent intent) {
		AMCsActivity list = Robolectric.buildActivity(AMCsActivity.class, intent).setup().get();
		// Rows counted right after this must already include AMCs that exist only on the server,
		// as listMergesTheServerAMCs expects.
		idle(0);
		return list;
	}

	static View row(AMCsActivity a, int position) {
		ListView rows = (ListView) a.findViewById(R.id.listView);
		// Builds the row from the adapter with no convertView, so it can be read without the
		// ListView laying it out.
		return rows.getAdapter().getView(position, null, rows);
	}

	static int rows(AMCsActivity a) {
		// Counts adapter items, not laid-out children; the empty-search check uses getChildCount
		// instead.
		return ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount();
	}

	@Test
	public void addOnlineThenOfflineIntoTheQueue() {
		Map<String, String> user = signUp();
		AMCAddActivity a = fill(new Intent(), "Fridge");
		a.findViewById(R.id.save_button).performClick();
		idle(0);
		Map<String, String> rec = server.find("amc", "product_name", "Fridge", "group_id", user.get("group_id"));
		// No warranty in the intent, so the AMC is saved unlinked with product_id "0"; fill picks
		// no reminder, yet "7" is expected.
		assertEquals("0", rec.get("product_id"));
		assertEquals(date(0, "yyyy-MM-dd"), rec.get("amc_start_date"));
		assertEquals("7", rec.get("reminder"));
		ClsAMC amc = local(rec.get("amc_id"));
		assertEquals(date(12, "yyyy-MM-dd"), amc.getEndDate());
		// An online save must create a calendar event and store its id on the local row.
		assertFalse(amc.getCalendarEventId().isEmpty());
		assertTrue(a.isFinishing());
		assertEquals(1, rows(next(a, AMCsActivity.class)));
		offline();
		a = fill(new Intent(), "Washer");
		// Offline this time, and saved through option_text rather than save_button.
		a.findViewById(R.id.option_text).performClick();
		AMCsActivity list = openList(new Intent());
		assertEquals(2, rows(list));
		String id = list.arrClsAmc.get(0).getAMC_ID();
		assertEquals("Washer", local(id).getProductName());
		// The later Washer sits at position 0, and its pending add is queued as "TblAmc A" while
		// the server still lacks it.
		assertEquals("TblAmc A", queued(id));
		assertNull(server.find("amc", "product_name", "Washer", "group_id", user.get("group_id")));
	}

	@Test
	public void addForAWarrantyLinksItAndOpensItsHistory() {
		Map<String, String> user = signUp();
		String pid = serverWarranty(user, "TV");
		AMCAddActivity a = fill(forWarranty(pid, "TV"), "TV");
		// With a warranty in the intent, the product name comes from it and is locked.
		assertFalse(a.findViewById(R.id.product_name_txt).isEnabled());
		a.findViewById(R.id.save_button).performClick();
		idle(0);
		Map<String, String> rec = server.find("amc", "product_id", pid);
		// The save links both ways: the AMC points at the warranty and the warranty record gets
		// this AMC's id.
		assertEquals(rec.get("amc_id"), server.get("warranty", pid).get("amc_id"));
		assertEquals(pid, local(rec.get("amc_id")).getWarranty_ID());
		AMCsActivity history = next(a, AMCsActivity.class);
		assertEquals("TV", text(history, R.id.product_name_txt));
		assertEquals(View.VISIBLE, history.findViewById(R.id.add_btn).getVisibility());
		assertEquals(1, rows(history));
		assertEquals("12", history.arrClsAmc.get(0).getWarrantyDuration());
		// An unlinked AMC whose name also contains "TV"; searching "TV" must still give one row,
		// so the history holds only this warranty's AMCs.
		saveLocal("900001", "TV Stand", "0", date(12, "yyyy-MM-dd"));
		TextView search = (TextView) history.findViewById(R.id.edtSrch);
		search.setText("TV");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(1, rows(history));
		search.setText("");
		assertEquals(1, rows(history));
		assertEquals(pid, history.arrClsAmc.get(0).getWarranty_ID());
	}

	@Test
	public void listMergesTheServerAMCs() {
		Map<String, String> user = signUp();
		String known = serverAmc(user, "0", "Fridge", "Appliances", 0);
		String fresh = serverAmc(user, "0", "Washer", "Appliances", 0);
		// The local copy has a stale provider and its own calendar event id; the merge must
		// replace the first and keep the second.
		ClsAMC old = new ClsAMC();
		old.setAMC_ID(known);
		old.setProductName("Fridge");
		old.setProviderName("Old");
		old.setCalendarEventId("1----1");
		TblAmcAdapter t = new TblAmcAdapter(RuntimeEnvironment.getApplication()).open();
		t.SaveAmc(old);
		t.close();
		AMCsActivity a = openList(new Intent());
		// Two rows, not three: the server copy of known updates the existing local row.
		assertEquals(2, rows(a));
		assertEquals("FixIt", local(known).getProviderName());
		assertEquals("1----1", local(known).getCalendarEventId());
		assertFalse(local(fresh).getCalendarEventId().isEmpty());
		assertEquals("Washer", text(row(a, 0), R.id.product_title));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String groups(ExpandableListView groups, int... positions) {
		// Renders the requested groups as "name count," so one assertion checks labels, order and
		// sizes together.
		ExpandableListAdapter by = groups.getExpandableListAdapter();
		String s = "";
		for (int g : positions) {
			s += by.getGroup(g) + " " + by.getChildrenCount(g) + ",";
		}
		return s;
	}

	@Test
	public void searchSortAndGroupByStatusAndCategory() {
		Map<String, String> user = signUp();
		// Category names for the AMC list; the grouped view must show them in this order,
		// Appliances then Electronics.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("amc", "Appliances,Electronics").commit();
		serverAmc(user, "0", "Washer", "Appliances", 0);
		serverAmc(user, "0", "TV", "Electronics", 0);
		// Started 24 months ago for 12 months, so it ended a year ago and falls under Expired.
		serverAmc(user, "0", "Fridge", "Appliances", 24);
		AMCsActivity a = openList(new Intent());
		assertEquals(3, rows(a));
		TextView search = (TextView) a.findViewById(R.id.edtSrch);
		search.setText("Nothing");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle(100);
		assertEquals(0, ((ListView) a.findViewById(R.id.listView)).getChildCount());
		search.setText("Fri");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(1, rows(a));
		// Clearing the text restores all three rows with no editor action.
		search.setText("");
		assertEquals(3, rows(a));
		ExpandableListView grouped = (ExpandableListView) a.findViewById(R.id.expandableListView);
		// From the checks below, sortBy 0 groups by category, 1 gives a flat list by name and 2
		// groups by status.
		sortBy(a, 0);
		assertEquals(View.VISIBLE, grouped.getVisibility());
		assertEquals("Appliances 2,Electronics 1,", groups(grouped, 0, 1));
		sortBy(a, 2);
		assertEquals("Active 2,Expiring 0,Expired 1,", groups(grouped, 0, 1, 2));
		// Thirty days from today as SQLite's date('now') counts it, in UTC.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// An end date exactly 30 days ahead must count as Active, not Expiring; sortBy runs again
		// to reload the groups.
		saveLocal("900001", "Zapper", "0", utc.format(new Date(System.currentTimeMillis() + 30 * 86400000L)));
		sortBy(a, 2);
		assertEquals("Active 3,Expiring 0,Expired 1,", groups(grouped, 0, 1, 2));
		search.setText("Wash");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search also filters the status groups: only Washer remains, under Active.
		assertEquals("Active 1,Expired 0,", groups(grouped, 0, 2));
		sortBy(a, 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.listView).getVisibility());
		// In name order Fridge comes first and Washer third.
		assertEquals("Fridge", text(row(a, 0), R.id.product_title));
		assertEquals("Washer", text(row(a, 2), R.id.product_title));
		search.setText("Fri");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.VISIBLE, a.findViewById(R.id.listView).getVisibility());
		assertEquals(1, rows(a));
	}

	@Test
	public void detailsShowTheAMCAndCallOrMailTheProvider() {
		Map<String, String> user = signUp();
		serverAmc(user, "0", "Fridge", "Appliances", 0);
		AMCsActivity list = openList(new Intent());
		row(list, 0).findViewById(R.id.listitem_layout).performClick();
		AMCsDetailActivity d = next(list, AMCsDetailActivity.class);
		assertEquals("Fridge", text(d, R.id.productNameText));
		assertEquals("Appliances", text(d, R.id.categoryText));
		// The end date is twelve months from today, shown as dd MMM yyyy, so the header reads AMC
		// Active.
		assertEquals("AMC Active", text(d, R.id.amc_header_txt));
		assertEquals(date(12, "dd MMM yyyy"), text(d, R.id.validOnText));
		// Opened from the list and not for a warranty, view_previous_btn stays gone.
		assertEquals(View.GONE, d.findViewById(R.id.view_previous_btn).getVisibility());
		d.findViewById(R.id.call_layout).performClick();
		assertEquals("tel:0123456789", shadowOf(d).getNextStartedActivity().getDataString());
		d.findViewById(R.id.mail_layout).performClick();
		// Mail goes through a chooser, so the mailto intent is read from its EXTRA_INTENT.
		Intent mail = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("fix@mail.example", mail.getData().getSchemeSpecificPart());
	}

	@Test
	public void editFromTheListKeepsTheWarrantyLink() {
		Map<String, String> user = signUp();
		String pid = serverWarranty(user, "TV");
		String id = serverAmc(user, pid, "TV", "Electronics", 0);
		AMCsActivity list = openList(new Intent());
		row(list, 0).findViewById(R.id.listitem_layout).performClick();
		AMCsDetailActivity d = next(list, AMCsDetailActivity.class);
		// From a list row, option_text opens the editor with the AMC's values filled in.
		d.findViewById(R.id.option_text).performClick();
		AMCAddActivity e = next(d, AMCAddActivity.class);
		assertEquals("FixIt", text(e, R.id.provider_name));
		type(e, R.id.provider_name, "NewCo");
		e.findViewById(R.id.option_text).performClick();
		idle(0);
		assertEquals("NewCo", server.get("amc", id).get("amc_provider_name"));
		// The edit must keep the warranty link: product_id stays pid on the server and locally.
		assertEquals(pid, server.get("amc", id).get("product_id"));
		assertEquals("NewCo", local(id).getProviderName());
		assertEquals(pid, local(id).getWarranty_ID());
		assertTrue(e.isFinishing());
	}

	@Test
	public void deleteFromAWarrantyOnlineThenOfflineQueued() {
		Map<String, String> user = signUp();
		String pid = serverWarranty(user, "TV");
		String id = serverAmc(user, pid, "TV", "Electronics", 0);
		AMCsDetailActivity d = Robolectric.buildActivity(AMCsDetailActivity.class, forWarranty(pid, "TV")).setup()
				.visible().get();
		d.findViewById(R.id.option_text).performClick();
		// In warranty mode option_text starts no activity; after idle(0) the screen shows that
		// warranty's AMC.
		assertNull(shadowOf(d).getNextStartedActivity());
		idle(0);
		assertEquals("TV", text(d, R.id.productNameText));
		assertEquals(View.VISIBLE, d.findViewById(R.id.view_previous_btn).getVisibility());
		d.findViewById(R.id.delete_button_layout).performClick();
		idle(0);
		// The first tap only shows the deleteView confirmation; btnYesDelete removes the AMC from
		// the server and the device.
		assertEquals(View.VISIBLE, d.findViewById(R.id.deleteView).getVisibility());
		assertNoSharedSnapshot();
		d.findViewById(R.id.btnYesDelete).performClick();
		idle(0);
		assertNull(server.get("amc", id));
		assertNull(local(id));
		assertTrue(d.isFinishing());
		String other = serverAmc(user, "0", "Fridge", "Appliances", 0);
		// Opening the list online copies other into the local table, so the offline detail screen
		// can load it by AMC_ID.
		openList(new Intent());
		offline();
		d = Robolectric.buildActivity(AMCsDetailActivity.class, new Intent().putExtra("AMC_ID", other)).setup().get();
		d.findViewById(R.id.btnYesDelete).performClick();
		assertEquals("TblAmc D", queued(other));
		assertTrue(d.isFinishing());
		nextIntent(d, AMCsActivity.class);
		// Both AMCs are gone locally: the offline delete has already removed other from the local
		// table.
		assertEquals(0, rows(openList(new Intent())));
	}
}
