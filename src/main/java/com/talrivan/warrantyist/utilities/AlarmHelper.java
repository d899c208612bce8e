/*
 * Writes warranty reminders into the device calendar through the calendar content provider.
 * pushEventsToCalender inserts a one-hour event starting at 09:00 local time on a year-month-day
 * date, then adds an alert reminder a number of days earlier. It returns both row ids joined as
 * "eventID----reminderID", or an empty string when any step throws. updateEvents and deleteEvents
 * take that same joined string and split it on "----" to reach the rows again, so callers must
 * keep it. getDateTime is independent and formats the current time.
 */
package com.talrivan.warrantyist.utilities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AlarmHelper {
	Context contex;

	@SuppressLint({ "NewApi", "InlinedApi" })
	public static String pushEventsToCalender(Context context, String title,
			String desc, String dateTime, String location, String reminderDays) {

		// The authority depends on the SDK level: API 8 and above use com.android.calendar, older
		// releases use the legacy calendar authority.
		String eventUriString;

		// Replaced only after both inserts succeed, so an empty string tells the caller that the
		// id pair was not obtained.
		String eventIDReminderID = "";

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

			eventUriString = "content://com.android.calendar/events";

		} else {

			eventUriString = "content://calendar/events";
		}

		// Any failure in this block is logged and leads to the empty return value. Examples are a
		// malformed date, a non-numeric reminderDays or a null URI from the provider.
		try {

			ContentValues eventValues = new ContentValues();

			// calendar id; the primary calendar on the device is 1
			eventValues.put("calendar_id", 1);

			eventValues.put(CalendarContract.Events.TITLE, title);

			eventValues.put(CalendarContract.Events.DESCRIPTION, desc);

			eventValues.put(CalendarContract.Events.EVENT_LOCATION, location);

			// dateTime is expected as year-month-day
			String[] DateArr = dateTime.split("-");

			// getInstance starts from the current moment in the default time zone. The set call
			// below replaces year through second but keeps the current millisecond field.
			Calendar startTime = Calendar.getInstance();

			// Calendar months are zero-based, so a middle part of 3 becomes index 2, March. The
			// time of day is fixed at 9:00:00.
			startTime.set(Integer.parseInt(DateArr[0]),
					Integer.parseInt(DateArr[1]) - 1,
					Integer.parseInt(DateArr[2]), 9, 0, 0);

			// 60 * 60 * 1000 = 3,600,000 ms, so the event ends one hour after it starts.
			long endDate = startTime.getTimeInMillis() + 60 * 60 * 1000;

			eventValues.put(CalendarContract.Events.DTSTART,
					startTime.getTimeInMillis());

			eventValues.put(CalendarContract.Events.DTEND, endDate);

			eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone
					.getDefault().getID());

			eventValues.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);

			Uri eventUri = context
					.getApplicationContext()
					.getContentResolver()
					.insert(Uri.parse(eventUriString), eventValues);

			// needed later to update or delete the event
			long eventID = Long.parseLong(eventUri.getLastPathSegment());

			// With reminderDays "3" the offset is 24 * 60 * 3 = 4320 minutes before the event
			// start.
			ContentValues values = new ContentValues();

			// reminder offset in minutes: reminderDays days before the event
			values.put(CalendarContract.Reminders.MINUTES, 24 * 60 * Integer.parseInt(reminderDays));

			values.put(CalendarContract.Reminders.EVENT_ID, eventID);

			values.put(CalendarContract.Reminders.METHOD,
					CalendarContract.Reminders.METHOD_ALERT);

			Uri uri = context.getContentResolver().insert(
					CalendarContract.Reminders.CONTENT_URI, values);

			// kept together with the event id so the reminder can be updated later
			long reminderID = Long.parseLong(uri.getLastPathSegment());

			Log.i("safc :", "EVENTID ::" + eventID + "----" + reminderID);

			// For event 42 and reminder 7 this yields "42----7", the format that updateEvents and
			// deleteEvents split back apart.
			eventIDReminderID = eventID + "----" + reminderID;

		} catch (Exception e) {

			Log.e("Exception", "Exception :" + e.getMessage());
		}

		return eventIDReminderID;
	}

	/**
	 * Has no try block, so a malformed id or date, or a provider error, propagates to the caller.
	 * It rewrites the event fields, including an empty location and HAS_ALARM = 1, and then the
	 * reminder row.
	 */
	public static void updateEvents(Context context, String eventId, String title,
			String desc, String dateTime, String reminderDays) {

		// eventId holds "eventID----reminderID"
		String[] eventRemId=eventId.split("----");
		
		ContentValues eventValues = new ContentValues();

		// calendar id; the primary calendar on the device is 1
		eventValues.put("calendar_id", 1);

		eventValues.put(CalendarContract.Events.TITLE, title);

		eventValues.put(CalendarContract.Events.DESCRIPTION, desc);

		eventValues.put(CalendarContract.Events.EVENT_LOCATION, "");

		String[] DateArr = dateTime.split("-");

		Calendar startTime = Calendar.getInstance();

		startTime.set(Integer.parseInt(DateArr[0]),
				Integer.parseInt(DateArr[1]) - 1,
				Integer.parseInt(DateArr[2]), 9, 0, 0);

		long endDate = startTime.getTimeInMillis() + 60 * 60 * 1000;
		
		TimeZone tz = TimeZone.getDefault();

		eventValues.put(CalendarContract.Events.DTSTART,
				startTime.getTimeInMillis());

		eventValues.put(CalendarContract.Events.DTEND, endDate);

		eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, tz.getID());

		eventValues.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);
		
		eventValues.put(CalendarContract.Events.HAS_ALARM, 1);

		Uri updateEventUri = ContentUris.withAppendedId(
				  CalendarContract.Events.CONTENT_URI,
			    	Long.parseLong(eventRemId[0]));
		
		// rows is 0 when no event has that id; the count is only logged.
		int rows = context.getContentResolver().update(updateEventUri, eventValues, null, null);
		
		Log.i("","Event Rows updated: " + rows);
		
		ContentValues values = new ContentValues();

		// reminder offset in minutes: reminderDays days before the event
		values.put(CalendarContract.Reminders.MINUTES, 24 * 60 * Integer.parseInt(reminderDays));

		values.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventRemId[0]));

		values.put(CalendarContract.Reminders.METHOD,
				CalendarContract.Reminders.METHOD_ALERT);

		
		// The reminder row is addressed by the second id, so eventId must contain the "----"
		// separator or indexing [1] throws.
		Uri updateReminderUri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, 
				Long.parseLong(eventRemId[1]));

		int updatededReminderRows = context.getContentResolver().update(updateReminderUri, values, null, null);		
		
		
		Log.i("","updatededReminderRows Rows updated: " + updatededReminderRows);
		
	}

	/**
	 * Deletes the event row named by the first id in alarm_id. Returns true in every case,
	 * including when nothing was deleted or an exception was logged.
	 */
	public static boolean deleteEvents(Context context, String alarm_id) {
	
		try {
			
			
			int noOfAlarmaDeleted = 0;
			
			 String[] eventRemId=alarm_id.split("----");
			 
			Uri eventsUri = null;
			 
			int osVersion = android.os.Build.VERSION.SDK_INT;

	          // API 7 and below use the legacy authority, which matches the API 8 threshold in
	          // pushEventsToCalender.
	          if (osVersion <= Build.VERSION_CODES.ECLAIR_MR1) {
	              eventsUri = Uri.parse("content://calendar/events");
	          } else {
	             eventsUri = Uri.parse("content://com.android.calendar/events");
	          }
	     
	          ContentResolver resolver = context.getContentResolver();
	          
	          
	          String flags = "((calendar_id = 1) AND ( deleted != 1 ) )";
	          
	      	  Cursor cursor; 
	      	  
	      	if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
                cursor = resolver.query(eventsUri, new String[] { "_id" }, 
                        "Calendars._id=1", null, null);
            } else {
                cursor = resolver.query(eventsUri, new String[] { "_id" }, 
                       flags, null,null);
            }
	      	
	      	
	      	
	     	Log.i("dsvd", "Event ID:" + alarm_id);

	          int val = resolver.delete(ContentUris.withAppendedId(eventsUri,Long.parseLong(eventRemId[0])), null, null);
	          
	          noOfAlarmaDeleted= noOfAlarmaDeleted + val;
	          
	          Log.i("dsvd", "noOfAlarmaDeleted" + noOfAlarmaDeleted);
	          
	          cursor.close();
			
		} catch (Exception e) {

			Log.e("", "Exception deletion :" + e.getMessage());

		
		}
		
		return true;
		
	}
	
	/**
	 * Fields are not zero-padded: month 3, day 5 at 9:05 give "...-3-5 9:5".
	 */
	public static String getDateTime() {
		// current date and time as year-month-day hour:minute
		Calendar c = Calendar.getInstance();

		int mnth = c.get(c.MONTH) + 1;

		return "" + c.get(c.YEAR) + "-" + mnth + "-" + (c.get(c.DAY_OF_MONTH))
				+ " " + c.get(c.HOUR_OF_DAY) + ":" + c.get(c.MINUTE) + "";

	}

	

}
