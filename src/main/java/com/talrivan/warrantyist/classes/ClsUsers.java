/*
 * Holds one row of a user listing as text (id, name, role, userChanges, last login activity, email
 * and device name), each behind a getter and setter pair.
 */
package com.talrivan.warrantyist.classes;

public class ClsUsers {
	
	/**
	 * None of these is parsed or checked here, so a date or role keeps whatever form the caller
	 * stored, and each is null until its setter runs.
	 */
	String userId, userName, role, userChanges, lastLoginActivity, email, deviceName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getUserChanges() {
		return userChanges;
	}

	public void setUserChanges(String userChanges) {
		this.userChanges = userChanges;
	}

	public String getLastLoginActivity() {
		return lastLoginActivity;
	}

	public void setLastLoginActivity(String lastLoginActivity) {
		this.lastLoginActivity = lastLoginActivity;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

}
