/*
 * Holds one service date as text, with the ids linking it to its date entry and its service, and a
 * saved flag that stays false until setSaved(true) is called.
 */
package com.talrivan.warrantyist.classes;

public class ClsServiceDates {
	
	boolean isSaved;
	String dateID, dateValue, serviceID;

	public boolean isSaved() {
		return isSaved;
	}

	public void setSaved(boolean isSaved) {
		this.isSaved = isSaved;
	}

	public String getDateID() {
		return dateID;
	}

	public void setDateID(String dateID) {
		this.dateID = dateID;
	}

	public String getDateValue() {
		return dateValue;
	}

	public void setDateValue(String dateValue) {
		this.dateValue = dateValue;
	}

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

}
