/*
 * Holds one text string; the no-argument constructor leaves it null until setText is called.
 */
package com.miterix.pillreminder.model;

public class DateTime_Model {
	String Text;
	
	public DateTime_Model() {
		
	}
	
	public DateTime_Model(String text) {
		Text = text;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}
}
