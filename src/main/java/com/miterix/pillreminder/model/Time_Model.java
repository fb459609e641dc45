/*
 * Holds a single time string with no parsing or validation.
 */
package com.miterix.pillreminder.model;

public class Time_Model {
	String Time;
	public Time_Model(String time) {
		Time = time;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	
}
