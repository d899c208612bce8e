/*
 * Mirrors the licence fields of ClsLicence and adds a list of ClsLicence items, so one object can
 * carry a group's own values next to the licences inside it. Unlike ClsLicence it has no
 * deleteFlag field. Every field except items is a String, all start null, and each passes through
 * its getter and setter unchanged.
 */
package com.talrivan.warrantyist.classes;

import java.util.ArrayList;

public class ClsLicenceCatGroup {

	public ArrayList<ClsLicence> getItems() {
		return items;
	}

	public void setItems(ArrayList<ClsLicence> items) {
		this.items = items;
	}

	/**
	 * Stays null until setItems is called, so read getItems with a null check; the getter hands
	 * back the same list, so changes a caller makes to it show up here too.
	 */
	private ArrayList<ClsLicence> items;

	public String getRenewable() {
		return renewable;
	}

	public void setRenewable(String renewable) {
		this.renewable = renewable;
	}

	/**
	 * Renewal marker stored as text; any value is accepted.
	 */
	String renewable;
	
	public String getInvoiceUrl() {
		return invoiceUrl;
	}

	public void setInvoiceUrl(String invoiceUrl) {
		this.invoiceUrl = invoiceUrl;
	}

	String invoiceUrl;
	public String getExpiryReminder() {
		return expiryReminder;
	}

	public void setExpiryReminder(String expiryReminder) {
		this.expiryReminder = expiryReminder;
	}

	/**
	 * Same fourteen fields as the matching declaration in ClsLicence; keep the two classes in step
	 * when a licence field is added or renamed, since nothing here copies values between them.
	 */
	String NoOfLicenses,licenseNotes,calendarEventId, expiryReminder,
	purchaseAmount, vendorName, invoiceDate, invoiceNumber, validyOfMonths,registrationEmailId, softwareVersion, softwareName, licenceCategory, licenceId;
	 public String getLicenceId() {
		return licenceId;
	}

	public void setLicenceId(String licenceId) {
		this.licenceId = licenceId;
	}

	/**
	 * End date text, set independently of invoiceDate and validyOfMonths.
	 */
	String endDate;
	public String getLicenceCategory() {
		return licenceCategory;
	}

	public void setLicenceCategory(String licenceCategory) {
		this.licenceCategory = licenceCategory;
	}
	
	public String getSoftwareName() {
		return softwareName;
	}

	public void setSoftwareName(String softwareName) {
		this.softwareName = softwareName;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getRegistrationEmailId() {
		return registrationEmailId;
	}

	public void setRegistrationEmailId(String registrationEmailId) {
		this.registrationEmailId = registrationEmailId;
	}
	
	public String getNoOfLicenses() {
		return NoOfLicenses;
	}

	public void setNoOfLicenses(String noOfLicenses) {
		NoOfLicenses = noOfLicenses;
	}
	
	public String getValidyOfMonths() {
		return validyOfMonths;
	}

	public void setValidyOfMonths(String validyOfMonths) {
		this.validyOfMonths = validyOfMonths;
	}
	
	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}
	
	public String getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(String invoiceDate) {
		this.invoiceDate = invoiceDate;
	}
	
	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}
	
	public String getPurchaseAmount() {
		return purchaseAmount;
	}

	public void setPurchaseAmount(String purchaseAmount) {
		this.purchaseAmount = purchaseAmount;
	}
	
	public String getLicenseNotes() {
		return licenseNotes;
	}

	public void setLicenseNotes(String licenseNotes) {
		this.licenseNotes = licenseNotes;
	}
	
	public String getCalendarEventId() {
		return calendarEventId;
	}

	public void setCalendarEventId(String calendarEventId) {
		this.calendarEventId = calendarEventId;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	
}
