/*
 * Holds one service record as text fields behind getter and setter pairs: the product it concerns,
 * its model and serial number, the provider's contact details, notes and a reminder. Nothing here
 * parses or checks a value.
 */
package com.talrivan.warrantyist.classes;

public class ClsService {
	
	/**
	 * Unlike ClsAMC there is no start date, end date, duration or calendarEventId, so no date for
	 * a service is kept in this object. Fields are package-private, reachable from the rest of the
	 * package without the accessors, and null until set.
	 */
	String serviceID, warranty_ID, productName, productCategory, model, serialNo,
			providerName, providerAddress, providerPhone, providerEmail, notes, reminder;

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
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

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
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

}
