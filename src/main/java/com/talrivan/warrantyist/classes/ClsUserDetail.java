/*
 * Holds a user's id, name, email and password as plain text behind getter and setter pairs;
 * nothing here hashes, checks or clears the password, and each field is null until set.
 */
package com.talrivan.warrantyist.classes;

public class ClsUserDetail {
	
	String userID, userName, userEmail, userPassword;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

}
