/*
 * Robolectric tests for the licence module: adding, listing, searching and grouping, showing
 * details, editing, renewing and deleting licences, and handling invoice images, both against the
 * stub server and while offline. serverLicence creates a licence through the stub server's
 * lincesadd call and finds its id by name and group. openList then opens the list, after which the
 * tests expect the licence in the local TblLicense table, which local reads back by id. Offline
 * runs check that the change is kept locally and that queued(id) names the table with a letter for
 * the action (A, E, R or D); the edit test shows online() followed by sync() sends that entry and
 * clears it.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import com.talrivan.warrantyist.classes.ClsLicence;
import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblLicenseAdapter;
import com.talrivan.warrantyist.stub.StubServer;
import com.talrivan.warrantyist.utilities.ConstantsCls;

public class LicencesTest extends AppTest {

	/** Today plus the given months in the pattern. */
	static ClsLicence local(String id) {
		// Opens the adapter and returns the stored licence only when checkRecordExist finds the
		// id, or null otherwise, then closes the adapter. Tests use the null result to prove that
		// a delete removed the row.
		TblLicenseAdapter t = new TblLicenseAdapter(RuntimeEnvironment.getApplication());
		t.open();
		ClsLicence l = t.checkRecordExist(id) ? t.GetLicenceByID(id) : null;
		t.close();
		return l;
	}

	/** A licence in the user's group on the server, started the given months ago for 12 months. */
	static String serverLicence(Map<String, String> user, String name, String category, int monthsAgo) {
		// The field names must match the keys the stub server stores, and later lookups such as
		// find on softwear_name and lincenseid use the same keys. The start date is monthsAgo
		// months before today and validity is 12 months, so 0 gives an active licence and 24 gives
		// one that ended about a year ago.
		server.call("lincesadd", "userid", user.get("userid"), "catagory", category, "softwear_name", name,
				"softwear_version", "1", "registeremail", "me@mail.example", "no_lincense", "2", "invoice_number",
				"INV", "vendor_name", "Vendor", "purchase_amt", "50", "start_date", date(-monthsAgo, "yyyy-MM-dd"),
				"validity_in_month", "12", "is_renew", "y", "reminder", "7");
		// The lookup is by name within the group, so each name must be unique for the user within
		// a test.
		return server.find("license", "softwear_name", name, "group_id", user.get("group_id")).get("lincenseid");
	}

	static LicensesActivity openList() {
		// Builds the list activity and calls idle(1000) before returning. Tests rely on this to
		// find server licences in the local table right after.
		LicensesActivity list = Robolectric.buildActivity(LicensesActivity.class).setup().get();
		idle(1000);
		return list;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets text directly, including on date buttons such as btn_invoice_date, so no picker dialog
	 * is involved.
	 */
	static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	static LicenseAddActivity fill(String name) {
		// Opens the form in add mode with every field set to a valid value. The invoice date is
		// entered as dd-MM-yyyy, and the online test expects the server to receive it as
		// yyyy-MM-dd.
		LicenseAddActivity a = Robolectric.buildActivity(LicenseAddActivity.class,
				new Intent().putExtra("function", "add")).setup().get();
		type(a, R.id.categoryTextView, "Software");
		type(a, R.id.software_name, name);
		type(a, R.id.software_version, "2.0");
		type(a, R.id.email_id, "me@mail.example");
		type(a, R.id.no_of_licenses, "3");
		type(a, R.id.validity, "12");
		type(a, R.id.invoice_number, "INV-1");
		type(a, R.id.btn_invoice_date, date(0, "dd-MM-yyyy"));
		type(a, R.id.vendor_name, "Vendor");
		type(a, R.id.purchase_amnt, "99");
		return a;
	}

	/** Opens the licence's details the way the list does. */
	static ActivityController<LicensesDetailActivity> details(String id) {
		// Returns the controller rather than the activity, so a test can pause and resume it, as
		// the renewal test does.
		return Robolectric.buildActivity(LicensesDetailActivity.class, new Intent().putExtra("licenceId", id)).setup();
	}

	@Test
	public void addOnlineSendsTheLicenceWithItsInvoice() throws Exception {
		Map<String, String> user = signUp();
		LicenseAddActivity a = fill("Office");
		// The upload button, then uploadPicView, starts an image pick for a result, which is
		// answered with a file URI to a 400x300 JPEG in the cache directory.
		a.findViewById(R.id.upload_purchase_invoice_btn).performClick();
		a.findViewById(R.id.uploadPicView).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		File invoice = new File(a.getCacheDir(), "invoice.jpg");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", invoice);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(invoice)));
		// After these two taps and idle(0), the server must hold exactly one licence for the
		// group, with its category, the invoice date as yyyy-MM-dd, and an uploaded file keyed by
		// image_url minus the stub host prefix.
		a.findViewById(R.id.option_text).performClick();
		a.findViewById(R.id.bottom_layout).performClick();
		idle(0);
		assertEquals(1, server.list("license", "group_id", user.get("group_id")).size());
		Map<String, String> rec = server.find("license", "softwear_name", "Office", "group_id", user.get("group_id"));
		assertEquals("Software", rec.get("cat_name"));
		assertEquals(date(0, "yyyy-MM-dd"), rec.get("invoice_date"));
		assertTrue(server.files.containsKey(rec.get("image_url").substring(StubServer.HOST.length())));
		// Locally the invoice URL is the picked file's path, the end date is 12 months after
		// today, and a calendar event id is present.
		ClsLicence l = local(rec.get("lincenseid"));
		assertEquals(invoice.getPath(), l.getInvoiceUrl());
		assertEquals(date(12, "yyyy-MM-dd"), l.getEndDate());
		assertFalse(l.getCalendarEventId().isEmpty());
		assertTrue(a.isFinishing());
	}

	@Test
	public void galleryPictureKeepsItsShapeAndShowsWithoutExif() throws Exception {
		final File portrait = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.jpg");
		ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", portrait);
		// Tagged upright, as a camera photo is.
		ExifInterface exif = new ExifInterface(portrait.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
		exif.saveAttributes();
		// The 300x400 portrait tagged with orientation 1 must be shown at exactly 180x360, still
		// taller than wide.
		LicenseAddActivity a = fill("Office");
		a.findViewById(R.id.upload_purchase_invoice_btn).performClick();
		a.findViewById(R.id.uploadPicView).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(portrait)));
		Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgView)).getDrawable()).getBitmap();
		assertEquals("180x360", shown.getWidth() + "x" + shown.getHeight());
		// A gallery URI whose resolved path cannot be read for EXIF.
		Uri media = Uri.parse("content://com.gallery.example/photos/7");
		// A new stream is opened on each request. get() cannot declare IOException, so the checked
		// exception is rethrown unchecked.
		shadowOf(a.getContentResolver()).registerInputStreamSupplier(media, new Supplier<InputStream>() {
			public InputStream get() {
				try {
					return new FileInputStream(portrait);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		});
		a.findViewById(R.id.upload_purchase_invoice_btn).performClick();
		a.findViewById(R.id.uploadPicView).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(media));
		// Even without readable EXIF the picture is accepted, and the path label shows the URI's
		// path.
		assertEquals(media.getPath(), text(a, R.id.txtImgPath));
	}

	@Test
	public void addOfflineKeepsTheLicenceAndQueuesIt() throws Exception {
		Map<String, String> user = signUp();
		offline();
		// While offline, saving keeps the licence only locally. The list shows one row named
		// Antivirus, it is queued as an add, and the server holds nothing for the group.
		LicenseAddActivity a = fill("Antivirus");
		File portrait = new File(a.getCacheDir(), "portrait.jpg");
		ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", portrait);
		a.findViewById(R.id.upload_purchase_invoice_btn).performClick();
		a.findViewById(R.id.uploadPicView).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(portrait)));
		a.findViewById(R.id.bottom_layout).performClick();
		ListView list = (ListView) openList().findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		TblLicenseAdapter t = new TblLicenseAdapter(a).open();
		String id = t.GetLicence().get(0).getLicenceId();
		t.close();
		assertEquals("Antivirus", local(id).getSoftwareName());
		assertEquals("TblLicense A", queued(id));
		assertTrue(server.list("license", "group_id", user.get("group_id")).isEmpty());
		assertTrue(a.isFinishing());
		// Once back online, sync sends the queued add with its invoice, which arrives as 180x360
		// from the 300x400 source.
		online();
		sync();
		String sent = server.find("license", "softwear_name", "Antivirus").get("image_url");
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(server.files.get(sent.substring(StubServer.HOST.length()))));
		assertEquals("180x360", image.getWidth() + "x" + image.getHeight());
	}

	@Test
	public void listMergesTheServerLicencesAndDropsTheDeletedOnes() {
		Map<String, String> user = signUp();
		// The first list load stores Old locally with a calendar event.
		String old = serverLicence(user, "Old", "Software", 0);
		openList();
		assertFalse(local(old).getCalendarEventId().isEmpty());
		// Old is deleted on the server and Fresh is added with a remote image_url. The second load
		// must drop Old locally, store Fresh with its invoice path under external storage, and
		// show a single row.
		server.call("deletelinces", "userid", user.get("userid"), "linces_id", old);
		String fresh = serverLicence(user, "Fresh", "Software", 0);
		server.get("license", fresh).put("image_url", "http://api.appserver.example/uploads/9.jpg");
		ListView list = (ListView) openList().findViewById(R.id.listView);
		assertEquals(null, local(old));
		assertEquals("Fresh", local(fresh).getSoftwareName());
		assertTrue(local(fresh).getInvoiceUrl().startsWith(Environment.getExternalStorageDirectory().getPath()));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void searchAndGroupByCategoryAndStatus() {
		Map<String, String> user = signUp();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("license", "Software,Antivirus").commit();
		// Office is active, while Shield and Editor started 24 months ago with 12-month validity
		// and have expired.
		String office = serverLicence(user, "Office", "Software", 0);
		serverLicence(user, "Shield", "Antivirus", 24);
		serverLicence(user, "Editor", "Software", 24);
		LicensesActivity a = openList();
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		TextView search = (TextView) a.findViewById(R.id.edtSrch);
		search.setText("Off");
		// Filtering runs on the search editor action, narrowing the list to the one matching row.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(1, list.getAdapter().getCount());
		search.setText("Nothing");
		// After a search that matches nothing, row 0 still opens Office's details.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		list.getAdapter().getView(0, null, list).findViewById(R.id.listitem_layout).performClick();
		assertEquals(office, nextIntent(a, LicensesDetailActivity.class).getStringExtra("licenceId"));
		// Clearing the text restores all three rows with no editor action.
		search.setText("");
		assertEquals(3, list.getAdapter().getCount());
		ExpandableListView groups = (ExpandableListView) a.findViewById(R.id.exp_list);
		// sortBy 0 groups by category, giving Software 2 and Antivirus 1. sortBy 2 groups by
		// status, with Active 1 in group 0 and Expired 2 in group 2.
		sortBy(a, 0);
		assertEquals(View.VISIBLE, groups.getVisibility());
		ExpandableListAdapter by = groups.getExpandableListAdapter();
		assertEquals("Software 2, Antivirus 1", by.getGroup(0) + " " + by.getChildrenCount(0) + ", "
				+ by.getGroup(1) + " " + by.getChildrenCount(1));
		sortBy(a, 2);
		by = groups.getExpandableListAdapter();
		assertEquals("Active 1, Expired 2", by.getGroup(0) + " " + by.getChildrenCount(0) + ", "
				+ by.getGroup(2) + " " + by.getChildrenCount(2));
		// sortBy 1 returns to the flat list with Editor first, and search still narrows that list
		// to one row.
		sortBy(a, 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("Editor", a.arrClsLicence.get(0).getSoftwareName());
		search.setText("Off");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		// Opened as select-by-category for licences, the screen searches within its grouped view,
		// so Edi leaves one licence under Software and none under Antivirus.
		LicensesActivity byCategory = Robolectric.buildActivity(LicensesActivity.class, new Intent()
				.putExtra(a.getString(R.string.select_by), R.string.SelectByCategory)
				.putExtra(a.getString(R.string.categorySelected), R.string.license_category)).setup().get();
		search = (TextView) byCategory.findViewById(R.id.edtSrch);
		search.setText("Edi");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		by = ((ExpandableListView) byCategory.findViewById(R.id.exp_list)).getExpandableListAdapter();
		assertEquals("Software 1, Antivirus 0", by.getGroup(0) + " " + by.getChildrenCount(0) + ", "
				+ by.getGroup(1) + " " + by.getChildrenCount(1));
	}

	@Test
	public void detailsShowTheLicence() {
		Map<String, String> user = signUp();
		String id = serverLicence(user, "Office", "Software", 0);
		LicensesActivity list = openList();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		View row = rows.getAdapter().getView(0, null, rows);
		row.findViewById(R.id.listitem_layout).performClick();
		// The row click carries the id to the details screen, which shows the name, category,
		// today's invoice date, 12 months and the active header.
		LicensesDetailActivity d = next(list, LicensesDetailActivity.class);
		assertEquals(id, d.licenceId);
		assertEquals("Office", text(d, R.id.license_title));
		assertEquals("Category  - Software", text(d, R.id.product_category));
		assertEquals(date(0, "dd-MM-yyyy"), text(d, R.id.invoice_date_txt));
		assertEquals("12 Months", text(d, R.id.txtRenewalMonths));
		assertEquals("License Active", text(d, R.id.license_header_txt));
		int role = ConstantsCls.Role;
		ConstantsCls.Role = ConstantsCls.wSUBSCRIBER;
		// A subscriber sees the renewal button as INVISIBLE. Role is restored in finally, so the
		// static value cannot leak into later tests even if the assert fails.
		try {
			assertEquals(View.INVISIBLE, details(id).get().findViewById(R.id.add_renewal_btn).getVisibility());
		} finally {
			ConstantsCls.Role = role;
		}
	}

	@Test
	public void editChangesTheLicenceOnTheServerAndHere() {
		Map<String, String> user = signUp();
		String id = serverLicence(user, "Office", "Software", 0);
		openList();
		LicensesDetailActivity d = details(id).get();
		// option_text opens the edit form prefilled from the licence. Saving online changes the
		// name both on the server and locally, then finishes the form.
		d.findViewById(R.id.option_text).performClick();
		LicenseAddActivity e = next(d, LicenseAddActivity.class);
		assertEquals("Office", text(e, R.id.software_name));
		type(e, R.id.software_name, "Office Pro");
		e.findViewById(R.id.option_text).performClick();
		idle(0);
		assertEquals("Office Pro", server.get("license", id).get("softwear_name"));
		assertEquals("Office Pro", local(id).getSoftwareName());
		assertTrue(e.isFinishing());
		// Offline, the same edit is queued as E, and sync sends it and removes the queue entry.
		offline();
		d = details(id).get();
		d.findViewById(R.id.option_text).performClick();
		e = next(d, LicenseAddActivity.class);
		type(e, R.id.software_name, "Office Max");
		e.findViewById(R.id.option_text).performClick();
		assertEquals("TblLicense E", queued(id));
		online();
		sync();
		assertEquals("Office Max", server.get("license", id).get("softwear_name"));
		assertNull(queued(id));
	}

	@Test
	public void renewOnlineAndOfflineMovesTheEnd() {
		Map<String, String> user = signUp();
		// The licence started 24 months ago with 12 months of validity, so details show it as
		// expired.
		String id = serverLicence(user, "Office", "Software", 24);
		openList();
		ActivityController<LicensesDetailActivity> c = details(id);
		assertEquals("License Expired", text(c.get(), R.id.license_header_txt));
		c.get().findViewById(R.id.add_renewal_btn).performClick();
		LicensesRenewalActivity r = next(c.get(), LicensesRenewalActivity.class);
		type(r, R.id.edtSupplierName, "Reseller");
		type(r, R.id.edtRenewalRecieptNmbr, "R-7");
		r.findViewById(R.id.btnRenewalPurDate).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(date(0, "dd-MM-yyyy"), text(r, R.id.btnRenewalPurDate));
		// The purchase date is then overwritten with a date one month ahead, which the server
		// stores as renewal_purchase_date.
		type(r, R.id.btnRenewalPurDate, date(1, "dd-MM-yyyy"));
		type(r, R.id.btnRenewalStartDate, date(0, "dd-MM-yyyy"));
		type(r, R.id.edtRenewalDuration, "24");
		// Saving with start today and 24 months sets validity and vendor on the server and moves
		// the local end date to 24 months from today.
		r.findViewById(R.id.save_txt).performClick();
		idle(0);
		assertTrue(r.isFinishing());
		assertEquals("24", server.get("license", id).get("validity_in_month"));
		assertEquals("Reseller", server.get("license", id).get("vendor_name"));
		assertEquals(date(1, "yyyy-MM-dd"), server.get("license", id).get("renewal_purchase_date"));
		assertEquals(date(24, "yyyy-MM-dd"), local(id).getEndDate());
		// Pausing and resuming refreshes the details to active with 24 months, and the list row
		// also shows Active.
		c.pause().resume();
		assertEquals("License Active", text(c.get(), R.id.license_header_txt));
		assertEquals("24 Months", text(c.get(), R.id.txtRenewalMonths));
		ListView rows = (ListView) openList().findViewById(R.id.listView);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Status : Active", ((TextView) row.findViewById(R.id.status)).getText().toString());
		r = Robolectric.buildActivity(LicensesRenewalActivity.class, new Intent().putExtra("licenceId", id)).setup().get();
		type(r, R.id.edtSupplierName, "Reseller");
		type(r, R.id.edtRenewalRecieptNmbr, "R-8");
		type(r, R.id.btnRenewalStartDate, date(0, "dd-MM-yyyy"));
		type(r, R.id.edtRenewalDuration, "36");
		// The connection drops before the request goes out.
		r.findViewById(R.id.save_txt).performClick();
		// Going offline before idle(0) makes the save fail with the technical-error toast, and the
		// renewal screen stays open.
		offline();
		idle(0);
		assertEquals("Some technical erro.Please try again later", ShadowToast.getTextOfLatestToast());
		assertFalse(r.isFinishing());
		// option_text then saves the renewal locally: the end date moves to 36 months ahead and a
		// renewal entry is queued.
		r.findViewById(R.id.option_text).performClick();
		assertEquals(date(36, "yyyy-MM-dd"), local(id).getEndDate());
		assertEquals("TblLicense R", queued(id));
	}

	@Test
	public void deleteOnlineAndOffline() {
		Map<String, String> user = signUp();
		String first = serverLicence(user, "Office", "Software", 0);
		String second = serverLicence(user, "Shield", "Antivirus", 0);
		openList();
		LicensesDetailActivity d = details(first).get();
		// The delete link shows the confirmation view. Yes removes the licence from both server
		// and local table and finishes the screen.
		d.findViewById(R.id.delete_license_txt).performClick();
		idle(0);
		assertEquals(View.VISIBLE, d.findViewById(R.id.deleteView).getVisibility());
		assertNoSharedSnapshot();
		d.findViewById(R.id.btnYesDelete).performClick();
		idle(0);
		assertEquals(null, server.get("license", first));
		assertEquals(null, local(first));
		assertTrue(d.isFinishing());
		offline();
		d = details(second).get();
		// Offline, Yes is pressed without first showing the view; the licence is removed locally
		// and a delete entry is queued.
		d.findViewById(R.id.btnYesDelete).performClick();
		assertEquals(null, local(second));
		assertEquals("TblLicense D", queued(second));
		assertTrue(d.isFinishing());
	}

	@Test
	public void invoiceImageIsShownSharedAndDeleted() throws Exception {
		Map<String, String> user = signUp();
		String id = serverLicence(user, "Office", "Software", 0);
		openList();
		File invoice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "inv.jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", invoice);
		TblLicenseAdapter t = new TblLicenseAdapter(RuntimeEnvironment.getApplication());
		t.open();
		// The local invoice URL is pointed at a 40x30 JPEG, and the server record gets an
		// image_url on the stub host, so details show the receipt image.
		t.UpdateURLLicenceTable(id, invoice.getPath());
		t.close();
		server.get("license", id).put("image_url", StubServer.HOST + "/uploads/x.jpg");
		LicensesDetailActivity d = details(id).get();
		assertEquals(View.VISIBLE, d.findViewById(R.id.purchase_receipt_img).getVisibility());
		d.findViewById(R.id.purchase_receipt_img).performClick();
		ImageSharingActivity s = next(d, ImageSharingActivity.class);
		assertNotNull(((android.widget.ImageView) s.findViewById(R.id.imgView)).getDrawable());
		// Share reveals the sharing panel, and saving copies the file under its own name into
		// external storage with the same length.
		s.findViewById(R.id.btnShare).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.picShareLayout).getVisibility());
		s.findViewById(R.id.savePhotoView).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), invoice.getName());
		assertEquals(invoice.length(), saved.length());
		// Delete clears image_url on the server and the local invoice URL to empty strings, then
		// finishes the sharing screen.
		s.findViewById(R.id.btnDelete).performClick();
		idle(0);
		assertEquals("", server.get("license", id).get("image_url"));
		assertEquals("", local(id).getInvoiceUrl());
		assertTrue(s.isFinishing());
	}
}
