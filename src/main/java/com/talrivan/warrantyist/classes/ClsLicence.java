/*
 * Holds one software-licence record: product name, version and category, registration email, seat
 * count, validity, invoice and vendor details, notes, reminder and calendar link, plus deletion
 * and renewal markers. Each value is a String with a plain getter and setter, null until set, and
 * nothing is validated or converted, so counts, amounts and dates arrive and leave as text. Unlike
 * ClsWarranty it does not implement Serializable.
 */
package com.talrivan.warrantyist.classes;

public class ClsLicence {

	/**
	 * Deletion marker held as a String rather than a boolean; any text is accepted.
	 */
	String deleteFlag;
	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getRenewable() {
		return renewable;
	}

	public void setRenewable(String renewable) {
		this.renewable = renewable;
	}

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
	 * One declaration for fourteen String fields; the rest (deleteFlag, renewable, invoiceUrl,
	 * endDate) are declared singly between the accessors, so search the whole class when adding or
	 * renaming one.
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
	 * End date stored as text; it is not computed here from invoiceDate and validyOfMonths, so the
	 * three can disagree unless callers set them together.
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
