/*
 * Exercises the document screens against the stub server. The tests cover adding with gallery and
 * camera images online and offline, merging server documents into the list, search and sort
 * grouping, details, editing, deletion and image removal. Helpers fill the add form, create
 * documents directly on the server, open screens, and read the local document and image tables and
 * the two offline queues, one for records and one for images. Offline actions leave queue entries
 * with service type "A" or "D". The tests then go online and call sync to check that the work
 * reaches the server and the queues empty. Every test signs up first, so each works with a fresh
 * user.
 */
package com.talrivan.warrantyist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import com.talrivan.warrantyist.classes.ClsDocument;
import com.talrivan.warrantyist.classes.ClsDocumentImages;
import com.talrivan.warrantyist.classes.ClsOffline;
import com.talrivan.warrantyist.classes.ClsOfflineImages;
import com.talrivan.warrantyist.database.TblClsOffline;
import com.talrivan.warrantyist.database.TblClsOfflineImages;
import com.talrivan.warrantyist.database.TblDocImagesAdapter;
import com.talrivan.warrantyist.database.TblDocumentAdapter;

/** Documents: add (online, offline + sync), list, search, group, details, edit, delete, image removal. */
public class DocumentsTest extends AppTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Writes a real 40x30 JPEG so the app can decode it. mkdirs covers a camera output path whose
	 * folder does not exist yet.
	 */
	static void jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	/** Picks the image file from the gallery on the add/edit screen. */
	static void gallery(AddDocumentActivity a, File file) {
		// Opens the image chooser, picks its gallery option, then returns the file's Uri as if a
		// picker had answered RESULT_OK.
		a.findViewById(R.id.btnImg).performClick();
		a.findViewById(R.id.uploadPicView).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Fills the add form and picks one image from the gallery and one from the camera. */
	static AddDocumentActivity fill(String name) throws Exception {
		AddDocumentActivity a = Robolectric.buildActivity(AddDocumentActivity.class).setup().get();
		((TextView) a.findViewById(R.id.documentTextView)).setText("Insurance");
		((TextView) a.findViewById(R.id.edtDocumentName)).setText(name);
		((TextView) a.findViewById(R.id.edtDocumentNumber)).setText("N-1");
		((TextView) a.findViewById(R.id.btn_start_date)).setText("01-01-2025");
		((TextView) a.findViewById(R.id.btn_expiry_date)).setText("31-12-2030");
		// nanoTime gives each picked file its own name in the cache folder.
		File file = new File(app().getCacheDir(), "g" + System.nanoTime() + ".jpg");
		jpeg(file);
		gallery(a, file);
		a.findViewById(R.id.btnImg).performClick();
		// The camera path passes an EXTRA_OUTPUT Uri and gets back an empty result. The test
		// therefore writes the JPEG to that path before delivering RESULT_OK, as a camera would.
		a.findViewById(R.id.takePicView).performClick();
		IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
		jpeg(new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
		// One thumbnail each for the gallery and camera images.
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.linearLayoutImages)).getChildCount());
		return a;
	}

	/** A server document (with one image when withImage), then the list screen that merges it in. */
	static String serverDoc(String uid, String name, String category, String expiry, boolean withImage) {
		// Creates the document on the server directly with reminder "14", which the edit test
		// later expects unchanged, and returns the doc_id the server assigns.
		String id = server.call("adddoc", "user_id", uid, "doc_name", name, "doc_number", "P-9", "category",
				category, "reminder", "14", "start_date", "2024-01-01", "expiry_date", expiry, "notes", "drawer")
				.get("doc_id").toString();
		if (withImage) {
			// Adds one image record to this document through the same uploadimg call the app uses.
			server.call("uploadimg", "doc_id", id, "image", "AAAA", "module", "document");
		}
		return id;
	}

	static DocumentsActivity list() {
		DocumentsActivity d = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
		// idle runs the list's server fetch, so the server documents are merged into the local
		// tables before the caller checks them.
		idle(0);
		return d;
	}

	static DocumentDetailsActivity details(String id) {
		// Opened by DOC_ID with no idle, so it shows only what is already stored locally.
		return Robolectric.buildActivity(DocumentDetailsActivity.class, new Intent().putExtra("DOC_ID", id)).setup()
				.get();
	}

	static List<String> names(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.listView);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Builds each row from the adapter, so the result follows the adapter's order whether
			// or not the list is laid out.
			l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.product_title)).getText()
					.toString());
		}
		return l;
	}

	static ClsDocument localDoc(String id) {
		TblDocumentAdapter t = new TblDocumentAdapter(app()).open();
		// The tests treat a document whose name is null as having no stored row.
		ClsDocument d = t.GetDocByID(id);
		t.close();
		return d;
	}

	static List<ClsDocumentImages> localImages(String docId) {
		TblDocImagesAdapter t = new TblDocImagesAdapter(app()).open();
		List<ClsDocumentImages> l = t.GetDocImageByID(docId, "document");
		t.close();
		return l;
	}

	static List<ClsOffline> queue() {
		TblClsOffline t = new TblClsOffline(app()).open();
		List<ClsOffline> l = t.GetAllOfflineData();
		t.close();
		return l;
	}

	static List<ClsOfflineImages> imageQueue() {
		TblClsOfflineImages t = new TblClsOfflineImages(app()).open();
		List<ClsOfflineImages> l = t.GetAllOfflineData();
		t.close();
		return l;
	}

	@Test
	public void addOnlineSendsTheDocumentThenEachImage() throws Exception {
		signUp();
		AddDocumentActivity a = fill("Home Insurance");
		// option_text is the save action here. idle runs the upload chain: the document first,
		// then each image under its new id.
		a.findViewById(R.id.option_text).performClick();
		idle(0);
		String id = server.find("document", "doc_name", "Home Insurance").get("doc_id");
		assertEquals(2, server.list("image", "doc_id", id).size());
		assertEquals("Home Insurance", localDoc(id).getName());
		assertEquals(2, localImages(id).size());
		assertTrue(a.isFinishing());
	}

	@Test
	public void addOfflineIsQueuedWithItsImagesAndSynced() throws Exception {
		signUp();
		offline();
		AddDocumentActivity a = fill("Car Papers");
		// Offline the save goes through bottom_layout and finishes at once, queueing one "A"
		// record and one entry per image.
		a.findViewById(R.id.bottom_layout).performClick();
		assertTrue(a.isFinishing());
		assertEquals("A", queue().get(0).getService_type());
		assertEquals(2, imageQueue().size());
		// online also restores the paused executor, so the tasks that sync starts are held until
		// idle.
		online();
		sync();
		String id = server.find("document", "doc_name", "Car Papers").get("doc_id");
		assertEquals(2, server.list("image", "doc_id", id).size());
		assertEquals("Car Papers", localDoc(id).getName());
		List<ClsDocumentImages> images = localImages(id);
		assertEquals(2, images.size());
		// After sync the local image ids match the image records on the server.
		assertTrue(server.get("image", images.get(0).getImageID()) != null);
		assertTrue(queue().isEmpty());
		assertTrue(imageQueue().isEmpty());
	}

	@Test
	public void deleteOfflineOfADocumentAddedOfflineDeletesItOnce() throws Exception {
		signUp();
		offline();
		fill("Car Papers").findViewById(R.id.bottom_layout).performClick();
		// The document added offline has no server id yet, so its queue entry gives the id to
		// open.
		String id = queue().get(0).getDefault_table_id();
		int toasts = ShadowToast.shownToastCount();
		details(id).findViewById(R.id.btnYesDelete).performClick();
		// Exactly one toast, and the add entry and its images leave both queues, so sync has
		// nothing to send for it.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertNull(localDoc(id).getName());
		assertTrue(queue().isEmpty());
		assertTrue(imageQueue().isEmpty());
	}

	@Test
	public void listMergesTheServerDocumentsWithTheirImagesAndReminders() {
		String uid = signUp().get("userid");
		String id = serverDoc(uid, "Passport", "Identity", "2034-01-01", true);
		serverDoc(uid, "Home Deed", "Property", "2021-01-01", false);
		DocumentsActivity d = list();
		// Expects Home Deed before Passport, with the second document's expiry already past.
		assertEquals("[Home Deed, Passport]", names(d).toString());
		assertEquals("Passport", localDoc(id).getName());
		assertTrue(localImages(id).get(0).getImagURL().endsWith(".jpg"));
		List<InsertStatement> events = shadowOf(app().getContentResolver()).getInsertStatements();
		// The first calendar insert is the reminder for Passport.
		assertTrue(events.get(0).getContentValues().getAsString("title").startsWith("Your Document for Passport"));
	}

	@Test
	public void searchFiltersByNameAndSortGroupsByCategory() {
		String uid = signUp().get("userid");
		serverDoc(uid, "Passport", "Identity", "2034-01-01", false);
		serverDoc(uid, "Home Deed", "Property", "2034-01-01", false);
		// This pref lists the categories that sorting by category groups under.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("document", "Identity,Property").commit();
		DocumentsActivity d = list();
		EditText search = (EditText) d.findViewById(R.id.edtSrch);
		search.setText("pass");
		// Filtering runs on the keyboard's search action, not on each text change.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("[Passport]", names(d).toString());
		search.setText("");
		// Index 0 sorts by category, swapping the flat list for the expandable one with Identity
		// as the first group.
		sortBy(d, 0);
		ExpandableListView groups = (ExpandableListView) d.findViewById(R.id.exp_list);
		assertEquals(View.VISIBLE, groups.getVisibility());
		assertEquals("Identity", groups.getExpandableListAdapter().getGroup(0));
		assertEquals("Passport", ((ClsDocument) groups.getExpandableListAdapter().getChild(0, 0)).getName());
		// Sorting by product returns to the flat list, and search still filters it; a term with no
		// match leaves it empty.
		sortBy(d, 1);
		search.setText("pass");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView lv = (ListView) d.findViewById(R.id.listView);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals("[Passport]", names(d).toString());
		search.setText("nothing");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(0, lv.getCount());
	}

	@Test
	public void detailsShowTheDocumentAndOpenItsImageViewOnly() {
		String id = serverDoc(signUp().get("userid"), "Passport", "Identity", "2034-01-01", true);
		DocumentsActivity d = list();
		ListView lv = (ListView) d.findViewById(R.id.listView);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.listitem_layout).performClick();
		DocumentDetailsActivity det = Robolectric
				.buildActivity(DocumentDetailsActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		assertEquals("Passport", ((TextView) det.findViewById(R.id.documentNameText)).getText().toString());
		// An expiry in 2034 gives the active header.
		assertEquals("Document Active", ((TextView) det.findViewById(R.id.amc_header_txt)).getText().toString());
		LinearLayout strip = (LinearLayout) det.findViewById(R.id.linearLayoutImages);
		// Tapping a thumbnail opens the image screen with the local file path. bottomView is
		// hidden there, so the image can only be viewed.
		strip.getChildAt(0).findViewById(R.id.imageViewThumb).performClick();
		Intent open = shadowOf(det).getNextStartedActivity();
		assertEquals(localImages(id).get(0).getImagURL(), open.getStringExtra("imageUrl"));
		ImageSharingActivity image = Robolectric.buildActivity(ImageSharingActivity.class, open).setup().get();
		assertEquals(View.GONE, image.findViewById(R.id.bottomView).getVisibility());
	}

	@Test
	public void editFromTheDetailsKeepsTheReminder() throws Exception {
		String id = serverDoc(signUp().get("userid"), "Passport", "Identity", "2034-01-01", false);
		list();
		ActivityController<DocumentDetailsActivity> shown = Robolectric.buildActivity(DocumentDetailsActivity.class,
				new Intent().putExtra("DOC_ID", id)).setup();
		DocumentDetailsActivity det = shown.get();
		det.findViewById(R.id.option_text).performClick();
		AddDocumentActivity edit = Robolectric
				.buildActivity(AddDocumentActivity.class, shadowOf(det).getNextStartedActivity()).setup().get();
		((TextView) edit.findViewById(R.id.edtNote)).setText("safe");
		// Only the note changes in this edit; the reminder must stay 14 both on the server and
		// locally.
		edit.findViewById(R.id.option_text).performClick();
		idle(0);
		assertEquals("safe", server.get("document", id).get("notes"));
		assertEquals("14", server.get("document", id).get("reminder"));
		assertEquals("14", localDoc(id).getReminder());
		assertTrue(edit.isFinishing());
		// A portrait image added in a second edit shows on return as a 100x100 thumbnail.
		edit = Robolectric.buildActivity(AddDocumentActivity.class, new Intent().putExtra("doc_id", id)).setup().get();
		File portrait = new File(app().getCacheDir(), "p" + System.nanoTime() + ".jpg");
		// A 30x60 portrait image. Both the picked thumbnail and the one shown later must come out
		// 100x100.
		ImageIO.write(new BufferedImage(30, 60, BufferedImage.TYPE_INT_RGB), "jpg", portrait);
		gallery(edit, portrait);
		Bitmap picked = ((BitmapDrawable) ((ImageView) ((LinearLayout) edit.findViewById(R.id.linearLayoutImages))
				.getChildAt(0).findViewById(R.id.imageViewThumb)).getDrawable()).getBitmap();
		assertEquals("100x100", picked.getWidth() + "x" + picked.getHeight());
		edit.findViewById(R.id.option_text).performClick();
		idle(0);
		// Pausing and resuming the details screen makes it reload, so it shows the image from the
		// second edit.
		shown.pause().resume();
		LinearLayout strip = (LinearLayout) det.findViewById(R.id.linearLayoutImages);
		assertEquals(View.VISIBLE, strip.getVisibility());
		Bitmap thumb = ((BitmapDrawable) ((ImageView) strip.getChildAt(0).findViewById(R.id.imageViewThumb))
				.getDrawable()).getBitmap();
		assertEquals("100x100", thumb.getWidth() + "x" + thumb.getHeight());
	}

	@Test
	public void deleteOnlineRemovesTheDocumentEverywhere() {
		String id = serverDoc(signUp().get("userid"), "Passport", "Identity", "2034-01-01", true);
		ActivityController<DocumentsActivity> shown = Robolectric.buildActivity(DocumentsActivity.class).setup();
		idle(0);
		ListView lv = (ListView) shown.get().findViewById(R.id.listView);
		assertEquals(1, lv.getCount());
		DocumentDetailsActivity det = details(id);
		// This click only shows the confirm dialog; the delete runs on btnYesDelete.
		det.findViewById(R.id.delete_button_layout).performClick();
		idle(0);
		assertEquals(View.VISIBLE, det.findViewById(R.id.deleteView).getVisibility());
		assertNoSharedSnapshot();
		det.findViewById(R.id.btnYesDelete).performClick();
		idle(0);
		assertNull(server.get("document", id));
		assertNull(localDoc(id).getName());
		assertTrue(localImages(id).isEmpty());
		assertTrue(det.isFinishing());
		// Resuming the list reloads it, so the deleted document is gone from it.
		shown.pause().resume();
		assertEquals(0, lv.getCount());
	}

	@Test
	public void deleteOfflineHidesTheDocumentUntilTheSyncDeletesIt() {
		String id = serverDoc(signUp().get("userid"), "Passport", "Identity", "2034-01-01", false);
		list();
		offline();
		DocumentDetailsActivity det = details(id);
		det.findViewById(R.id.btnYesDelete).performClick();
		assertTrue(det.isFinishing());
		// Offline the delete is queued as "D", and the document is hidden from the list until sync
		// deletes it on the server and locally.
		assertEquals("D", queue().get(0).getService_type());
		assertTrue(names(list()).isEmpty());
		online();
		sync();
		assertNull(server.get("document", id));
		assertNull(localDoc(id).getName());
	}

	@Test
	public void removeAnImageQueuesItOfflineAndSendsItOnSave() {
		String id = serverDoc(signUp().get("userid"), "Passport", "Identity", "2034-01-01", true);
		// A second image, so one remains after the first is removed.
		server.call("uploadimg", "doc_id", id, "image", "AAAA", "module", "document");
		list();
		AddDocumentActivity edit = Robolectric
				.buildActivity(AddDocumentActivity.class, new Intent().putExtra("doc_id", id)).setup().get();
		LinearLayout strip = (LinearLayout) edit.findViewById(R.id.linearLayoutImages);
		String removed = localImages(id).get(0).getImageID();
		offline();
		// A long click on a thumbnail opens the delete confirmation.
		strip.getChildAt(0).findViewById(R.id.imageViewThumb).performLongClick();
		idle(0);
		edit.findViewById(R.id.btnYesDelete).performClick();
		assertEquals(1, strip.getChildCount());
		ClsOfflineImages queued = imageQueue().get(0);
		// The queued entry joins service type D, the document id and the removed image id.
		assertEquals("D" + id + "/" + removed, queued.getService_type() + queued.getDefault_table_id() + "/"
				+ queued.getImageID());
		online();
		// Saving while online sends the queued image deletion along with the document.
		edit.findViewById(R.id.option_text).performClick();
		idle(0);
		assertNull(server.get("image", removed));
		assertEquals(1, server.list("image", "doc_id", id).size());
		assertEquals(1, localImages(id).size());
		String last = localImages(id).get(0).getImageID();
		// Second round: offline, the image disappears locally at once, and the server copy is
		// deleted only when sync runs.
		offline();
		edit = Robolectric.buildActivity(AddDocumentActivity.class, new Intent().putExtra("doc_id", id)).setup().get();
		((LinearLayout) edit.findViewById(R.id.linearLayoutImages)).getChildAt(0).findViewById(R.id.imageViewThumb)
				.performLongClick();
		idle(0);
		edit.findViewById(R.id.btnYesDelete).performClick();
		edit.findViewById(R.id.option_text).performClick();
		assertTrue(localImages(id).isEmpty());
		online();
		sync();
		assertNull(server.get("image", last));
		assertTrue(imageQueue().isEmpty());
	}
}
