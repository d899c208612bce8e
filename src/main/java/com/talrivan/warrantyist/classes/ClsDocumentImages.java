package com.talrivan.warrantyist.classes;

public class ClsDocumentImages {
	
	/**
	 * isSaved and base64Img are not stored in TblDocImages. isSaved is true for rows loaded from
	 * the table and starts false for a freshly picked image; base64Img is the upload text.
	 */
	boolean isSaved;
	String docID, imageID, imagURL, model, base64Img;

	public boolean isSaved() {
		return isSaved;
	}

	public void setSaved(boolean isSaved) {
		this.isSaved = isSaved;
	}

	public String getDocID() {
		return docID;
	}

	public void setDocID(String docID) {
		this.docID = docID;
	}

	public String getImageID() {
		return imageID;
	}

	public void setImageID(String imageID) {
		this.imageID = imageID;
	}

	public String getImagURL() {
		return imagURL;
	}

	public void setImagURL(String imagURL) {
		this.imagURL = imagURL;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getBase64Img() {
		return base64Img;
	}

	public void setBase64Img(String base64Img) {
		this.base64Img = base64Img;
	}

}
