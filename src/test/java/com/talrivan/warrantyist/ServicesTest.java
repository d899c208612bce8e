/*
 * Robolectric tests for the service-schedule screens: adding a service online and offline, the add
 * form's checks, linking a service to a warranty, the schedule list and its grouped view, the
 * details screen, editing and deleting. The static helpers below seed records on the stub server
 * and read the local tables through their adapters. Each test drives the activities by clicking
 * their views, then compares the server's rows with the local ones. Offline tests expect saves to
 * land in the offline queue tables and a later sync() to replay them under the server's ids. Dates
 * are typed as day-month-year and expected on the server as year-month-day.
 */
package com.talrivan.warrantyist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.classes.ClsService;
import com.talrivan.warrantyist.classes.ClsServiceDates;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblClsOfflineServiceDates;
import com.talrivan.warrantyist.database.TblDocImagesAdapter;
import com.talrivan.warrantyist.database.TblServiceAdapter;
import com.talrivan.warrantyist.database.TblServiceDatesAdapter;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;

public class ServicesTest extends AppTest {

	/**
	 * Application context used to open every local table adapter and to resolve string resources.
	 */
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens the add screen with the intent (or none), fills it and sets one date row per date. */
	static AddServiceActivity fill(Intent intent, String name, String... dates) {
		// setup() drives the activity to a resumed, visible state, so its views exist before they
		// are filled.
		AddServiceActivity a = Robolectric.buildActivity(AddServiceActivity.class, intent).setup().get();
		((TextView) a.findViewById(R.id.categoryTextView)).setText("Vehicle");
		// A null name leaves the product name field untouched, as needed when a warranty intent
		// fills and disables it.
		if (name != null) {
			((TextView) a.findViewById(R.id.edtProductName)).setText(name);
		}
		((TextView) a.findViewById(R.id.edtModel)).setText("M1");
		((TextView) a.findViewById(R.id.edtSerNmbr)).setText("S1");
		((TextView) a.findViewById(R.id.edtProviderName)).setText("Garage");
		// The date list starts with one row. Each further date clicks btnAddNewDate to append a
		// row and then writes into the last child, so dates {a, b} end up in rows 0 and 1. With no
		// dates the first row stays blank, which the date check relies on.
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.serviceBtnList);
		for (int i = 0; i < dates.length; i++) {
			if (i > 0) {
				a.findViewById(R.id.btnAddNewDate).performClick();
			}
			((TextView) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.btn_service_date)).setText(dates[i]);
		}
		return a;
	}

	/**
	 * Opens, reads and closes the local service table. After a delete the assertions expect an
	 * object with a null product name back, not null.
	 */
	static ClsService local(String id) {
		TblServiceAdapter t = new TblServiceAdapter(app()).open();
		ClsService s = t.GetServiceByID(id);
		t.close();
		return s;
	}

	static List<ClsServiceDates> localDates(String id) {
		TblServiceDatesAdapter t = new TblServiceDatesAdapter(app()).open();
		List<ClsServiceDates> l = t.GetServiceArrByID(id);
		t.close();
		return l;
	}

	/**
	 * Collects the date_value of every server date row for the service into a set, so comparisons
	 * ignore order and duplicates.
	 */
	static HashSet<String> serverDates(String id) {
		HashSet<String> set = new HashSet<String>();
		for (Map<String, String> d : server.list("date", "service_id", id)) {
			set.add(d.get("date_value"));
		}
		return set;
	}

	/** A service the server holds for the user, with an image; returns its id. */
	static String serverService(String uid, String name, String dates) {
		// The server returns the new id under service_id, and String.valueOf turns it into the
		// text the other helpers pass around. dates is a comma-joined list in year-month-day form,
		// or empty for a service with none.
		String id = String.valueOf(server.call("addservice", "user_id", uid, "product_name", name, "category",
				"Appliances", "model_no", "M", "serial_no", "S", "provider_name", "P", "service_dates", dates)
				.get("service_id"));
		// Attaches exactly one service image, which the details test counts as one image view.
		server.call("uploadimg", "doc_id", id, "module", "service", "image", "AAAA");
		return id;
	}

	/**
	 * Intent for the details screen in service mode, keyed by the id under the Service_ID string
	 * resource.
	 */
	static Intent details(String id) {
		return new Intent(app(), ServiceScheduleDetailsActivity.class).putExtra("view_type", "service_details")
				.putExtra(app().getString(R.string.Service_ID), id);
	}

	@Test
	public void addOnlineSendsTwoDatesAndTheImage() throws Exception {
		signUp();
		// Two unordered dates in day-month-year form; 10-01-2031 must reach the server as
		// 2031-01-10.
		AddServiceActivity a = fill(null, "Car", "10-01-2031", "05-06-2030");
		a.findViewById(R.id.takePic).performClick();
		// The camera intent carries its target file in EXTRA_OUTPUT. The test writes a 40x30 JPEG
		// there itself and then returns RESULT_OK with an empty intent, so the result data holds
		// nothing.
		IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
		File file = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
		// option_text is the save action; idle(0) is run before the server is checked.
		a.findViewById(R.id.option_text).performClick();
		idle(0);
		Map<String, String> s = server.find("service", "product_name", "Car");
		String id = s.get("service_id");
		assertEquals("Vehicle", s.get("category"));
		assertEquals(new HashSet<String>(Arrays.asList("2031-01-10", "2030-06-05")), serverDates(id));
		assertEquals(1, server.list("image", "doc_id", id, "module", "service").size());
		// The local copy is stored under the server's id, not a temporary one.
		assertEquals("Garage", local(id).getProviderName());
		assertEquals(2, localDates(id).size());
		TblDocImagesAdapter t = new TblDocImagesAdapter(app()).open();
		assertEquals(1, t.GetDocImageByID(id, "service").size());
		t.close();
		assertTrue(a.isFinishing());
	}

	@Test
	public void checksNameModelSerialAndDate() {
		signUp();
		// No dates are passed, so the date row stays empty for the last check.
		AddServiceActivity a = fill(null, "Bike");
		((TextView) a.findViewById(R.id.edtModel)).setText("");
		// The checks run model, then serial, then date: each click stops at the first failing
		// field and shows its toast, so one field is fixed per step.
		a.findViewById(R.id.option_text).performClick();
		assertEquals(a.getString(R.string.alert_enter_model), ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.edtModel)).setText("M");
		((TextView) a.findViewById(R.id.edtSerNmbr)).setText(" ");
		a.findViewById(R.id.option_text).performClick();
		assertEquals(a.getString(R.string.alert_enter_serial_no), ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.edtSerNmbr)).setText("S");
		a.findViewById(R.id.option_text).performClick();
		assertEquals(a.getString(R.string.alert_select_service_date), ShadowToast.getTextOfLatestToast());
		// None of the failed saves closes the screen.
		assertFalse(a.isFinishing());
	}

	/** The queued dates of the service, as a count. */
	static int queuedDates(String id) {
		TblClsOfflineServiceDates qd = new TblClsOfflineServiceDates(app()).open();
		// Counts rows in the offline dates queue whose default_id is the given service id.
		int n = qd.GetOfflineByQuery("Select * from TblOfflineServiceDates where default_id=" + id).size();
		qd.close();
		return n;
	}

	@Test
	public void addOfflineQueuesThenSyncSendsEachDate() throws Exception {
		// The warranty exists on the server and locally before going offline, so the offline add
		// can carry its id.
		String wid = warranty(signUp().get("userid"));
		offline();
		// No name is passed, so the service takes the warranty's product name, TV, as the later
		// assertion shows.
		AddServiceActivity a = fill(forWarranty(wid), null, "01-02-2030", "01-08-2030");
		a.findViewById(R.id.takePic).performClick();
		IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
		a.findViewById(R.id.option_text).performClick();
		idle(0);
		assertTrue(a.isFinishing());
		TblServiceAdapter t = new TblServiceAdapter(app()).open();
		// Offline, the service gets a local id, read back as the first stored service.
		String localId = t.GetServices(false).get(0).getServiceID();
		t.close();
		TblClsOffline q = new TblClsOffline(app()).open();
		// The add is queued under the local id, with one queued date per date row.
		assertTrue(q.checkAddRecordExistForData(localId));
		q.close();
		assertEquals(2, queuedDates(localId));
		online();
		sync();
		// After sync, the service is found on the server by the warranty id it carries.
		Map<String, String> s = server.find("service", "product_id", wid);
		String id = s.get("service_id");
		assertEquals("Vehicle", s.get("category"));
		assertEquals(new HashSet<String>(Arrays.asList("2030-02-01", "2030-08-01")), serverDates(id));
		assertEquals(1, server.list("image", "doc_id", id, "module", "service").size());
		// The sync empties the date queue and moves the dates from the local id to the server id,
		// leaving none under the old one.
		assertEquals(0, queuedDates(localId));
		assertEquals("TV", local(id).getProductName());
		assertEquals(2, localDates(id).size());
		assertEquals(0, localDates(localId).size());
		offline();
		ListView list = (ListView) Robolectric.buildActivity(ServiceScheduleActivity.class).setup().get().findViewById(R.id.listView);
		// Of 01-02-2030 and 01-08-2030, the list shows the earlier as the next service, 01 Feb
		// 2030, read offline from the local rows.
		assertEquals("Next Service on 01 Feb 2030",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.product_category)).getText().toString());
		ServiceScheduleDetailsActivity d = Robolectric.buildActivity(ServiceScheduleDetailsActivity.class, details(id)).setup().get();
		// The details screen's option_text starts the edit screen, and that started intent is fed
		// straight to a new AddServiceActivity.
		d.findViewById(R.id.option_text).performClick();
		AddServiceActivity e = Robolectric.buildActivity(AddServiceActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		// The edit screen prefills one row per existing date; both rows are overwritten in place.
		LinearLayout rows = (LinearLayout) e.findViewById(R.id.serviceBtnList);
		((TextView) rows.getChildAt(0).findViewById(R.id.btn_service_date)).setText("02-05-2027");
		((TextView) rows.getChildAt(1).findViewById(R.id.btn_service_date)).setText("01-03-2028");
		e.findViewById(R.id.uploadPic).performClick();
		// The gallery pick returns its image as the result's data URI, unlike the camera path,
		// which uses EXTRA_OUTPUT.
		IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
		File gallery = new File(app().getCacheDir(), "g.jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", gallery);
		shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
		// Saved while offline, then replayed by the second sync.
		e.findViewById(R.id.option_text).performClick();
		online();
		sync();
		// The server holds exactly the two new dates, so the sync replaced the old ones instead of
		// adding to them. The images add up to two: the camera one and the gallery one.
		assertEquals(new HashSet<String>(Arrays.asList("2027-05-02", "2028-03-01")), serverDates(id));
		assertEquals(0, queuedDates(id));
		assertEquals(2, server.list("image", "doc_id", id, "module", "service").size());
		assertEquals(0, DocumentsTest.imageQueue().size());
	}

	/** A warranty "TV" on the server and here; returns its id. */
	static String warranty(String uid) {
		// Creates the warranty on the server (the call uses the key catagory), then saves it
		// locally under the returned productid with name TV and category Electronics.
		String wid = String.valueOf(server.call("productadd", "userid", uid, "product_name", "TV", "catagory",
				"Electronics").get("productid"));
		ClsWarranty w = new ClsWarranty();
		w.setWarranty_ID(wid);
		w.setWProductName("TV");
		w.setWCategory("Electronics");
		TblWarrantyAdapter tw = new TblWarrantyAdapter(app()).open();
		tw.SaveWarrantyDeatil(w);
		tw.close();
		return wid;
	}

	/** The intent that adds a service for the stored warranty. */
	static Intent forWarranty(String wid) {
		TblWarrantyAdapter tw = new TblWarrantyAdapter(app()).open();
		Bundle bundle = new Bundle();
		// The local warranty goes into a Bundle as a Serializable, and that Bundle is the intent
		// extra under the same current_product key. view_type service selects the add-for-warranty
		// mode.
		bundle.putSerializable(app().getString(R.string.current_product), tw.GetWarrantyByID(wid));
		tw.close();
		return new Intent().putExtra("view_type", "service").putExtra(app().getString(R.string.current_product), bundle);
	}

	@Test
	public void addForWarrantyLinksIt() {
		String wid = warranty(signUp().get("userid"));
		// One date only. The category is then switched to Electronics after fill set Vehicle.
		AddServiceActivity a = fill(forWarranty(wid), null, "01-01-2032");
		((TextView) a.findViewById(R.id.categoryTextView)).setText("Electronics");
		// With a warranty, the name field is disabled and holds the warranty's name.
		assertFalse(a.findViewById(R.id.edtProductName).isEnabled());
		a.findViewById(R.id.option_text).performClick();
		idle(0);
		Map<String, String> s = server.find("service", "product_id", wid);
		assertEquals("TV", s.get("product_name"));
		// The link runs both ways: the server's warranty row gets the new service_id, and the
		// local service keeps the warranty id.
		assertEquals(s.get("service_id"), server.get("warranty", wid).get("service_id"));
		assertEquals(wid, local(s.get("service_id")).getWarranty_ID());
		// Opening details with the warranty intent, rather than a service id, shows the linked
		// service.
		ServiceScheduleDetailsActivity d = Robolectric.buildActivity(ServiceScheduleDetailsActivity.class, forWarranty(wid)).setup().get();
		assertEquals("TV", ((TextView) d.findViewById(R.id.productNameText)).getText().toString());
	}

	@Test
	public void listMergesServerDatesAndHidesQueuedDeletesOffline() {
		String uid = signUp().get("userid");
		// One past and one far-future date on the server.
		String id = serverService(uid, "Fridge", "2020-01-01,2099-03-01");
		// A local date row (id 999) that the server does not have. After the list loads, only the
		// server's two dates remain, so the refresh replaces the service's local dates.
		ClsServiceDates stale = new ClsServiceDates();
		stale.setServiceID(id);
		stale.setDateID("999");
		stale.setDateValue("2019-05-05");
		TblServiceDatesAdapter td = new TblServiceDatesAdapter(app()).open();
		td.SaveService(stale);
		td.close();
		ServiceScheduleActivity a = Robolectric.buildActivity(ServiceScheduleActivity.class).setup().get();
		idle(0);
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.product_category);
		// The past date 2020-01-01 is skipped, and the next one, 2099-03-01, is shown as 01 Mar
		// 2099.
		assertEquals("Next Service on 01 Mar 2099", row.getText().toString());
		assertEquals(2, localDates(id).size());
		// A queued DELETE for the service: offline, the list must leave it out even though its
		// local row still exists.
		ClsOffline d = new ClsOffline();
		d.setDefault_table_id(id);
		d.setModule(a.getString(R.string.service_table));
		d.setService_type(a.getString(R.string.DELETE));
		TblClsOffline q = new TblClsOffline(app()).open();
		q.SaveOfflineDetail(d);
		q.close();
		offline();
		a = Robolectric.buildActivity(ServiceScheduleActivity.class).setup().get();
		assertEquals(0, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void groupedRowOpensDetailsWithDatesAndImages() {
		String uid = signUp().get("userid");
		// Stores the category list Appliances,Vehicle under the service preference used by the
		// grouped view.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("service", "Appliances,Vehicle").commit();
		String id = serverService(uid, "Oven", "2099-07-01,2020-02-02");
		// Grill has no dates.
		serverService(uid, "Grill", "");
		ServiceScheduleActivity a = Robolectric.buildActivity(ServiceScheduleActivity.class).setup().get();
		idle(0);
		a.findViewById(R.id.sortByBtn).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the popup's listener directly with the category_sort item, as a tap on that item
		// would.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.category_sort));
		ExpandableListView groups = (ExpandableListView) a.findViewById(R.id.exp_list);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		assertEquals("Appliances", adapter.getGroup(0));
		// Child 0 of Appliances is Oven. Clicking it starts the details screen, and that intent is
		// taken before the row view is reused.
		View row = adapter.getChildView(0, 0, true, null, groups);
		row.performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		// The same row view is passed back as convertView for child 1, Grill, whose next-service
		// text must be empty rather than left over from Oven.
		row = adapter.getChildView(0, 1, true, row, groups);
		assertEquals("", ((TextView) row.findViewById(R.id.product_category)).getText().toString());
		ServiceScheduleDetailsActivity d = Robolectric.buildActivity(ServiceScheduleDetailsActivity.class, intent).setup().get();
		assertEquals("Oven", ((TextView) d.findViewById(R.id.productNameText)).getText().toString());
		assertEquals(2, ((ListView) d.findViewById(R.id.serviceDatesListView)).getAdapter().getCount());
		// The start shows the earliest date and the end the latest, whatever their stored order;
		// the service counts as active.
		assertEquals("02 Feb 2020", ((TextView) d.findViewById(R.id.startsOnText)).getText().toString());
		assertEquals("01 Jul 2099", ((TextView) d.findViewById(R.id.validUptoText)).getText().toString());
		assertEquals(1, ((LinearLayout) d.findViewById(R.id.linearLayoutImages)).getChildCount());
		assertEquals(d.getString(R.string.active), ((TextView) d.findViewById(R.id.statusText)).getText().toString());
		assertEquals(id, intent.getStringExtra(d.getString(R.string.Service_ID)));
		// Switching back to the flat sort and searching shows the plain list again.
		sortBy(a, 1);
		TextView search = (TextView) a.findViewById(R.id.edtSrch);
		search.setText("Oven");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.VISIBLE, a.findViewById(R.id.listView).getVisibility());
	}

	@Test
	public void firstAndLastDateFollowTheDates() {
		TblServiceDatesAdapter t = new TblServiceDatesAdapter(app()).open();
		// Ids 9, 8 and 7 fall while the values are unordered, so the results depend on the date
		// values, not on insertion or id order.
		String[] values = { "2030-05-01", "2029-01-01", "2031-12-31" };
		for (int i = 0; i < values.length; i++) {
			ClsServiceDates d = new ClsServiceDates();
			d.setServiceID("7");
			d.setDateID(String.valueOf(9 - i));
			d.setDateValue(values[i]);
			t.SaveService(d);
		}
		assertEquals("2029-01-01", t.GetMinimumServiceDatesByQuery("7"));
		assertEquals("2031-12-31", t.GetServiceDatesByQuery("7"));
		// A second service's dates, which must not leak into service 7's results.
		String[] others = { "2098-01-01", "2020-01-01", "2097-06-01", "2099-01-01" };
		for (int i = 0; i < others.length; i++) {
			ClsServiceDates d = new ClsServiceDates();
			d.setServiceID("8");
			d.setDateID(String.valueOf(i));
			d.setDateValue(others[i]);
			t.SaveService(d);
		}
		assertEquals(3, t.GetServiceDates(true, "7").size());
		HashMap<String, String> next = new HashMap<String, String>();
		// put keeps the last row per service id. For service 8 the expected value is 2097-06-01:
		// the past 2020-01-01 is passed over and the earliest later date wins.
		for (ClsServiceDates d : t.GetServiceDatesView()) {
			next.put(d.getServiceID(), d.getDateValue());
		}
		assertEquals("2097-06-01", next.get("8"));
		t.close();
	}

	@Test
	public void listIsToldWhenItsServicesAreGone() {
		String id = serverService(signUp().get("userid"), "Kettle", "2099-01-01");
		// The controller is kept so the same activity can be paused and resumed, and list stays
		// the same view throughout.
		ActivityController<ServiceScheduleActivity> c = Robolectric.buildActivity(ServiceScheduleActivity.class).setup();
		idle(0);
		ListView list = (ListView) c.get().findViewById(R.id.listView);
		assertEquals(1, list.getCount());
		ClsService kettle = local(id);
		TblServiceAdapter t = new TblServiceAdapter(app()).open();
		// Deletes only the local row; the resume must reload the list and show zero.
		t.DeleteServiceByID(id);
		c.pause().resume();
		idle(0);
		assertEquals(0, list.getCount());
		// Restoring the saved object and re-sorting shows it again without a resume; deleting and
		// re-sorting empties the list again.
		t.SaveService(kettle);
		sortBy(c.get(), 1);
		assertEquals(1, list.getCount());
		t.DeleteServiceByID(id);
		t.close();
		sortBy(c.get(), 1);
		assertEquals(0, list.getCount());
	}

	@Test
	public void warrantyServiceGoneFromServerStopsTheSpinner() {
		String uid = signUp().get("userid");
		String wid = warranty(uid);
		String id = serverService(uid, "TV", "2030-01-01");
		// Links the service to the warranty locally. The service is then deleted on the server, so
		// opening details through the warranty must still end with the progress bar gone.
		TblWarrantyAdapter tw = new TblWarrantyAdapter(app()).open();
		ClsWarranty w = tw.GetWarrantyByID(wid);
		w.setServiceID(id);
		tw.UpdateWarranty(w);
		tw.close();
		server.call("deleteservice", "service_id", id);
		ServiceScheduleDetailsActivity d = Robolectric.buildActivity(ServiceScheduleDetailsActivity.class, forWarranty(wid)).setup().get();
		idle(0);
		assertEquals(View.GONE, d.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void editFromDetailsAddsADate() {
		String uid = signUp().get("userid");
		String id = serverService(uid, "Heater", "2030-01-01,2030-06-01");
		// The schedule list is loaded first so the server's service is stored locally, where the
		// details screen reads it.
		Robolectric.buildActivity(ServiceScheduleActivity.class).setup();
		idle(0);
		ServiceScheduleDetailsActivity d = Robolectric.buildActivity(ServiceScheduleDetailsActivity.class, details(id)).setup().get();
		d.findViewById(R.id.option_text).performClick();
		Intent edit = shadowOf(d).getNextStartedActivity();
		AddServiceActivity a = Robolectric.buildActivity(AddServiceActivity.class, edit).setup().get();
		assertEquals("P", ((TextView) a.findViewById(R.id.edtProviderName)).getText().toString());
		((TextView) a.findViewById(R.id.edtProviderName)).setText("Q");
		a.findViewById(R.id.btnAddNewDate).performClick();
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.serviceBtnList);
		// Two prefilled rows plus the added one.
		assertEquals(3, rows.getChildCount());
		((TextView) rows.getChildAt(2).findViewById(R.id.btn_service_date)).setText("01-12-2030");
		a.findViewById(R.id.option_text).performClick();
		idle(0);
		assertEquals("Q", server.get("service", id).get("provider_name"));
		assertEquals(3, serverDates(id).size());
		assertEquals("Q", local(id).getProviderName());
		assertEquals(3, localDates(id).size());
	}

	@Test
	public void deleteOnlineOrQueueOffline() {
		String uid = signUp().get("userid");
		String id = serverService(uid, "Pump", "2030-01-01");
		String kept = serverService(uid, "Lamp", "2030-01-01");
		Robolectric.buildActivity(ServiceScheduleActivity.class).setup();
		idle(0);
		ServiceScheduleDetailsActivity d = Robolectric.buildActivity(ServiceScheduleDetailsActivity.class, details(id)).setup().get();
		// The delete control first shows a confirm view; the delete itself runs on btnYesDelete.
		d.findViewById(R.id.delete_button_layout).performClick();
		idle(0);
		assertEquals(View.VISIBLE, d.findViewById(R.id.deleteView).getVisibility());
		assertNoSharedSnapshot();
		d.findViewById(R.id.btnYesDelete).performClick();
		idle(0);
		assertNull(server.get("service", id));
		assertNull(local(id).getProductName());
		assertEquals(0, localDates(id).size());
		// Offline, deleting a synced service queues service_type D under its id, and the screen
		// finishes with the schedule list as its next intent.
		offline();
		d = Robolectric.buildActivity(ServiceScheduleDetailsActivity.class, details(kept)).setup().get();
		d.findViewById(R.id.btnYesDelete).performClick();
		TblClsOffline q = new TblClsOffline(app()).open();
		assertEquals(1, q.GetOfflineByQuery("Select * from TblOffline where service_type='D' and default_id=" + kept).size());
		q.close();
		assertTrue(d.isFinishing());
		nextIntent(d, ServiceScheduleActivity.class);
		// A service added while offline and never synced.
		AddServiceActivity a = fill(null, "Sink", "01-01-2031");
		a.findViewById(R.id.option_text).performClick();
		TblServiceAdapter t = new TblServiceAdapter(app()).open();
		String localId = t.GetServiceByQuery("Select * from TblService where product_name='Sink'").get(0).getServiceID();
		t.close();
		d = Robolectric.buildActivity(ServiceScheduleDetailsActivity.class, details(localId)).setup().get();
		// Deleting it offline drops its queued add and queued dates along with the local row,
		// rather than queuing a delete for an id the server never had.
		d.findViewById(R.id.btnYesDelete).performClick();
		q.open();
		assertFalse(q.checkAddRecordExistForData(localId));
		q.close();
		TblClsOfflineServiceDates qd = new TblClsOfflineServiceDates(app()).open();
		assertEquals(0, qd.GetOfflineByQuery("Select * from TblOfflineServiceDates where default_id=" + localId).size());
		qd.close();
		assertNull(local(localId).getProductName());
	}
}
