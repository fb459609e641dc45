/*
 * Plain holder for one entry: a dose count, an image string, an instruction, a name, a time string
 * and three flags named is_nothing, is_skip and is_taken. The time is kept as text and never
 * parsed here. The three flags are independent booleans; no code here keeps them from being true
 * together.
 */
package com.miterix.pillreminder.model;

public class MyPillsDetail
{
	int dose;
	String img,instruction;
	boolean is_nothing, is_skip,is_taken;
	String Name;
	String time;
	
	/**
	 * The name is the seventh argument, after the three flags, and the time is last.
	 */
	public MyPillsDetail(int dose, String img, String instruction,
			boolean is_nothing, boolean is_skip, boolean is_taken, String name,
			String time) {
		this.dose = dose;
		this.img = img;
		this.instruction = instruction;
		this.is_nothing = is_nothing;
		this.is_skip = is_skip;
		this.is_taken = is_taken;
		Name = name;
		this.time = time;
	}
	
	public int getDose() {
		return dose;
	}
	public String getImg() {
		return img;
	}
	public String getInstruction() {
		return instruction;
	}
	/**
	 * The boolean accessors reuse the field names rather than the usual isX form.
	 */
	public boolean is_nothing() {
		return is_nothing;
	}
	public boolean is_skip() {
		return is_skip;
	}
	public boolean is_taken() {
		return is_taken;
	}
	public String getName() {
		return Name;
	}
	public String getTime() {
		return time;
	}
	public void setDose(int dose) {
		this.dose = dose;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}
	public void setIs_nothing(boolean is_nothing) {
		this.is_nothing = is_nothing;
	}
	
	public void setIs_skip(boolean is_skip) {
		this.is_skip = is_skip;
	}
	public void setIs_taken(boolean is_taken) {
		this.is_taken = is_taken;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
