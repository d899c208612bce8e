/*
 * Holds one stored document record as nine text fields behind getter and setter pairs, with no
 * parsing or validation, so date formats and the reminder value are whatever the code filling it
 * supplies.
 */
package com.talrivan.warrantyist.classes;

public class ClsDocument {
	
	/**
	 * Like ClsAMC it carries a reminder and a calendarEventId next to its start and end dates;
	 * every field is null until its setter runs.
	 */
	String documentID, type, name, number, startDate, endDate, note, reminder, calendarEventId;

	public String getDocumentID() {
		return documentID;
	}

	public void setDocumentID(String documentID) {
		this.documentID = documentID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getReminder() {
		return reminder;
	}

	public void setReminder(String reminder) {
		this.reminder = reminder;
	}

	public String getCalendarEventId() {
		return calendarEventId;
	}

	public void setCalendarEventId(String calendarEventId) {
		this.calendarEventId = calendarEventId;
	}

}
