package com.talrivan.warrantyist;

import static org.junit.Assert.assertEquals;

import com.talrivan.warrantyist.utilities.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	private static String daysFromToday(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	@Test
	public void datesConvertBothWays() {
		assertEquals("2015-03-05", Utility.getDateInYYYYMMDDFormat("05-03-2015"));
		assertEquals("05-03-2015", Utility.getDateInDDMMYYYYFormat("2015-03-05"));
		assertEquals("2015-03-05", Utility.getDateInYYYYMMDDFormat("2015-03-05"));
	}

	@Test
	public void endDateAddsMonthsZeroPadded() {
		assertEquals("2016-03-05", Utility.getEndDate("2015-03-05", "12"));
		assertEquals("2015-02-28", Utility.getEndDate("2015-01-31", "1"));
		assertEquals("", Utility.getEndDate("", "12"));
	}

	@Test
	public void statusAroundToday() {
		assertEquals(R.string.expired, Utility.getStatus(daysFromToday(-1)));
		assertEquals(R.string.renewal, Utility.getStatus(daysFromToday(0)));
		assertEquals(R.string.renewal, Utility.getStatus(daysFromToday(29)));
		assertEquals(R.string.active, Utility.getStatus(daysFromToday(30)));
		assertEquals(R.string.active, Utility.getStatus(""));
	}

	@Test
	public void reminderLabelAndValueMapBack() {
		String label = Utility.getKeyForReminder("7");
		assertEquals("7", Utility.getReminderArray().get(label));
	}
}
