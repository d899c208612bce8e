/*
 * Carries one product warranty: product, model, serial, maker, seller and category details,
 * invoice number and date, start date, duration and end date, reminder, notes, contact and
 * provider fields, card and invoice fields, and ids of linked extended, AMC and service records.
 * It implements Serializable so a whole record can travel as one value. Each field is a String
 * reached through a plain getter and setter, with no validation or parsing.
 */
package com.talrivan.warrantyist.classes;

import java.io.Serializable;

public class ClsWarranty implements Serializable{
	/**
	 * Id of this warranty; ClsExtWarranty carries a field of the same name for its link back to a
	 * warranty.
	 */
	String Warranty_ID;
	String PurchaseInvoice;
	String WarrantyCard;
	String WModelNo;
	String WManufacturer;
	String WSellerName;
	String WCategory;
	String WInvoiceDate;
	String WInvoiceNo;
	String WSerialNo;
	String WPhone;
	String WUserName;
	String WReminder;
	/**
	 * Duration and start date are both text and WEndDate is set separately, so nothing here keeps
	 * the three in agreement.
	 */
	String WDuration;
	String WStartDate;
	String WNote;
	String WProductName;
	String CalendarEventId;
	String WEmail;
	String WProviderName;
	/**
	 * Deletion marker held as text; any string is accepted.
	 */
	String deleteFlag;
	/**
	 * The three link ids start as an empty string rather than null, so a record with no linked
	 * extended, AMC or service entry returns an empty string from those getters, while WEndDate,
	 * like every other field, starts null.
	 */
	String extendedID = "", amcID = "", serviceID  = "", WEndDate;

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public String getExtendedID() {
		return extendedID;
	}

	public void setExtendedID(String extendedID) {
		this.extendedID = extendedID;
	}

	public String getAmcID() {
		return amcID;
	}

	public void setAmcID(String amcID) {
		this.amcID = amcID;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getWEndDate() {
		return WEndDate;
	}

	public void setWEndDate(String wEndDate) {
		WEndDate = wEndDate;
	}

	public String getCalendarEventId() {
		return CalendarEventId;
	}

	public void setCalendarEventId(String calendarEventId) {
		CalendarEventId = calendarEventId;
	}

	public String getWNote() {
		return WNote;
	}

	public void setWNote(String wNote) {
		WNote = wNote;
	}

	public String getWProviderName() {
		return WProviderName;
	}

	public void setWProviderName(String wProviderName) {
		WProviderName = wProviderName;
	}

	public String getWStartDate() {
		return WStartDate;
	}

	public void setWStartDate(String wStartDate) {
		WStartDate = wStartDate;
	}

	public String getWDuration() {
		return WDuration;
	}

	public void setWDuration(String wDuration) {
		WDuration = wDuration;
	}

	public String getWReminder() {
		return WReminder;
	}

	public void setWReminder(String wReminder) {
		WReminder = wReminder;
	}

	public String getWarranty_ID() {
		return Warranty_ID;
	}

	public void setWarranty_ID(String warranty_ID) {
		Warranty_ID = warranty_ID;
	}

	public String getWUserName() {
		return WUserName;
	}

	public void setWUserName(String wUserName) {
		WUserName = wUserName;
	}

	public String getWPhone() {
		return WPhone;
	}

	public void setWPhone(String wPhone) {
		WPhone = wPhone;
	}

	public String getWSerialNo() {
		return WSerialNo;
	}

	public void setWSerialNo(String wSerialNo) {
		WSerialNo = wSerialNo;
	}

	public String getWInvoiceNo() {
		return WInvoiceNo;
	}

	public void setWInvoiceNo(String wInvoiceNo) {
		WInvoiceNo = wInvoiceNo;
	}

	public String getWInvoiceDate() {
		return WInvoiceDate;
	}

	public void setWInvoiceDate(String wInvoiceDate) {
		WInvoiceDate = wInvoiceDate;
	}

	public String getWCategory() {
		return WCategory;
	}

	public void setWCategory(String wCategory) {
		WCategory = wCategory;
	}

	public String getWSellerName() {
		return WSellerName;
	}

	public void setWSellerName(String wSellerName) {
		WSellerName = wSellerName;
	}
	

	public String getWManufacturer() {
		return WManufacturer;
	}

	public void setWManufacturer(String wManufacturer) {
		WManufacturer = wManufacturer;
	}

	public String getWModelNo() {
		return WModelNo;
	}

	public void setWModelNo(String wModelNo) {
		WModelNo = wModelNo;
	}

	
	public String getWarrantyCard() {
		return WarrantyCard;
	}

	public void setWarrantyCard(String warrantyCard) {
		WarrantyCard = warrantyCard;
	}

	public String getPurchaseInvoice() {
		return PurchaseInvoice;
	}

	public void setPurchaseInvoice(String purchaseInvoice) {
		PurchaseInvoice = purchaseInvoice;
	}
	
	public void setWProductName(String wProductName) {
		WProductName = wProductName;
	}

	public String getWProductName() {
		return WProductName;
	}
	
	/**
	 * Writes the same WProductName field as setWProductName, so either call overwrites a value set
	 * by the other; there is no matching getWProduct.
	 */
	public void setWProduct(String wProduct) {
		WProductName = wProduct;
	}
	
	public String getWEmail() {
		return WEmail;
	}

	public void setWEmail(String wEmail) {
		WEmail = wEmail;
	}
	
	
}
