/*
 * Holds a schedule string with a numeric id and a selection flag. The flag can be changed with
 * setIs_Selected.
 */
package com.miterix.pillreminder.model;

public class Schedule_Model {
	String Schedule;
	boolean is_Selected;
	int id;
	
	/**
	 * The arguments are id, then selection, then text, so a call such as (3, false, "x") stores id
	 * 3, unselected.
	 */
	public Schedule_Model(int id,boolean is_Selected,String schedule) {
		this.id = id;
		this.is_Selected = is_Selected;
		this.Schedule = schedule;
	}
	
	public int getId() {
		return id;
	}
	
	public String getSchedule() {
		return Schedule;
	}
	public boolean is_Selected() {
		return is_Selected;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public void setIs_Selected(boolean is_Selected) {
		this.is_Selected = is_Selected;
	}
	
	public void setSchedule(String schedule) {
		Schedule = schedule;
	}	
}
