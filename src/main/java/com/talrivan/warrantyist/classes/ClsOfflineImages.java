/*
 * Same shape as ClsOffline with one more text field, imageID, so a pending change carries that id
 * beside its module, service_type and default_table_id; all fields start null and nothing checks
 * them.
 */
package com.talrivan.warrantyist.classes;

public class ClsOfflineImages {
	
	/**
	 * TblClsOfflineServiceDates also builds these objects and keeps its date_id in imageID.
	 */
	String id;
	String module, service_type, default_table_id, imageID;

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

	public String getImageID() {
		return imageID;
	}

	public void setImageID(String imageID) {
		this.imageID = imageID;
	}

}
