/*
 * Pairs a DateDetail_Model with a date string, holding both as given, with plain getters and
 * setters.
 */
package com.miterix.pillreminder.model;

public class DateDetail_Only {
	String horizontalDate;
	DateDetail_Model dateDetail_model;

	/**
	 * The model comes first and the date string second; neither is checked for null.
	 */
	public DateDetail_Only(DateDetail_Model dateDetail_model,String horizontalDate) {
		this.dateDetail_model = dateDetail_model;
		this.horizontalDate = horizontalDate;
	}
	
	
	public DateDetail_Model getDateDetail_model() {
		return dateDetail_model;
	}
	
	public String getHorizontalDate() {
		return horizontalDate;
	}
	
	
	public void setDateDetail_model(DateDetail_Model dateDetail_model) {
		this.dateDetail_model = dateDetail_model;
	}
	
	public void setHorizontalDate(String horizontalDate) {
		this.horizontalDate = horizontalDate;
	}
}
