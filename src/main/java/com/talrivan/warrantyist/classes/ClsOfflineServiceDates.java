/*
 * Same shape as ClsOffline plus a dateID text field, so a pending change can carry one date id
 * beside its module, service_type and default_table_id; id has a setter but no getter.
 */
package com.talrivan.warrantyist.classes;

public class ClsOfflineServiceDates {
	
	String id;
	String module, service_type, default_table_id, dateID;

	public void setId(String id) {
		this.id = id;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getService_type() {
		return service_type;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	public String getDefault_table_id() {
		return default_table_id;
	}

	public void setDefault_table_id(String default_table_id) {
		this.default_table_id = default_table_id;
	}

	public String getDateID() {
		return dateID;
	}

	public void setDateID(String dateID) {
		this.dateID = dateID;
	}

}
