/*
 * Drives the warranty screens under Robolectric and checks their effects in three places: records
 * on server, rows in the local warranty and extended-warranty tables, and offline queue entries
 * read through queued. Each test signs up a user, then seeds warranties with serverWarranty or
 * fills the add form with fill, opens activities directly or follows the intents they start, and
 * calls idle(0) so posted work finishes before asserting. Offline tests switch with offline() and
 * online() and push the queue with sync(); entries read as a table name and a letter, A after an
 * add, D after a delete, E after an edit.
 */
package com.talrivan.warrantyist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblExtWarrantyAdapter;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;
import com.talrivan.warrantyist.utilities.Utility;

public class WarrantiesTest extends AppTest {

	/**
	 * Sign-up details for the current test; userid goes into each server call and group_id scopes
	 * server lookups.
	 */
	Map<String, String> user;

	@Before
	public void user() {
		// Two categories in this order; fill picks row 1, which the online add test sees sent as
		// Appliances.
		user = signUp();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("warranty", "Electronics,Appliances").commit();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/**
	 * Reads one warranty from the local table, or null when no row has the id, which lets tests
	 * assert deletions with assertNull; the adapter is opened and closed around each read.
	 */
	static ClsWarranty local(String id) {
		TblWarrantyAdapter t = new TblWarrantyAdapter(RuntimeEnvironment.getApplication()).open();
		ClsWarranty w = t.checkRecordExist(id) ? t.GetWarrantyByID(id) : null;
		t.close();
		return w;
	}

	/**
	 * Writes a real 40x30 JPEG, creating missing parent directories first, so the app finds a
	 * decodable image at that path.
	 */
	static File jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** A product the app's add call would have made, started monthsAgo for the given months. */
	String serverWarranty(String name, String category, int monthsAgo, String months) throws Exception {
		// One 4x3 JPEG, Base64-encoded, is sent as both the card and the invoice; the start date
		// lies monthsAgo months back, so monthsAgo 12 with months 12 ends today, as the details
		// test shows.
		ByteArrayOutputStream card = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", card);
		server.call("productadd", "userid", user.get("userid"), "product_name", name, "catagory", category,
				"manufacturer_name", "Maker", "support_phone", "0123456789", "support_email", "help@maker.example",
				"seller_name", "Shop", "start_date", date(-monthsAgo, "yyyy-MM-dd"), "warranty_duration", months,
				"reminder_time", "7", "warranty_card", Base64.getEncoder().encodeToString(card.toByteArray()),
				"purchase_invoice", Base64.getEncoder().encodeToString(card.toByteArray()));
		// The new id is found by product name within the user's group, so each test gives its
		// warranties distinct names.
		return server.find("warranty", "product_name", name, "group_id", user.get("group_id")).get("product_id");
	}

	static WarrantiesActivity openList(Intent intent) {
		WarrantiesActivity list = Robolectric.buildActivity(WarrantiesActivity.class, intent).setup().get();
		// Lets work posted while the list opened run before the caller inspects it.
		idle(0);
		return list;
	}

	/** Picks the row of the ItemListActivity that the trigger opens, and hands the result back. */
	static void pick(Activity a, int trigger, int row) {
		// Robolectric records but never launches the started ItemListActivity, so the helper
		// builds it from the captured intent, clicks the chosen row's view and delivers that
		// activity's result code and intent back to the caller.
		a.findViewById(trigger).performClick();
		IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		ItemListActivity items = Robolectric.buildActivity(ItemListActivity.class, asked.intent).setup().get();
		ListView list = (ListView) items.findViewById(R.id.item_list_view);
		list.getAdapter().getView(row, null, list).performClick();
		shadowOf(a).receiveResult(asked.intent, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
	}

	static WarrantyAddActivity fill(String name) {
		WarrantyAddActivity a = Robolectric.buildActivity(WarrantyAddActivity.class).setup().get();
		// Row 1 is Appliances and reminder row 3 is sent as 14, as the online add test asserts.
		pick(a, R.id.category_layout, 1);
		pick(a, R.id.reminderButton, 3);
		type(a, R.id.product_name, name);
		type(a, R.id.provider_name, "Provider");
		type(a, R.id.user_name, "Tester");
		type(a, R.id.manufacturer_name, "Maker");
		type(a, R.id.phone_support, "0123456789");
		type(a, R.id.email_support, "help@maker.example");
		type(a, R.id.seller_name, "Shop");
		type(a, R.id.model_no, "M1");
		type(a, R.id.serial_no, "S1");
		// Confirming the picker with its preset date sets the start to today, which the 24-month
		// end-date checks rely on.
		a.findViewById(R.id.start_date).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		type(a, R.id.duration, "24");
		return a;
	}

	@Test
	public void addOnlineSendsTheWarrantyWithImagesThenOffersAnAMCOrAService() throws Exception {
		WarrantyAddActivity a = fill("TV");
		a.findViewById(R.id.upload_warranty_card).performClick();
		a.findViewById(R.id.takePicView).performClick();
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		// The camera intent carries the output Uri where the app expects the photo; the test
		// writes a JPEG there and returns RESULT_OK with no data, as camera apps do when
		// EXTRA_OUTPUT is given.
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(shot.getPath()));
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		a.findViewById(R.id.upload_purchase_invoice).performClick();
		a.findViewById(R.id.uploadPicView).performClick();
		IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		File invoice = jpeg(new File(a.getCacheDir(), "invoice.jpg"));
		// A gallery pick comes back with the file Uri as the result intent's data instead.
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(invoice)));
		// option_text saves the form; idle(0) lets the upload and save finish before the server is
		// queried.
		a.findViewById(R.id.option_text).performClick();
		idle(0);
		Map<String, String> rec = server.find("warranty", "product_name", "TV", "group_id", user.get("group_id"));
		assertEquals("Appliances", rec.get("cat_name"));
		assertEquals("14", rec.get("reminder_time"));
		assertEquals(date(0, "yyyy-MM-dd"), rec.get("warranty_start_date"));
		// Both images reached the server, which keys stored files by the path of the URL it
		// returned.
		assertTrue(server.files.containsKey(Uri.parse(rec.get("warranty_card")).getPath()));
		assertTrue(server.files.containsKey(Uri.parse(rec.get("purchase_invoice")).getPath()));
		ClsWarranty w = local(rec.get("product_id"));
		// Locally the warranty keeps the device paths, not the server URLs, and its end date is
		// the start plus 24 months.
		assertEquals(shot.getPath(), w.getWarrantyCard());
		assertEquals(invoice.getPath(), w.getPurchaseInvoice());
		assertEquals(date(24, "yyyy-MM-dd"), w.getWEndDate());
		assertFalse(w.getCalendarEventId().isEmpty());
		// After saving, the options layout offers to add an AMC or a service for the new warranty,
		// passing its id along.
		assertEquals(View.VISIBLE, a.findViewById(R.id.optionsLayout).getVisibility());
		a.findViewById(R.id.addAMC).performClick();
		assertEquals(rec.get("product_id"), product(shadowOf(a).getNextStartedActivity(), AMCAddActivity.class));
		a.findViewById(R.id.addExtWrr).performClick();
		assertEquals(rec.get("product_id"), product(shadowOf(a).getNextStartedActivity(), AddServiceActivity.class));
		a.findViewById(R.id.saveClose).performClick();
		// Reopening the list after saveClose merges the server record but must not replace the
		// local image paths with download paths.
		next(a, WarrantiesActivity.class);
		idle(0);
		assertEquals(shot.getPath(), local(rec.get("product_id")).getWarrantyCard());
		assertEquals(invoice.getPath(), local(rec.get("product_id")).getPurchaseInvoice());
	}

	/** The id of the warranty the intent hands on in its current_product bundle. */
	static String product(Intent intent, Class<?> to) {
		assertEquals(to.getName(), intent.getComponent().getClassName());
		Bundle b = intent.getBundleExtra("current_product");
		return ((ClsWarranty) b.getSerializable("current_product")).getWarranty_ID();
	}

	@Test
	public void addOfflineKeepsTheWarrantyAndQueuesIt() {
		offline();
		// While offline the form is saved through bottom_layout; the list then shows it from the
		// local table alone.
		fill("Fridge").findViewById(R.id.bottom_layout).performClick();
		ListView list = (ListView) openList(null).findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		TblWarrantyAdapter t = new TblWarrantyAdapter(RuntimeEnvironment.getApplication()).open();
		ClsWarranty w = t.GetWarranty("SELECT * FROM TblWarranty").get(0);
		t.close();
		assertEquals("Fridge", w.getWProductName());
		assertEquals(date(24, "yyyy-MM-dd"), w.getWEndDate());
		assertFalse(w.getCalendarEventId().isEmpty());
		// The add is queued for TblWarranty and nothing reaches the server for the group.
		assertEquals("TblWarranty A", queued(w.getWarranty_ID()));
		assertTrue(server.list("warranty", "group_id", user.get("group_id")).isEmpty());
	}

	@Test
	public void listMergesTheServerWarrantiesAndCallsOrMailsSupport() throws Exception {
		String tv = serverWarranty("TV", "Electronics", 0, "24");
		openList(null);
		// Opening the list copied the server warranty into the local table, created a calendar
		// event, and set the card path to an external-storage file named from the MD5 of the card
		// URL.
		ClsWarranty w = local(tv);
		assertFalse(w.getCalendarEventId().isEmpty());
		String url = server.get("warranty", tv).get("warranty_card");
		assertEquals(Environment.getExternalStorageDirectory() + "/" + Utility.md5(url) + ".jpg", w.getWarrantyCard());
		DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(
				Activity.DOWNLOAD_SERVICE);
		// Two downloads are requested, matching the card and invoice that serverWarranty sent.
		assertEquals(2, shadowOf(downloads).getRequestCount());
		server.call("editproduct", "userid", user.get("userid"), "product_id", tv, "product_name", "Smart TV");
		String fridge = serverWarranty("Fridge", "Appliances", 0, "12");
		WarrantiesActivity a = openList(null);
		// A server-side rename reaches the local row on the next list load, and the calendar event
		// id stays the same, so the event is kept rather than recreated.
		assertEquals("Smart TV", local(tv).getWProductName());
		assertEquals(w.getCalendarEventId(), local(tv).getCalendarEventId());
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Row 0 is Fridge, the warranty added later.
		assertEquals("Fridge", ((TextView) row.findViewById(R.id.product_title)).getText().toString());
		assertNotNull(local(fridge));
		row.findViewById(R.id.call_icon).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		// The call icon starts ACTION_CALL on a tel: URI of the support phone.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0123456789", call.getDataString());
		row.findViewById(R.id.email_icon).performClick();
		// The mail intent is wrapped as EXTRA_INTENT of the started intent; its data's
		// scheme-specific part is the support address.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("help@maker.example", mail.getData().getSchemeSpecificPart());
		server.call("deleteproduct", "userid", user.get("userid"), "product_id", tv);
		server.call("deleteproduct", "userid", user.get("userid"), "product_id", fridge);
		String radio = serverWarranty("Radio", "Electronics", 0, "24");
		// Warranties deleted on the server disappear locally on the next load.
		openList(null);
		assertNull(local(tv));
		assertNull(local(fridge));
		server.call("deleteproduct", "userid", user.get("userid"), "product_id", radio);
		// Deleting the last server warranty, which leaves the group with none, still removes the
		// local copy, so an empty server list is merged too.
		openList(null);
		assertNull(local(radio));
	}

	@Test
	public void searchFindsByProductName() throws Exception {
		String tv = serverWarranty("Smart TV", "Electronics", 0, "24");
		serverWarranty("Fridge", "Appliances", 0, "24");
		WarrantiesActivity a = openList(null);
		ListView list = (ListView) a.findViewById(R.id.listView);
		TextView search = (TextView) a.findViewById(R.id.searchEdit);
		search.setText("tv");
		// Search runs on the IME search action and ignores case: tv finds Smart TV.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(1, list.getAdapter().getCount());
		search.setText("radio");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A search that matches nothing leaves the previous one-row result in place.
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.warranty_listitem_layout).performClick();
		assertEquals(tv, nextIntent(a, WarrantiesDetailActivity.class).getStringExtra("warranty_id"));
		search.setText("");
		// Clearing the text restores both rows without another search action.
		assertEquals(2, list.getAdapter().getCount());
	}

	/**
	 * Summarises the grouped list as group name and child count joined by commas, e.g. Active 1,
	 * Expiring 1, Expired 1; also checks the expandable list is visible.
	 */
	static String groups(WarrantiesActivity a) {
		ExpandableListView view = (ExpandableListView) a.findViewById(R.id.expandableListView);
		assertEquals(View.VISIBLE, view.getVisibility());
		ExpandableListAdapter by = view.getExpandableListAdapter();
		StringBuilder s = new StringBuilder();
		for (int g = 0; g < by.getGroupCount(); g++) {
			s.append(by.getGroup(g)).append(' ').append(by.getChildrenCount(g)).append(g + 1 < by.getGroupCount() ? ", " : "");
		}
		return s.toString();
	}

	@Test
	public void groupByStatusFromTheSortMenuOrTheSideMenu() throws Exception {
		serverWarranty("TV", "Electronics", 0, "24");
		// Traced: TV runs 24 months from today, so Active; Fridge started 12 months ago for 12,
		// ending today, so Expiring; Radio started 36 months ago for 12, ended 24 months ago, so
		// Expired.
		serverWarranty("Fridge", "Appliances", 12, "12");
		serverWarranty("Radio", "Electronics", 36, "12");
		WarrantiesActivity a = openList(null);
		sortBy(a, 2);
		assertEquals("Active 1, Expiring 1, Expired 1", groups(a));
		// Sort option 1 returns to the plain list, which a search then narrows to one row.
		sortBy(a, 1);
		TextView search = (TextView) a.findViewById(R.id.searchEdit);
		search.setText("tv");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.VISIBLE, a.findViewById(R.id.listView).getVisibility());
		assertEquals(1, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
		a.findViewById(R.id.frame1).performClick();
		// The side menu's option3 opens a new list that is already grouped by status.
		a.findViewById(R.id.option3).performClick();
		assertEquals("Active 1, Expiring 1, Expired 1", groups(next(a, WarrantiesActivity.class)));
	}

	@Test
	public void groupByCategoryFromTheSortMenuOrSelectByCategory() throws Exception {
		serverWarranty("TV", "Electronics", 0, "24");
		serverWarranty("Fridge", "Appliances", 0, "24");
		serverWarranty("Radio", "Electronics", 0, "24");
		WarrantiesActivity a = openList(null);
		// Sort option 0 groups by category, Electronics holding TV and Radio.
		sortBy(a, 0);
		assertEquals("Electronics 2, Appliances 1", groups(a));
		a.findViewById(R.id.frame1).performClick();
		a.findViewById(R.id.option1).performClick();
		SelectByCategoryActivity select = next(a, SelectByCategoryActivity.class);
		select.findViewById(R.id.all_tab).performClick();
		ListView names = (ListView) select.findViewById(R.id.listView);
		// Picking the category in row 1 of the all tab opens a new list, which still shows both
		// category groups.
		names.getAdapter().getView(1, null, names).findViewById(R.id.category_name).performClick();
		WarrantiesActivity byCategory = next(select, WarrantiesActivity.class);
		assertEquals("Electronics 2, Appliances 1", groups(byCategory));
		TextView search = (TextView) byCategory.findViewById(R.id.searchEdit);
		search.setText("radio");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Searching within the groups keeps Appliances as an empty group with count 0 instead of
		// dropping it.
		assertEquals("Electronics 1, Appliances 0", groups(byCategory));
	}

	@Test
	public void detailsShowTheWarrantyAndOpenItsAMCAndServices() throws Exception {
		String tv = serverWarranty("TV", "Electronics", 12, "12");
		WarrantiesActivity list = openList(null);
		ListView rows = (ListView) list.findViewById(R.id.listView);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.warranty_listitem_layout).performClick();
		WarrantiesDetailActivity d = next(list, WarrantiesDetailActivity.class);
		assertEquals("TV", text(d, R.id.product_title));
		assertEquals("Category - Electronics", text(d, R.id.product_category));
		// Started 12 months ago for 12, the warranty expires today: the header reads Expiring and
		// the expiry date is today in day, month name, year form.
		assertEquals("Warranty Expiring", text(d, R.id.warranty_title_txt));
		assertEquals(Utility.getDateInDDMMMYYYYFormat(date(0, "yyyy-MM-dd")), text(d, R.id.expire_date));
		d.findViewById(R.id.rlAMC).performClick();
		assertEquals(tv, product(shadowOf(d).getNextStartedActivity(), AMCAddActivity.class));
		d.findViewById(R.id.rlExtWarranty).performClick();
		assertEquals(tv, product(shadowOf(d).getNextStartedActivity(), AddServiceActivity.class));
	}

	@Test
	public void editChangesTheWarrantyOnTheServerHereAndInTheCalendar() {
		fill("TV").findViewById(R.id.option_text).performClick();
		idle(0);
		String tv = server.find("warranty", "product_name", "TV", "group_id", user.get("group_id")).get("product_id");
		String event = local(tv).getCalendarEventId();
		WarrantiesDetailActivity d = Robolectric.buildActivity(WarrantiesDetailActivity.class,
				new Intent().putExtra("warranty_id", tv)).setup().get();
		// option_text on the details screen opens the add form filled from the stored warranty, so
		// editing reuses that form.
		d.findViewById(R.id.option_text).performClick();
		WarrantyAddActivity e = next(d, WarrantyAddActivity.class);
		assertEquals("Provider", text(e, R.id.provider_name));
		type(e, R.id.provider_name, "New Provider");
		type(e, R.id.duration, "36");
		e.findViewById(R.id.option_text).performClick();
		idle(0);
		assertEquals("New Provider", server.get("warranty", tv).get("provider_name"));
		// Saving the edit updates the server, moves the local end date to 36 months from today and
		// keeps the calendar event id.
		assertEquals(date(36, "yyyy-MM-dd"), local(tv).getWEndDate());
		assertEquals(event, local(tv).getCalendarEventId());
		List<ShadowContentResolver.UpdateStatement> updates = shadowOf(e.getContentResolver()).getUpdateStatements();
		// The second-to-last content update is the calendar event change: it targets the event
		// id's part before ----, and its description carries the new provider name.
		ContentValues v = updates.get(updates.size() - 2).getContentValues();
		assertEquals(event.split("----")[0], updates.get(updates.size() - 2).getUri().getLastPathSegment());
		assertEquals("Provider Name: New Provider", v.getAsString("description"));
		assertTrue(e.isFinishing());
	}

	@Test
	public void deleteOnlineAndOffline() throws Exception {
		String tv = serverWarranty("TV", "Electronics", 0, "24");
		String fridge = serverWarranty("Fridge", "Appliances", 0, "24");
		openList(null);
		WarrantiesDetailActivity d = Robolectric.buildActivity(WarrantiesDetailActivity.class,
				new Intent().putExtra("warranty_id", tv)).setup().get();
		d.findViewById(R.id.bottom_layout).performClick();
		idle(0);
		assertNoSharedSnapshot();
		// bottom_layout only reveals the confirmation; nothing is deleted yet.
		assertEquals(View.VISIBLE, d.findViewById(R.id.deleteView).getVisibility());
		d.findViewById(R.id.btnYesDelete).performClick();
		// Right after confirming, the server still has the warranty; it goes only after idle(0),
		// so the delete runs as posted work.
		assertNotNull(server.get("warranty", tv));
		idle(0);
		assertNull(server.get("warranty", tv));
		assertNull(local(tv));
		assertTrue(d.isFinishing());
		offline();
		d = Robolectric.buildActivity(WarrantiesDetailActivity.class, new Intent().putExtra("warranty_id", fridge))
				.setup().get();
		// Offline, confirming deletes the local row at once and queues a delete instead of calling
		// the server.
		d.findViewById(R.id.btnYesDelete).performClick();
		assertNull(local(fridge));
		assertEquals("TblWarranty D", queued(fridge));
		assertTrue(d.isFinishing());
	}

	@Test
	public void cardAndInvoiceAreShownSharedAndDeleted() throws Exception {
		String tv = serverWarranty("TV", "Electronics", 0, "24");
		openList(null);
		File card = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "Pictures/Invoices/card.jpg"));
		TblWarrantyAdapter t = new TblWarrantyAdapter(RuntimeEnvironment.getApplication()).open();
		// The local row is pointed at real JPEG files so the details screen has images to show.
		t.UpdateWarrantyURLTable(tv, card.getPath());
		t.UpdatePurchaseInvoiceURLTable(tv, jpeg(new File(card.getParent(), "invoice.jpg")).getPath());
		t.close();
		WarrantiesDetailActivity d = Robolectric.buildActivity(WarrantiesDetailActivity.class,
				new Intent().putExtra("warranty_id", tv)).setup().get();
		assertEquals(View.VISIBLE, d.findViewById(R.id.imgView).getVisibility());
		d.findViewById(R.id.imgView).performClick();
		ImageSharingActivity s = next(d, ImageSharingActivity.class);
		assertNotNull(((ImageView) s.findViewById(R.id.imgView)).getDrawable());
		s.findViewById(R.id.btnShare).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.picShareLayout).getVisibility());
		s.findViewById(R.id.savePhotoView).performClick();
		// Saving copies the card into the root of external storage under its own name, checked by
		// equal file length.
		assertEquals(card.length(), new File(Environment.getExternalStorageDirectory(), "card.jpg").length());
		s.findViewById(R.id.btnShare).performClick();
		s.findViewById(R.id.forwardPicView).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(s).getNextStartedActivity().getAction());
		// Deleting the card leaves the server unchanged until idle(0); then the server holds 0 and
		// the local path is empty, and imgView1 below does the same for the invoice.
		s.findViewById(R.id.btnDelete).performClick();
		assertFalse("0".equals(server.get("warranty", tv).get("warranty_card")));
		idle(0);
		assertEquals("0", server.get("warranty", tv).get("warranty_card"));
		assertEquals("", local(tv).getWarrantyCard());
		assertTrue(s.isFinishing());
		d.findViewById(R.id.imgView1).performClick();
		s = next(d, ImageSharingActivity.class);
		s.findViewById(R.id.btnDelete).performClick();
		idle(0);
		assertEquals("0", server.get("warranty", tv).get("purchase_invoice"));
		assertEquals("", local(tv).getPurchaseInvoice());
	}

	@Test
	public void aFormImageGoesOnlyWhenItsDeleteIsConfirmed() throws Exception {
		WarrantyAddActivity a = fill("TV");
		a.findViewById(R.id.upload_warranty_card).performClick();
		a.findViewById(R.id.uploadPicView).performClick();
		IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		// A content Uri whose cursor offers only a display name and no file path.
		Uri noPath = Uri.parse("content://photos.example/1");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList("_display_name"));
		row.setResults(new Object[][] { { "card.jpg" } });
		shadowOf(a.getContentResolver()).setCursor(noPath, row);
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(noPath));
		// Such a pick is not taken: the image path layout stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.imgPathLayout).getVisibility());
		a.findViewById(R.id.uploadPicView).performClick();
		gallery = shadowOf(a).getNextStartedActivityForResult();
		File card = jpeg(new File(a.getCacheDir(), "card.jpg"));
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
		a.findViewById(R.id.upload_purchase_invoice).performClick();
		a.findViewById(R.id.uploadPicView).performClick();
		gallery = shadowOf(a).getNextStartedActivityForResult();
		File invoice = jpeg(new File(a.getCacheDir(), "invoice.jpg"));
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(invoice)));
		a.findViewById(R.id.deletePic).performClick();
		assertNoSharedSnapshot();
		// Confirmed deletion removes the card before saving, so the server gets 0 for it while the
		// invoice still goes up.
		a.findViewById(R.id.btnYesDelete).performClick();
		a.findViewById(R.id.option_text).performClick();
		idle(0);
		Map<String, String> rec = server.find("warranty", "product_name", "TV", "group_id", user.get("group_id"));
		assertEquals("0", rec.get("warranty_card"));
		assertEquals("", local(rec.get("product_id")).getWarrantyCard());
		String url = rec.get("purchase_invoice");
		WarrantyAddActivity e = Robolectric.buildActivity(WarrantyAddActivity.class,
				new Intent().putExtra("warranty_id", rec.get("product_id"))).setup().get();
		e.findViewById(R.id.deletePic1).performClick();
		// Cancelling the delete dialog keeps the invoice: after saving, both the server URL and
		// the local path are unchanged.
		e.findViewById(R.id.btnDeleteCancel).performClick();
		e.findViewById(R.id.option_text).performClick();
		idle(0);
		assertEquals(url, server.get("warranty", rec.get("product_id")).get("purchase_invoice"));
		assertEquals(invoice.getPath(), local(rec.get("product_id")).getPurchaseInvoice());
	}

	@Test
	public void extendedWarrantyIsFetchedEditedAndDeleted() throws Exception {
		String tv = serverWarranty("TV", "Electronics", 0, "12");
		// The extended warranty starts 12 months ahead, when the 12-month base warranty ends.
		server.call("addextendedwarranty", "userid", user.get("userid"), "product_id", tv, "providername", "Care",
				"providerphone", "0987654321", "provideremail", "care@mail.example", "warranty_duration", "12",
				"start_from", date(12, "yyyy-MM-dd"), "reminder", "7");
		String ext = server.find("ext", "product_id", tv).get("extended_id");
		openList(null);
		WarrantyAddActivity form = Robolectric.buildActivity(WarrantyAddActivity.class,
				new Intent().putExtra("warranty_id", tv)).setup().get();
		form.findViewById(R.id.btn1).performClick();
		ExtendedWarrantyActivity x = next(form, ExtendedWarrantyActivity.class);
		// idle(0) lets the extended warranty for this product load into the screen before its
		// fields are read.
		idle(0);
		assertEquals("Care", text(x, R.id.vendor_txt));
		assertEquals("Extended Warranty Active", text(x, R.id.header_name_txt));
		x.findViewById(R.id.option_text).performClick();
		AddExtendedWarrantyActivity edit = next(x, AddExtendedWarrantyActivity.class);
		type(edit, R.id.provider_name, "Care Plus");
		edit.findViewById(R.id.save_button).performClick();
		idle(0);
		assertTrue(edit.isFinishing());
		assertEquals("Care Plus", server.get("ext", ext).get("provider_name"));
		// The edit updates the server record in place, and the local row keeps the server's
		// extended id.
		assertEquals(1, server.list("ext", "product_id", tv).size());
		TblExtWarrantyAdapter local = new TblExtWarrantyAdapter(x).open();
		assertEquals(ext, local.GetExtWarranty(tv).getExtended_ID());
		local.close();
		form.findViewById(R.id.btn1).performClick();
		x = next(form, ExtendedWarrantyActivity.class);
		assertEquals("Care Plus", text(x, R.id.vendor_txt));
		x.findViewById(R.id.btnYesDelete).performClick();
		idle(0);
		assertNull(server.get("ext", ext));
		TblExtWarrantyAdapter t = new TblExtWarrantyAdapter(x).open();
		assertFalse(t.isExtWarrantyForProductExists(tv));
		t.close();
		// Deleting also resets the product's extended_id on the server to 0.
		assertEquals("0", server.get("warranty", tv).get("extended_id"));
		assertTrue(x.isFinishing());
	}

	@Test
	public void extendedWarrantyAddedOfflineSyncsWithTheServerIdAndItsEditUpdatesIt() throws Exception {
		String tv = serverWarranty("TV", "Electronics", 0, "12");
		openList(null);
		Bundle b = new Bundle();
		b.putSerializable("current_product", local(tv));
		// The product goes in a Bundle under current_product, the shape product() reads, together
		// with the AMC view type.
		Intent product = new Intent().putExtra("amc_view_type", R.string.product_amc).putExtra("current_product", b);
		offline();
		AddExtendedWarrantyActivity add = Robolectric.buildActivity(AddExtendedWarrantyActivity.class, product).setup()
				.get();
		type(add, R.id.provider_name, "Care");
		type(add, R.id.provider_phone, "0987654321");
		type(add, R.id.provider_email, "care@mail.example");
		type(add, R.id.warranty_duration, "12");
		add.findViewById(R.id.start_date).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		add.findViewById(R.id.save_button).performClick();
		assertTrue(add.isFinishing());
		TblExtWarrantyAdapter t = new TblExtWarrantyAdapter(add).open();
		// Saved offline, the row gets a local id, and the add is queued under it.
		String offlineId = t.GetExtWarranty(tv).getExtended_ID();
		t.close();
		assertEquals("TblExtWarranty A", queued(offlineId));
		online();
		sync();
		String ext = server.find("ext", "product_id", tv).get("extended_id");
		t.open();
		// After sync the server has the record and the local row is rekeyed to the server id, with
		// the queue entry for the local id removed.
		assertEquals(ext, t.GetExtWarranty(tv).getExtended_ID());
		t.close();
		assertNull(queued(offlineId));
		offline();
		ExtendedWarrantyActivity x = Robolectric.buildActivity(ExtendedWarrantyActivity.class, product).setup().get();
		x.findViewById(R.id.option_text).performClick();
		AddExtendedWarrantyActivity edit = next(x, AddExtendedWarrantyActivity.class);
		type(edit, R.id.provider_name, "Care Plus");
		edit.findViewById(R.id.save_button).performClick();
		// An offline edit of the synced record is queued as an edit under the server id.
		assertEquals("TblExtWarranty E", queued(ext));
		online();
		sync();
		assertEquals("Care Plus", server.get("ext", ext).get("provider_name"));
		// Syncing it updates the one server record rather than adding another, and clears the
		// queue.
		assertEquals(1, server.list("ext", "product_id", tv).size());
		assertNull(queued(ext));
	}
}
