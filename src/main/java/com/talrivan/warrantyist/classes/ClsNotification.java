/*
 * Holds a title and the purDate and expDate texts for one notification, each null until set and
 * never parsed here.
 */
package com.talrivan.warrantyist.classes;

public class ClsNotification {
	
	String title, purDate, expDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPurDate() {
		return purDate;
	}

	public void setPurDate(String purDate) {
		this.purDate = purDate;
	}

	public String getExpDate() {
		return expDate;
	}

	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

}
