/*
 * Holds grouped category data: a type code, an ordered list of group names, and a map from each
 * name to that group's child items. addToCategoryList keeps the name list and the map in step,
 * while categoryList is only read and replaced through its own accessors. The getters hand back
 * the live collections, so changes a caller makes to them show up in this object.
 */
package com.talrivan.warrantyist.classes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClsCategory {
	// Category Type
	public int categoryType;
		
	// Grouping category 
	public  List<String> categoryName=new ArrayList<String>();
	public  List<Object> categoryList = new ArrayList<Object>();
	
	// Grouping category 
	public HashMap<String, List<Object>> childList = new HashMap<String, List<Object>>();
								

	// Category Type
	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	// Category Name
	public List<String> getCategoryName() {
		return categoryName;
	}
	
	/**
	 * Appends the name and maps it to the given list; a repeated name appears twice in
	 * categoryName while the map keeps only the newest list.
	 */
	public void addToCategoryList(String categoryName,List<Object> categoryList){
		this.categoryName.add(categoryName);
		this.childList.put(categoryName,categoryList);
	}

	public void setCategoryName(List<String> categoryName) {
		this.categoryName = categoryName;
		
	}

	// Category List
	public List<Object> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<Object> categoryList) {
		this.categoryList = categoryList;
	}

	// Child List Object
	public HashMap<String, List<Object>> getChildList() {
		return childList;
	}

	public void setChildList(HashMap<String, List<Object>> childList) {
		this.childList = childList;
	}

	

	
	
	
}
