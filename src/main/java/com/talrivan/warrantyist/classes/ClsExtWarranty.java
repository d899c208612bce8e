/*
 * Carries one extended-warranty record as plain String fields, each with a getter and setter,
 * linked to its base warranty through Warranty_ID and to a user through User_ID. Implementing
 * Serializable lets the whole object be passed or stored as one value. Every field starts null and
 * no setter checks or parses its input, so dates, duration and reminder stay in whatever text form
 * the caller supplies.
 */
package com.talrivan.warrantyist.classes;

import java.io.Serializable;

public class ClsExtWarranty implements Serializable{
	String Extended_ID;
	String Warranty_ID;
	/**
	 * Duration is kept as text, and nothing here combines it with WStartDate to derive WEndOn, so
	 * callers must keep the three consistent.
	 */
	String WDuration;
	String WStartDate;
	String ProviderName;
	String WEndOn;
	String User_ID;
	String ProviderPhone;
	String ProviderEmail;
	String notes;
	String reminder;
	/**
	 * Id of a calendar entry tied to this record; null until a caller sets it.
	 */
	String calendarEventId;
	public String getCalendarEventId() {
		return calendarEventId;
	}
	public void setCalendarEventId(String calendarEventId) {
		this.calendarEventId = calendarEventId;
	}
	public String getReminder() {
		return reminder;
	}
	public void setReminder(String reminder) {
		this.reminder = reminder;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getWarranty_ID() {
		return Warranty_ID;
	}
	public void setWarranty_ID(String warranty_ID) {
		Warranty_ID = warranty_ID;
	}
	public String getExtended_ID() {
		return Extended_ID;
	}
	public void setExtended_ID(String extended_ID) {
		Extended_ID = extended_ID;
	}
	public String getWDuration() {
		return WDuration;
	}
	public void setWDuration(String wDuration) {
		WDuration = wDuration;
	}
	public String getWStartDate() {
		return WStartDate;
	}
	public void setWStartDate(String wStartDate) {
		WStartDate = wStartDate;
	}
	public String getProviderName() {
		return ProviderName;
	}
	public void setProviderName(String providerName) {
		ProviderName = providerName;
	}
	public String getWEndOn() {
		return WEndOn;
	}
	public void setWEndOn(String wEndOn) {
		WEndOn = wEndOn;
	}
	public String getUser_ID() {
		return User_ID;
	}
	public void setUser_ID(String user_ID) {
		User_ID = user_ID;
	}
	public String getProviderPhone() {
		return ProviderPhone;
	}
	public void setProviderPhone(String providerPhone) {
		ProviderPhone = providerPhone;
	}
	public String getProviderEmail() {
		return ProviderEmail;
	}
	public void setProviderEmail(String providerEmail) {
		ProviderEmail = providerEmail;
	}
	
}
