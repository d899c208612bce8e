/*
 * Plain holder for one AMC record as fourteen text fields behind getter and setter pairs, with no
 * checks or conversions; the tests fill and read it through TblAmcAdapter and match it against the
 * server's copy.
 */
package com.talrivan.warrantyist.classes;

public class ClsAMC {
	
	/**
	 * Package-private with no initial values, so each field is null until set and other classes in
	 * this package can reach them without the accessors. In the tests Warranty_ID is "0" for an
	 * AMC not tied to a warranty, and a record whose AMC_ID is still null counts as not found.
	 */
	String amc_ID, warranty_ID, productName, productCategory, providerName, providerAddress, providerPhone,
			providerEmail, startDate, warrantyDuration, endDate, notes, reminder, calendarEventId;

	public String getAMC_ID() {
		return amc_ID;
	}

	public void setAMC_ID(String amc_ID) {
		this.amc_ID = amc_ID;
	}

	public String getWarranty_ID() {
		return warranty_ID;
	}

	public void setWarranty_ID(String warranty_ID) {
		this.warranty_ID = warranty_ID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductCategory() {
		return productCategory;
	}

	public void setProductCategory(String productCategory) {
		this.productCategory = productCategory;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getProviderAddress() {
		return providerAddress;
	}

	public void setProviderAddress(String providerAddress) {
		this.providerAddress = providerAddress;
	}

	public String getProviderPhone() {
		return providerPhone;
	}

	public void setProviderPhone(String providerPhone) {
		this.providerPhone = providerPhone;
	}

	public String getProviderEmail() {
		return providerEmail;
	}

	public void setProviderEmail(String providerEmail) {
		this.providerEmail = providerEmail;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	/**
	 * Month count as text; the tests expect "12" here with a yyyy-MM-dd start date to give an end
	 * date twelve months later, also yyyy-MM-dd.
	 */
	public String getWarrantyDuration() {
		return warrantyDuration;
	}

	public void setWarrantyDuration(String warrantyDuration) {
		this.warrantyDuration = warrantyDuration;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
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
