/*
 * Checks the date helpers in Utility (format conversion, end-date arithmetic, expiry status,
 * reminder labels) and that the licence, document and service tables put an item due in exactly 30
 * days under the active status, as getStatus does.
 */
package com.talrivan.warrantyist;

import static org.junit.Assert.assertEquals;

import com.talrivan.warrantyist.classes.ClsDocument;
import com.talrivan.warrantyist.classes.ClsLicence;
import com.talrivan.warrantyist.classes.ClsService;
import com.talrivan.warrantyist.classes.ClsServiceDates;
import com.talrivan.warrantyist.database.TblDocumentAdapter;
import com.talrivan.warrantyist.database.TblLicenseAdapter;
import com.talrivan.warrantyist.database.TblServiceAdapter;
import com.talrivan.warrantyist.database.TblServiceDatesAdapter;
import com.talrivan.warrantyist.utilities.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	/**
	 * Today's local date moved by the given number of days, formatted yyyy-MM-dd; Calendar.add
	 * carries over month and year boundaries.
	 */
	private static String daysFromToday(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	@Test
	public void datesConvertBothWays() {
		assertEquals("2015-03-05", Utility.getDateInYYYYMMDDFormat("05-03-2015"));
		assertEquals("05-03-2015", Utility.getDateInDDMMYYYYFormat("2015-03-05"));
		// Input already in yyyy-MM-dd comes back unchanged rather than being reparsed as
		// dd-MM-yyyy.
		assertEquals("2015-03-05", Utility.getDateInYYYYMMDDFormat("2015-03-05"));
	}

	@Test
	public void endDateAddsMonthsZeroPadded() {
		assertEquals("2016-03-05", Utility.getEndDate("2015-03-05", "12"));
		// One month from 31 January lands on 28 February 2015, the last day of that month, instead
		// of rolling into March.
		assertEquals("2015-02-28", Utility.getEndDate("2015-01-31", "1"));
		// An empty start date yields an empty end date instead of an error.
		assertEquals("", Utility.getEndDate("", "12"));
	}

	@Test
	public void statusAroundToday() {
		// Boundaries traced: yesterday is expired, today through 29 days ahead is renewal, 30 days
		// ahead is active, and an empty date also counts as active.
		assertEquals(R.string.expired, Utility.getStatus(daysFromToday(-1)));
		assertEquals(R.string.renewal, Utility.getStatus(daysFromToday(0)));
		assertEquals(R.string.renewal, Utility.getStatus(daysFromToday(29)));
		assertEquals(R.string.active, Utility.getStatus(daysFromToday(30)));
		assertEquals(R.string.active, Utility.getStatus(""));
	}

	@Test
	public void statusListsCountTheThirtiethDayAsActive() {
		Context app = RuntimeEnvironment.getApplication();
		// SQLite's date('now') is in UTC.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The L suffix makes the product long: 30 * 86400000 is 2,592,000,000 ms, which would
		// overflow an int (max 2,147,483,647).
		String end = utc.format(new Date(System.currentTimeMillis() + 30 * 86400000L));
		ClsLicence licence = new ClsLicence();
		licence.setLicenceId("1");
		licence.setSoftwareName("Office");
		licence.setEndDate(end);
		TblLicenseAdapter licences = new TblLicenseAdapter(app).open();
		licences.SaveLicenceDetail(licence);
		assertEquals(1, licences.GetLicenceByStatus(R.string.active, "").size());
		licences.close();
		ClsDocument document = new ClsDocument();
		document.setDocumentID("1");
		document.setName("Passport");
		document.setEndDate(end);
		TblDocumentAdapter documents = new TblDocumentAdapter(app).open();
		documents.SaveDocumentData(document);
		assertEquals(1, documents.GetDocumentByStatus(R.string.active, "").size());
		documents.close();
		ClsService service = new ClsService();
		service.setServiceID("1");
		service.setProductName("Oven");
		ClsServiceDates date = new ClsServiceDates();
		date.setServiceID("1");
		date.setDateID("1");
		// The service's date goes into the dates table, linked by service id 1, and is saved
		// before the service row.
		date.setDateValue(daysFromToday(30));
		TblServiceDatesAdapter dates = new TblServiceDatesAdapter(app).open();
		dates.SaveService(date);
		dates.close();
		TblServiceAdapter services = new TblServiceAdapter(app).open();
		services.SaveService(service);
		assertEquals(1, services.GetServiceByStatus(R.string.active, "", app).size());
		services.close();
	}

	@Test
	public void reminderLabelAndValueMapBack() {
		// Round trip: the label for reminder value 7, looked up in the reminder map, gives back 7.
		String label = Utility.getKeyForReminder("7");
		assertEquals("7", Utility.getReminderArray().get(label));
	}
}
